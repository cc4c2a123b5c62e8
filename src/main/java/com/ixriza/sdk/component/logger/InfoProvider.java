/*
 * Static readers of device and app facts for the log bodies; each value is read on demand, with no
 * caching. Every method takes its Context from IxriZaLogger, which is null before init. In that
 * case getAppVersionCode returns 0, while getTotalMemory and getNetworkType throw. Some readers go
 * to /proc files or StatFs directly and fall back to defaults when those reads fail.
 */
package com.ixriza.sdk.component.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for the log bodies, read through the SDK's device utilities where they have them.
 */
public class InfoProvider {

    public enum NetworkType {
        WIFI, MOBILE, OTHER, NONE
    }

    /**
     * The single place these methods get their context from.
     */
    private static Context context() {
        return IxriZaLogger.getContext();
    }

    public static String getAppPackageName() {
        return AppUtil.getPackageName(context());
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // Returns the integer version code; any lookup failure, including a null context,
            // gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDeviceRooted() {
        // Only the exact string "1" counts as rooted; any other value, including null, gives
        // false.
        return "1".equals(DeviceUtil.isJailbreak());
    }

    public static String getDeviceId() {
        return DeviceUtil.getImei(context());
    }

    public static String getAndroidID() {
        return DeviceUtil.getAndroidId(context());
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress(context());
    }

    public static String getSerial() {
        return DeviceUtil.getSerialNumber(context());
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getCPUName() {
        // Returns the text after the first colon of the first line that starts with Hardware or
        // model name. For example, "Hardware\t: foo" gives "foo". With no colon, indexOf gives -1
        // and the whole trimmed line is returned.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when the file cannot be read or has neither kind of line.
        return Build.HARDWARE;
    }

    /**
     * Bytes of RAM
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The value is in bytes.
        return info.totalMem;
    }

    /**
     * Bytes of the data partition
     */
    public static long getTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplying long values avoids int overflow. For example, 15,000,000 blocks of 4096
        // bytes is 61,440,000,000 bytes.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static long getFreeStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to apps, which can be fewer than the device's free
        // blocks.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static int getScreenWidth() {
        return DeviceUtil.getScreenWidth(context());
    }

    public static int getScreenHeight() {
        return DeviceUtil.getScreenHeight(context());
    }

    public static String getNetworkOperatorName() {
        return NetworkUtil.getCarrierName(context());
    }

    /**
     * The kernel's limit of threads (threads-max), -1 if unknown
     */
    public static int getThreadsLimit() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/threads-max"))) {
            // A missing file, an empty read (a null line throws NullPointerException) and a
            // non-numeric value all end in -1.
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any transport that is neither Wi-Fi nor mobile, such as Ethernet, falls into OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.OTHER;
    }
}
