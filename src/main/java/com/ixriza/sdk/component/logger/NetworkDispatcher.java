/*
 * Loops on the shared priority queue. Each pass takes one bean, or a batch of up to 100 when a
 * database push has been flagged, uploads it, and then updates the log table according to the
 * result. Each body is JSON with the common device bean under "common" and the event list under
 * "events", posted to the server base URL plus log/upload. Table updates run on this thread
 * through LoggerDao, and any failure there is only logged, so the loop keeps running.
 */
package com.ixriza.sdk.component.logger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixriza.sdk.component.logger.db.LoggerDao;
import com.ixriza.sdk.component.logger.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 从请求队列中取出日志并上传到日志服务器。也即是请求的消费者。
 * An error log goes alone as soon as it is queued; the logs of a push from the database go
 * together. Sent rows leave the database; the rows of a failed upload wait for the next push.
 */
public class NetworkDispatcher extends Thread {

    /**
     * Set by DataDispatcher when a push from the database is in the queue
     */
    static volatile boolean pushNotification = false;

    /**
     * A batch holds the bean taken from the queue plus at most 99 drained beans.
     */
    private static final int MAX_BATCH = 100;
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private final PriorityBlockingQueue<LogBean> mQueue;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public NetworkDispatcher(PriorityBlockingQueue<LogBean> queue) {
        super("logger-thread-network");
        this.mQueue = queue;
    }

    @Override
    public void run() {
        // Interrupting the thread ends the loop, either here or while it is blocked in take.
        while (!isInterrupted()) {
            List<LogBean> batch = new ArrayList<>();
            try {
                batch.add(mQueue.take());
            } catch (InterruptedException e) {
                return;
            }
            // Without the flag, only the bean taken is sent, which is how a queued error goes
            // alone. The flag is cleared before draining, so one notice leads to exactly one
            // drain.
            if (pushNotification) {
                pushNotification = false;
                mQueue.drainTo(batch, MAX_BATCH - 1);
            }
            // upload never throws; every failure comes back as false.
            boolean sent = upload(batch);
            try {
                afterUpload(batch, sent);
            } catch (Throwable t) {
                Utils.loge("update log table failed: " + t);
            }
        }
    }

    private boolean upload(List<LogBean> batch) {
        try {
            JsonObject body = new JsonObject();
            // The common part is rebuilt for each upload, so it reflects the device state at send
            // time.
            body.add("common", mGson.toJsonTree(BodyFactory.getCommonBodyBean()));
            body.add("events", mGson.toJsonTree(batch));
            Request request = new Request.Builder()
                    .url(serverUrl() + IxriZaLogger.UPLOAD_PATH)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            Response response = mClient.newCall(request).execute();
            try {
                Utils.logi("上传 " + batch.size() + " 条日志：" + response.code());
                // Only a 2xx status counts as sent.
                return response.isSuccessful();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Utils.loge("上传日志失败：" + e);
            return false;
        }
    }

    private static String serverUrl() {
        SDKInfoProviderProxy proxy = IxriZaLogger.providerProxy;
        String url = proxy == null ? null : proxy.getLogServerUrl();
        // If there is no provider, or the provider gives a null or empty URL, the environment URL
        // from IxriZaLogger is used.
        return TextUtils.isEmpty(url) ? IxriZaLogger.serverUrl : url;
    }

    private void afterUpload(List<LogBean> batch, boolean sent) {
        List<Long> errorRows = new ArrayList<>();
        List<Long> infoRows = new ArrayList<>();
        List<LogBean> newErrors = new ArrayList<>();
        for (LogBean bean : batch) {
            // A dbId of -1 marks a bean that was never stored, i.e. an error sent straight from
            // the queue.
            if (bean.dbId < 0) {
                newErrors.add(bean);
            } else if (bean.process == 1) {
                errorRows.add(bean.dbId);
            } else {
                infoRows.add(bean.dbId);
            }
        }
        // Returns early when the batch holds no stored rows and either the upload succeeded or
        // there are no fresh errors to save. For example, a single fresh error that was sent
        // leaves nothing to do, while a single fresh error that failed continues on to be
        // inserted.
        if (errorRows.isEmpty() && infoRows.isEmpty() && (sent || newErrors.isEmpty())) {
            return;
        }
        LoggerDao dao = LoggerDao.getInstance();
        if (sent) {
            errorRows.addAll(infoRows);
            // On success, every stored row in the batch is deleted, whatever its process.
            dao.delete(errorRows);
        } else {
            // On failure, stored errors are marked -1 and stored info rows go back to 1, waiting
            // for a push.
            dao.updateState(errorRows, -1);
            dao.updateState(infoRows, 1);
            for (LogBean bean : newErrors) {
                // Fresh errors are saved as -1 rows. LogBean.convert later reads this JSON back
                // and sets dbId from the row id.
                dao.insert(mGson.toJson(bean), -1, bean.priority);
            }
        }
    }
}
