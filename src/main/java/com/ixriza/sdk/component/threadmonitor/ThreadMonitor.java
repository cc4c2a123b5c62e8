/*
 * Periodically counts the process's live threads on a self-reposting Handler task and passes a
 * report to a registered callback when the count reaches a threshold. One lazily built instance
 * subscribes to the default EventBus, and each GameOnlineEvent applies server config values and
 * then starts or stops the worker. Stopping only clears a flag, so a tick that is already posted
 * still runs once and then does not repost.
 */
package com.ixriza.sdk.component.threadmonitor;

import android.os.Handler;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadMonitor {

    /**
     * Added after each check that stays under the threshold: with the 60000 ms base, the delays
     * run 60, 70, 80 s and so on until a report resets them.
     */
    private static final long STEP = 10 * 1000;

    private static volatile ThreadMonitor instance;

    private static Handler handler = new Handler();

    /**
     * Base delay in ms; onEvent overwrites it with the server thread rate in seconds times 1000,
     * so a rate of 30 gives 30000.
     */
    private long DEFAULT_INTERVAL = 60 * 1000;

    private boolean isRunning = false;

    private long interval = DEFAULT_INTERVAL;

    private long threshold = 200;

    private ThreadMonitorCallback callback;

    private final ThreadMonitorWorker worker = new ThreadMonitorWorker();

    /**
     * Double-checked locking on the volatile field means concurrent first calls build one instance
     * and register it with EventBus once.
     */
    static ThreadMonitor getInstance() {
        if (instance == null) {
            synchronized (ThreadMonitor.class) {
                if (instance == null) {
                    instance = new ThreadMonitor();
                }
            }
        }
        return instance;
    }

    private ThreadMonitor() {
        // The guard keeps the same subscriber from being registered twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private class ThreadMonitorWorker implements Runnable {

        @Override
        public void run() {
            try {
                if (isRunning) {
                    if (isBeyondLimit()) {
                        //edit interval
                        interval = DEFAULT_INTERVAL;
                        report();
                    } else {
                        interval += STEP;
                    }
                    // The repost happens only inside the isRunning branch, which is what lets
                    // stopMonitor end the loop. A Throwable thrown before this line skips the
                    // repost, so checks stop until the next enabled event restarts them.
                    handler.postDelayed(this, interval);
                }
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        private boolean isBeyondLimit() {
            // Counts every live thread the JVM reports. The comparison is >=, so with the default
            // 200, exactly 200 threads triggers a report.
            int count = Thread.getAllStackTraces() == null ? 0 : Thread.getAllStackTraces().size();
            if (count >= threshold) {
                return true;
            }
            return false;
        }

        private void report() {
            Log.e("ixriza", "Too much threads created! Count:" + Thread.getAllStackTraces().size());
            Map<String, String> threadInfo = new HashMap<>();
            // The callback gets the count under threadCounts and, unless building it fails, every
            // thread name one per line under threadInfo.
            threadInfo.put("threadCounts", Thread.getAllStackTraces().size() + "");

            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    stringBuilder.append(entry.getKey().getName()).append("\n");
                }
                threadInfo.put("threadInfo", stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onLimitTriggered(threadInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent gameOnlineEvent) {
        // change the monitor's behavior
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        LogUtil.d("thread-monitor", "receive server config");
        if (serverConfig.isThreadEnable()) {
            // A rate or threshold of zero or less keeps the current setting.
            if (serverConfig.getThreadRate() > 0) {
                DEFAULT_INTERVAL = serverConfig.getThreadRate() * 1000;
                interval = DEFAULT_INTERVAL;
            }

            if (serverConfig.getThreadThreshold() > 0) {
                threshold = serverConfig.getThreadThreshold();
            }
            // Every enabled event checks at once; the one worker's pending tick is dropped, so
            // only one worker runs.
            startMonitor();
        } else {
            stopMonitor();
        }
    }

    private void startMonitor() {
        isRunning = true;
        handler.removeCallbacks(worker);
        handler.post(worker);
    }

    private void stopMonitor() {
        isRunning = false;
    }

    void registerCallback(ThreadMonitorCallback callback) {
        this.callback = callback;
    }
}
