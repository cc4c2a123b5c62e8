// Stand-in for Tencent mars xlog's Xlog appender: writes plain text lines (no compression or
// encryption) to <logDir>/<prefix>_<yyyyMMdd>.xlog; in async mode (0) lines wait in memory until
// a flush or close, in sync mode (1) each line is written at once.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    private static int level;
    private static int mode;
    private static String logDir;
    private static String prefix;
    private static boolean consoleOpen;
    private static final StringBuilder buffer = new StringBuilder();

    /**
     * cacheDir, cacheDays and pubKey are ignored here; xlog uses them for its cache directory, how
     * long cached log files are kept, and encrypting the log.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix,
                                    int cacheDays, String pubKey) {
        synchronized (buffer) {
            Xlog.level = level;
            Xlog.mode = mode;
            Xlog.logDir = logDir;
            Xlog.prefix = nameprefix;
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    @Override
    public void log(int lineLevel, String tag, String message) {
        if (lineLevel < level) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = "[" + LEVELS[lineLevel] + "][" + stamp + "][" + tag + "] " + message + "\n";
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.INFO + lineLevel - Log.LEVEL_INFO, tag, message);
        }
        synchronized (buffer) {
            buffer.append(line);
            if (mode == 1) {
                write();
            }
        }
    }

    private static void write() {
        if (logDir == null || buffer.length() == 0) {
            return;
        }
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try (Writer out = new FileWriter(new File(dir, prefix + "_" + day + ".xlog"), true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "cannot write to " + logDir + ": " + e.getMessage());
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (buffer) {
            write();
        }
    }

    @Override
    public void appenderClose() {
        synchronized (buffer) {
            write();
            logDir = null;
        }
    }
}
