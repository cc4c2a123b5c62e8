/*
 * Holds the logger's shared state and turns error and info calls into LogBeans, which it posts to
 * the DataDispatcher's handler. The first successful init creates one priority queue and starts a
 * DataDispatcher and a NetworkDispatcher thread on it. Every log call writes to logcat first. The
 * upload path is skipped when the matching LogConfig flag is off, or before init. Other logger
 * classes read serverUrl, logConfig, providerProxy and the application from the static fields
 * here.
 */
package com.ixriza.sdk.component.logger;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ixriza.sdk.component.logger.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 日志上报入口。An error log is uploaded at once; an info log is stored on the device and sent
 * with the next push (on Wi-Fi). Logs before init are only written to logcat.
 */
public class IxriZaLogger {

    private static final String RELEASE_SERVER_URL = "https://sdklog.appportal.example/";
    private static final String BETA_SERVER_URL = "https://sdklogbeta.appportal.example/";
    private static final String DEBUG_SERVER_URL = "https://sdklogdebug.appportal.example/";
    static final String UPLOAD_PATH = "log/upload";

    /**
     * The release server is the default, and the environment setters change it. NetworkDispatcher
     * still prefers a non-empty URL from the provider.
     */
    static volatile String serverUrl = RELEASE_SERVER_URL;

    public static volatile LogConfig logConfig = new LogConfig.Builder().create();
    public static volatile SDKInfoProviderProxy providerProxy;
    /**
     * Starts as the class load time and is reset by the first init that starts the threads.
     */
    public static long startTime = System.currentTimeMillis();

    private static volatile Application application;
    static volatile DataDispatcher dataDispatcher;

    /**
     * Starts the dispatchers once; a later call only hands in the application and provider anew.
     */
    public static synchronized void init(Application context, SDKInfoProviderProxy proxy) {
        // A null application is ignored and no state is changed.
        if (context == null) {
            return;
        }
        application = context;
        providerProxy = proxy;
        // The dispatcher field also acts as the started flag, so the threads are created only once
        // per process.
        if (dataDispatcher != null) {
            return;
        }
        startTime = System.currentTimeMillis();
        PriorityBlockingQueue<LogBean> queue = new PriorityBlockingQueue<>();
        DataDispatcher dispatcher = new DataDispatcher(queue);
        dispatcher.start();
        // Both threads get the same queue, and NetworkDispatcher takes beans from it to upload.
        new NetworkDispatcher(queue).start();
        // Assigned last, after both threads have started, so dispatch never sees a dispatcher
        // whose threads are not running.
        dataDispatcher = dispatcher;
    }

    public static Context getContext() {
        return application;
    }

    public static void setDebugEnvironment() {
        serverUrl = DEBUG_SERVER_URL;
    }

    public static void setBetaEnvironment() {
        serverUrl = BETA_SERVER_URL;
    }

    /**
     * A null config keeps the current one.
     */
    public static void updateLogConfig(LogConfig config) {
        if (config != null) {
            logConfig = config;
        }
    }

    public static void logError(Throwable throwable) {
        logError(throwable, null);
    }

    public static void logError(Throwable throwable, Map<String, String> customData) {
        Map<String, String> data = new HashMap<>();
        if (customData != null) {
            data.putAll(customData);
        }
        // An "exception" entry supplied by the caller takes precedence over the stack trace; a
        // null throwable adds nothing.
        if (throwable != null && !data.containsKey("exception")) {
            data.put("exception", Log.getStackTraceString(throwable));
        }
        Utils.loge("error: " + data);
        if (logConfig.errorEnable) {
            // Errors get process 1 and HIGH priority, which LogBean.compareTo orders ahead of
            // NORMAL info logs in the queue.
            dispatch(1, Priority.HIGH, "error", data);
        }
    }

    public static void logInfo(String type, Map<String, String> data) {
        Utils.logi(type + ": " + data);
        if (logConfig.infoEnable) {
            // The map is copied, so later changes by the caller do not alter the queued log.
            dispatch(2, Priority.NORMAL, type, data == null ? null : new HashMap<>(data));
        }
    }

    public static void log(String msg) {
        Utils.logi(msg);
    }

    private static void dispatch(int process, Priority priority, String type, Map<String, String> data) {
        DataDispatcher dispatcher = dataDispatcher;
        // Before init, a log stops here, after it has been written to logcat.
        if (dispatcher == null) {
            return;
        }
        LogBean bean = BodyFactory.getEventBodyBean();
        bean.process = process;
        bean.priority = priority;
        bean.type = type;
        bean.data = data;
        // The bean reaches the dispatcher thread as the message's object.
        Message.obtain(dispatcher.getHandler(), DataDispatcher.TASK_PROCESS_LOG_BEAN, bean).sendToTarget();
    }
}
