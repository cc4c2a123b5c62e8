/*
 * A background thread with its own Looper that drives log upload. On start it posts a fetch
 * message delayed by logConfig.pushIntervalMs, and each fetch schedules the next one, forming a
 * repeating timer. A fetch reads rows through LoggerDao, marks the info rows with state 2,
 * converts all rows to LogBean, adds them to the shared PriorityBlockingQueue and sets
 * NetworkDispatcher.pushNotification. Other threads post TASK_PROCESS_LOG_BEAN messages through
 * getHandler. Before the first message is handled, rows still in state 2 are reset to 1.
 */
package com.ixriza.sdk.component.logger;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.db.LoggerDao;
import com.ixriza.sdk.component.logger.util.NetworkUtils;
import com.ixriza.sdk.component.logger.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 从本地数据库获取未处理的日志，转换后放入请求队列中。也即是消费者。
 */
public class DataDispatcher extends Thread {

    public static final int TASK_FETCH_LOG_ENTITY = 1;
    public static final int TASK_PROCESS_LOG_BEAN = 2;

    /**
     * Caps the rows gathered per fetch: the error query gets 50 minus the info rows already taken,
     * so 20 info rows leave room for 30 error rows.
     */
    private static final int LOG_COUNT_FROM_DB = 50;

    /**
     * Holds the thread's OS id while the loop runs, and -1 before start and after the loop
     * returns.
     */
    private int mTid = -1;

    private Looper mLooper;
    private Handler mHandler;

    private PriorityBlockingQueue<LogBean> mQueue;

    private boolean checked = false; // 防止重复的清理数据库状态

    private LoggerDao mLogDao;

    private Gson mLogBeanGson;

    /**
     * If LoggerDao fails here, the error is logged and mLogDao stays null, so every later database
     * step is skipped.
     */
    public DataDispatcher(PriorityBlockingQueue<LogBean> queue) {
        super("logger-thread-dispatcher");
        this.mQueue = queue;
        try {
            this.mLogDao = LoggerDao.getInstance();
        } catch (Throwable t) {
            Utils.loge(Log.getStackTraceString(t));
        }
        mLogBeanGson = new Gson(); // 用于LogBean的序列化
    }

    @Override
    public void run() {
        mTid = android.os.Process.myTid();

        Looper.prepare();

        // Publishing mLooper under the lock and calling notifyAll releases callers blocked in
        // getLooper.
        synchronized (this) {
            mLooper = Looper.myLooper();
            notifyAll();
        }

        // Set thread priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Runs on this thread after mLooper is set, so getLooper returns at once and the first
        // fetch is queued before the loop starts.
        scheduleProcessDBEntity();

        Looper.loop();

        mTid = -1;
    }

    private void scheduleProcessDBEntity() {
        Handler handler = getHandler();
        handler.removeMessages(TASK_FETCH_LOG_ENTITY);
        handler.sendEmptyMessageDelayed(TASK_FETCH_LOG_ENTITY, IxriZaLogger.logConfig.pushIntervalMs); // 按配置的间隔进行一次日志推送工作，并发送到请求队列中
    }

    public void quit() {
        Looper looper = getLooper();
        if (looper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely delivers messages already due before stopping, while quit on older
                // releases drops them.
                looper.quitSafely();
            } else {
                looper.quit();
            }
        }
    }

    /**
     * Returns null if the thread is not running; otherwise blocks until run has published the
     * Looper. An interrupt is only logged, and the wait continues.
     */
    private Looper getLooper() {
        if (!isAlive()) {
            return null;
        }

        synchronized (this) {
            while (isAlive() && mLooper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Utils.logi("DataDispatcher 线程中断！");
                }
            }
        }
        return mLooper;
    }

    /**
     * 获取本线程的handler，必要时创建
     *
     * @return 绑定到本线程Looper的handler
     */
    public Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    initHandler();
                }
            }
        }
        return mHandler;
    }

    private synchronized void initHandler() {
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs before every message, but it does its work only once.
                checkInvalidDBData();

                if (msg.what == TASK_FETCH_LOG_ENTITY) {
                    fetchLogEntityFromDB();
                } else if (msg.what == TASK_PROCESS_LOG_BEAN) {
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof LogBean) {
                        processLogBean((LogBean) obj);
                    }
                }
            }
        };
    }

    private void checkInvalidDBData() {
        if (!checked) {
            Utils.logi("执行清理数据库脏数据任务！");

            if (mLogDao == null) {
                return;
            }

            try {
                // 程序启动时，检测保存在数据库中正在处理的日志状态，改为等待发送，防止丢失日志
                mLogDao.updateState(2, 1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so a reset that throws is not tried again.
                checked = true;
            }
        }
    }

    private void processLogBean(LogBean bean) {
        // Beans with process 2 are stored in the database, beans with 1 go straight to the request
        // queue, and any other value is dropped.
        if (bean.process == 2) {
            saveToDB(bean);
        } else if (bean.process == 1) {
            Utils.logi("处理Error日志");
            mQueue.add(bean);
        }
    }

    private void fetchLogEntityFromDB() {
        try {
            LogConfig config = IxriZaLogger.logConfig;
            // Returning still runs the finally block below, so the timer keeps ticking while
            // logging is disabled.
            if (!config.infoEnable && !config.errorEnable) {
                return;
            }

            // The fetch is skipped when Wi-Fi is off or the queue already holds 100 or more beans;
            // with 120 queued, nothing is read this round.
            if (!NetworkUtils.getWifiEnabled() || mQueue.size() >= 100) { // 没有在wifi环境下，或者当前请求队列还有至少100条数据没处理
                Utils.logi("当前不是处于wifi环境，跳过本次推送！");
                return;
            } else {
                Utils.logi("间隔推送时间到，开始推送日志。");
            }

            int infoCount = 0;
            List<LogEntity> entityList = new ArrayList<>();
            Priority priority = getProcessLogPriority();

            if (IxriZaLogger.logConfig.infoEnable && mLogDao != null) {
                // Info rows are marked with state 2 before being queued, while the error rows read
                // below are left as they are.
                List<LogEntity> infoList = mLogDao.queryHead(1, priority, config.pushCount);
                mLogDao.updateDBFromLogEntity(infoList, 2); // 更新状态
                entityList.addAll(infoList);
                infoCount = infoList.size();
            }

            if (IxriZaLogger.logConfig.errorEnable && mLogDao != null) {
                entityList.addAll(mLogDao.queryHead(-1, Priority.NORMAL, LOG_COUNT_FROM_DB - infoCount));
            }

            if (!entityList.isEmpty()) {
                List<LogBean> list = LogBean.convert(entityList);
                Utils.logi("向日志请求队列中增加：" + list.size() + " 条日志数据");
                if (list != null && list.size() > 0) {
                    mQueue.addAll(list);
                }
                // Raised whenever at least one row was read, so the network side knows there is
                // new work.
                NetworkDispatcher.pushNotification = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, early return and exception alike. Because scheduling first removes
            // any pending fetch, at most one fetch is waiting at a time.
            scheduleProcessDBEntity(); // 事件循环
        }
    }

    /**
     * Returns null when both levels are enabled, NORMAL for info only and HIGH for error only. The
     * last null cannot occur from fetchLogEntityFromDB, which returns early when both levels are
     * off.
     */
    private Priority getProcessLogPriority() {
        LogConfig config = IxriZaLogger.logConfig;

        if (config.infoEnable && config.errorEnable) {
            return null;
        }

        if (config.infoEnable) {
            return Priority.NORMAL;
        }

        if (config.errorEnable) {
            return Priority.HIGH;
        }

        return null;

    }


    private boolean saveToDB(LogBean bean) {
        if (mLogDao == null) {
            return false;
        }

        // The whole bean is stored as Gson JSON with state 1 and its own priority; a result of -1
        // counts as failure and is logged.
        long res = mLogDao.insert(mLogBeanGson.toJson(bean), 1, bean.priority);

        if (res == -1) {
            Utils.loge("insert to db fail:\n" + bean.toString());
        }

        return res != -1;
    }
}
