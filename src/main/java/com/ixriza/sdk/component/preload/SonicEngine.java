/*
 * Keeps one process-wide engine that downloads H5 pages in the background into the app cache
 * folder and records a SonicSession for each page. preload() queues a download on the configured
 * executor; when it succeeds, the session is stored under the page key, which getSession() later
 * computes from its own URL so the web view can be served the cached file. init() must run before
 * getInstance(), and a page can be found only after its background download has finished.
 */
package com.ixriza.sdk.component.preload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches H5 pages ahead of time into the cache folder (per app id and version) and hands the web
 * view a session that serves the cached page.
 */
public class SonicEngine {

    private static volatile SonicEngine sInstance;

    private final File mCacheDir;
    private final SonicConfig mConfig;
    /**
     * Written from executor threads and read by callers of getSession, hence a concurrent map; a
     * later preload of the same page replaces its session.
     */
    private final Map<String, SonicSession> mSessions = new ConcurrentHashMap<>();

    private SonicEngine(Context context, SonicConfig config) {
        mCacheDir = new File(context.getCacheDir(), "ixriza_h5_preload");
        mConfig = config;
    }

    public static synchronized void init(Context context, SonicConfig config) {
        // Calling init again swaps in a fresh engine with no sessions.
        sInstance = new SonicEngine(context, config);
    }

    public static SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine is not initialised");
        }
        return sInstance;
    }

    public void preload(final String url, final String appId, final String version) {
        // Preload is skipped without notice when disabled, when the URL is empty, or when no
        // executor is configured.
        if (!mConfig.isPreloadEnabled() || TextUtils.isEmpty(url) || mConfig.getExecutor() == null) {
            return;
        }
        mConfig.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = pageKey(url);
                    // The path is cacheDir/appId/version/hex hash of the page key;
                    // Integer.toHexString is unsigned, so a hash of -1 becomes "ffffffff", and a
                    // null appId or version becomes a folder named "null".
                    File file = new File(new File(new File(mCacheDir, String.valueOf(appId)), String.valueOf(version)), Integer.toHexString(key.hashCode()));
                    String[] type = download(url, file);
                    mSessions.put(key, new SonicSession(key, file, type[0], type[1]));
                } catch (Exception e) {
                    // Without an event provider a failed download is dropped silently and no
                    // session is stored.
                    if (mConfig.getEventProvider() != null) {
                        mConfig.getEventProvider().report("SonicEngine|preload", url, Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    public SonicSession getSession(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mSessions.get(pageKey(url));
    }

    /**
     * A page is known by its scheme, host and path; the query carries per-call values.
     */
    static String pageKey(String url) {
        Uri uri = Uri.parse(url);
        // Query and fragment are left out, so URLs differing only in their query share one key; a
        // URL without a scheme yields "null" before "://".
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    /**
     * Writes the page into file and returns its mime type and encoding.
     */
    private static String[] download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any final status other than 200 throws, so the failure reaches the event provider.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            String mimeType = "text/html";
            String encoding = "UTF-8";
            String contentType = connection.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                // For "text/html; charset=GBK" this yields mime type "text/html" and encoding
                // "GBK"; the charset prefix is matched case-insensitively but its value keeps its
                // case, and without a header the defaults stay.
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (String part : parts) {
                    if (part.trim().toLowerCase().startsWith("charset=")) {
                        encoding = part.trim().substring("charset=".length());
                    }
                }
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return new String[]{mimeType, encoding};
        } finally {
            connection.disconnect();
        }
    }
}
