/*
 * Bridges the SDK's reporting interface to the Adjust attribution SDK. initAdjust starts Adjust,
 * keeps its resume and pause in step with activities, forwards deep links to the ReportManager
 * listener, and subscribes to EventBus so the push token reaches Adjust on a GameOnlineEvent. A
 * retry loop on a Handler gets the Adjust adid and sends it to the ad-report endpoint and to
 * ReportManager, repeating every 10 seconds until a report succeeds or the run limit is passed.
 * The report methods read per-event enable flags and tokens from the config given to initAdjust
 * and send Adjust events.
 */
package com.ixriza.sdk.report.adjust;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.ixriza.sdk.callback.report.OnDeeplinkListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.PushProvider;
import com.ixriza.sdk.core.util.Reflection;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.base.http.ReportBaseApiServiceFactory;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdjustReportInstance implements IReportInstance {

    private static volatile AdjustReportInstance instance;

    /**
     * Together these allow at most ten working runs of retryRunnable, each rescheduled 10,000 ms
     * after an attempt that gave no adid or a failed request.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final int RETRY_DELAY_MILLIS = 10 * 1000;

    /**
     * Holds the Adjust device id, set either by the session-success callback or by polling
     * Adjust.getAdid in retryRunnable. volatile makes a write on one thread visible to the next
     * read on another.
     */
    private volatile String adid = "";
    /**
     * Set when the ad-report request succeeds. Every later run of retryRunnable then stops at
     * once.
     */
    private volatile boolean reported = false;
    /**
     * Holds the config from the last initAdjust call. Before that call it is null, and each report
     * method that sends events throws through checkConfig.
     */
    private SDKConfig.AdjustReportConfig config;
    /**
     * Reset by each initAdjust call, so every call gets the 10-run budget.
     */
    private static AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * new Handler() binds to the Looper of the thread that creates the singleton. That thread must
     * have a Looper, and every retry run executes on it.
     */
    private final Handler handler = new Handler();
    /**
     * A single shared callbacks object lets initAdjust unregister and re-register the same
     * instance.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new AdjustLifecycleCallbacks();
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The count rises before the checks, so with MAX_RETRY_COUNT at 10, runs 1 to 10
            // proceed and run 11 is the first to stop. Only initAdjust resets the counter.
            int count = retryCount.incrementAndGet();
            if (reported || count > MAX_RETRY_COUNT) {
                //上报adid成功,或者重试次数超过MAX_RETRY_COUNT
                handler.removeCallbacks(retryRunnable);
                return;
            }
            // An adid already delivered by the session callback is kept; Adjust is polled only
            // when none is known.
            if (TextUtils.isEmpty(adid)) {
                //重新获取
                adid = Adjust.getAdid();
            }
            // With no adid yet, another run is scheduled. The run that found nothing still used up
            // one count.
            if (TextUtils.isEmpty(adid)) {
                //adid还为空,延迟后重试
                handler.postDelayed(retryRunnable, RETRY_DELAY_MILLIS);
            } else {

                // Posts ext_deviceid as a JSON object {adjust: adid} to the ad-report channel.
                // Success marks the adid as reported and cancels pending runs, while failure
                // schedules another run 10 s later.
                IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        try {
                            Map<String, Object> data = new HashMap<>();
                            JSONObject ext_deviceid = new JSONObject();
                            ext_deviceid.put("adjust", TextUtils.isEmpty(adid) ? "" : adid);
                            data.put("ext_deviceid", ext_deviceid);
                            RequestBody requestBody = ReportBaseApiServiceFactory.createRequestBodyForAd(data);
                            return ReportBaseApiServiceFactory.getAdReportApiService().reportChannel(requestBody);
                        } catch (Exception e) {
                            IxriZaLogger.logError(e);
                        }
                        return null;
                    }
                }, new SimpleSdkHttpResultObserver(false) {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        reported = true;
                        handler.removeCallbacks(retryRunnable);
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        super.onFailed(e);
                        handler.postDelayed(retryRunnable, RETRY_DELAY_MILLIS);
                    }
                });

                // Regardless of the HTTP outcome, the same adid also goes to
                // ReportManager.reportChannel as a nested plain map. This happens on every run
                // that has an adid, including runs after a failed request.
                Map<String, Object> data = new HashMap<>();
                Map<String, Object> ext_deviceid = new HashMap<>();
                ext_deviceid.put("adjust", TextUtils.isEmpty(adid) ? "" : adid);
                data.put("ext_deviceid", ext_deviceid);
                ReportManager.getInstance().reportChannel(data);

            }
        }
    };

    private AdjustReportInstance() {
    }

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static AdjustReportInstance getInstance() {
        if (instance == null) {
            synchronized (AdjustReportInstance.class) {
                if (instance == null) {
                    instance = new AdjustReportInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Starts Adjust: resets the reported flag and retry count, configures and creates Adjust, hooks
     * lifecycle and fragment, schedules the first adid run in 10 s, and subscribes to EventBus.
     */
    void initAdjust(final Activity activity, SDKConfig.AdjustReportConfig adjustReportConfig) {
        this.config = adjustReportConfig;
        reported = false;
        retryCount.set(0);

        // Sandbox is the default; only the RELEASE HTTP environment switches Adjust to production.
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.RELEASE) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }

        // The IMEI reader is called by reflection, so the optional Adjust IMEI class does not have
        // to be present. If it is absent, the exception only prints a stack trace.
        if (adjustReportConfig.enableImei) {
            try {
                Reflection.invokeStaticMethod("com.adjust.sdk.imei.AdjustImei", "readImei",
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This local variable shadows the config field set at the top of the method. From here on,
        // config means the AdjustConfig.
        AdjustConfig config = new AdjustConfig(IxriZaCore.getApplicationContext(), adjustReportConfig.config.appToken, environment);
        config.setAppSecret(adjustReportConfig.config.appSecretId, adjustReportConfig.config.appSecretInfo1, adjustReportConfig.config.appSecretInfo2, adjustReportConfig.config.appSecretInfo3, adjustReportConfig.config.appSecretInfo4);
        // Verbose Adjust logging is set in every environment.
        config.setLogLevel(LogLevel.VERBOSE);
        // Each deep link from Adjust is forwarded as a string to the ReportManager listener, if
        // one is set. Returning true tells Adjust to launch the link as well.
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                OnDeeplinkListener onDeeplinkListener = ReportManager.getInstance().getOnDeeplinkListener();
                if (onDeeplinkListener != null) {
                    onDeeplinkListener.onDeeplink(uri.toString());
                }
                return true;
            }
        });
        // A successful session that carries an adid stores it and runs the retry loop right away
        // instead of waiting for the delayed run.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                if (!TextUtils.isEmpty(sessionSuccessResponseData.adid)) {
                    adid = sessionSuccessResponseData.adid;
                    handler.post(retryRunnable);
                }
            }
        });
        // Adjust is created before the lifecycle callbacks are registered, so their onResume and
        // onPause calls reach a configured instance.
        Adjust.onCreate(config);
        // Unregistered first, so a repeated initAdjust call keeps one callbacks object registered.
        IxriZaCore.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        IxriZaCore.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Attaches an AdjustFragment to the given activity. Failures, such as a commit after the
        // activity saved its state, are printed and ignored.
        try {
            android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(new AdjustFragment(), "adjust").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //延迟时间去获取adid，并且上报给后台
        handler.postDelayed(retryRunnable, RETRY_DELAY_MILLIS);

        // The guard avoids registering twice, which EventBus rejects with an exception, when
        // initAdjust runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread when the game reports being online. It forwards the current push
     * token to Adjust and skips a null or empty token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        String pushToken = PushProvider.getPushToken();
        if (!TextUtils.isEmpty(pushToken)) {
            Adjust.setPushToken(pushToken, IxriZaCore.getApplicationContext());
        }
    }

    /**
     * An empty or missing token is ignored, so an event enabled in eventStatus but absent from
     * eventToken sends nothing. Errors thrown by Adjust are logged, not passed on.
     */
    private void trackAdjustEvent(String eventToken) {
        if (StringUtil.isEmpty(eventToken)) {
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        try {
            Adjust.trackEvent(adjustEvent);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Only String values from the Bundle become Adjust callback parameters, and other types are
     * dropped. For example, {a:"x", b:5} sends only a=x.
     */
    private void trackEventWithParams(String eventToken, final Bundle params) {
        if (StringUtil.isEmpty(eventToken)) {
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if (value instanceof String) {
                    event.addCallbackParameter(key, (String) value);
                }
            }
        }
        try {
            Adjust.trackEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.ADJUST;
    }

    /**
     * Only RETENTION_2, RETENTION_3 and RETENTION_7 map to events, each gated by its own flag; any
     * other value does nothing.
     */
    @Override
    public void reportRetentions(int retentionDays) {
        checkConfig();
        switch (retentionDays) {
            case RETENTION_2:
                if (config.eventStatus.Day2Active) {
                    trackAdjustEvent(config.eventToken.get("Day2Active"));
                }
                break;
            case RETENTION_3:
                if (config.eventStatus.Day3Active) {
                    trackAdjustEvent(config.eventToken.get("Day3Active"));
                }
                break;
            case RETENTION_7:
                if (config.eventStatus.Day7Active) {
                    trackAdjustEvent(config.eventToken.get("Day7Active"));
                }
                break;
            default:
        }
    }

    /**
     * Guard called first by each report method that sends events. It throws
     * IllegalArgumentException when initAdjust has not run or when the config lacks eventStatus or
     * eventToken.
     */
    private void checkConfig() {
        if (config == null || config.eventStatus == null || config.eventToken == null) {
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的report.adjust内容是否正确！");
        }
    }

     @Override
    public void reportRegister() {
        checkConfig();
        if (!config.eventStatus.Register) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("Register"));
    }

    @Override
    public void reportOnline() {
        checkConfig();
        if (!config.eventStatus.Online) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("Online"));

    }

    @Override
    public void reportFinishGuide() {
        checkConfig();
        if (!config.eventStatus.FinishGuide) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("FinishGuide"));

    }

    /**
     * For a non-empty level with LevelUp enabled, the generic LevelUp event is sent first, then a
     * milestone event for the listed levels. For example, level "10" sends LevelUp and LevelUp10,
     * while "4" sends only LevelUp.
     */
    @Override
    public void reportLevelUp(String level) {
        checkConfig();
        if (TextUtils.isEmpty(level) || !config.eventStatus.LevelUp) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("LevelUp"));

        String eventToken = null;
        switch (level) {
            case "3":
                eventToken = config.eventToken.get("LevelUp3");
                break;
            case "5":
                eventToken = config.eventToken.get("LevelUp5");
                break;
            case "6":
                eventToken = config.eventToken.get("LevelUp6");
                break;
            case "10":
                eventToken = config.eventToken.get("LevelUp10");
                break;
            case "11":
                eventToken = config.eventToken.get("LevelUp11");
                break;
            case "13":
                eventToken = config.eventToken.get("LevelUp13");
                break;
            case "15":
                eventToken = config.eventToken.get("LevelUp15");
                break;
            case "16":
                eventToken = config.eventToken.get("LevelUp16");
                break;
            case "19":
                eventToken = config.eventToken.get("LevelUp19");
                break;
            case "20":
                eventToken = config.eventToken.get("LevelUp20");
                break;
            case "25":
                eventToken = config.eventToken.get("LevelUp25");
                break;
            case "30":
                eventToken = config.eventToken.get("LevelUp30");
                break;
            case "35":
                eventToken = config.eventToken.get("LevelUp35");
                break;
            case "40":
                eventToken = config.eventToken.get("LevelUp40");
                break;
            case "45":
                eventToken = config.eventToken.get("LevelUp45");
                break;
            case "50":
                eventToken = config.eventToken.get("LevelUp50");
                break;
            case "55":
                eventToken = config.eventToken.get("LevelUp55");
                break;
            // An unlisted level leaves eventToken null, which trackAdjustEvent ignores.
            default:
        }

        trackAdjustEvent(eventToken);
    }


    @Override
    public void reportStartCheckOut() {
        checkConfig();
        if (!config.eventStatus.StartCheckOut) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("StartCheckOut"));

    }

    @Override
    public void reportCancelPay() {
        checkConfig();
        if (!config.eventStatus.CancelPay) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("CancelPay"));

    }

    /**
     * Pay builds its own event so it can attach revenue in USD. An amount that fails to parse,
     * such as "1,99" or null, is reported as 0. Unlike trackAdjustEvent, this path does not catch
     * exceptions from Adjust.trackEvent.
     */
    @Override
    public void reportPay(String amount) {
        checkConfig();
        if (!config.eventStatus.Pay) {
            return;
        }
        String eventToken = config.eventToken.get("Pay");
        if (StringUtil.isEmpty(eventToken)) {
            return;
        }

        double revenue = 0;
        try {
            revenue = Double.valueOf(amount);
        } catch (Exception e) {
            //金额无法解析时按0上报
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(revenue, "USD");
        Adjust.trackEvent(event);
    }

    @Override
    public void reportJoinGroup() {
        checkConfig();
        if (!config.eventStatus.JoinGroup) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("JoinGroup"));
    }

    @Override
    public void reportAlliance() {
        checkConfig();
        if (!config.eventStatus.Alliance) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("Alliance"));
    }

    @Override
    public void reportPvp() {
        checkConfig();
        if (!config.eventStatus.Pvp) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("Pvp"));
    }

    @Override
    public void reportEnterGameStore() {
        checkConfig();
        if (!config.eventStatus.EnterGameStore) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("EnterGameStore"));
    }

    @Override
    public void reportEnterGiftBagStore() {
        checkConfig();
        if (!config.eventStatus.EnterGiftBagStore) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("EnterGiftBagStore"));
    }

    @Override
    public void reportGetGift() {
        checkConfig();
        if (!config.eventStatus.GetGift) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("GetGift"));
    }

    @Override
    public void reportConsumerGold() {
        checkConfig();
        if (!config.eventStatus.ConsumerGold) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("ConsumerGold"));
    }

    @Override
    public void reportShare() {
        checkConfig();
        if (!config.eventStatus.Share) {
            return;
        }
        trackAdjustEvent(config.eventToken.get("Share"));
    }

    /**
     * Custom events bypass eventStatus: pointName is looked up directly in eventToken, and a name
     * with no token sends nothing.
     */
    @Override
    public void reportCustomEvent(String pointName, Bundle params) {
        checkConfig();
        trackEventWithParams(config.eventToken.get(pointName), params);
    }

    /**
     * Activation, SDK reports, channel data and login are not sent to Adjust by this instance.
     */
    @Override
    public void reportActivate() {

    }

    @Override
    public void reportSdkReport(String tableName, String eventName) {

    }

    @Override
    public void reportSdkReport(Map<String, Object> paramsMap) {

    }

    @Override
    public void reportChannel(Map<String, Object> data) {

    }

    @Override
    public void reportLogin() {

    }

    /**
     * Only resume and pause are forwarded to Adjust, which uses them for session tracking; the
     * other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

    }
}
