/*
 * Sends ad and analytics reports to the ad-report service: activate, login, online, guide, event,
 * error, an emulator flag, and big-data rows. Each public method hands IxriZaHttp a generator
 * that, when asked, fills a map with a seconds timestamp and identity fields. It turns that map
 * into a request body through ReportBaseApiServiceFactory and calls the matching
 * SdkAdReportApiService endpoint with a SimpleSdkHttpResultObserver. Ad bodies go through
 * createRequestBodyForAd, which merges the map over device info. Big-data rows go through
 * createBigDataRequestBody. The class keeps no state beyond its single lazily created instance.
 */
package com.ixriza.sdk.report.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.report.base.http.ReportBaseApiServiceFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告上报接口类
 */
public class SdkAdReportManager {
    /**
     * Holder idiom: INSTANCE is built by class initialisation on the first getInstance call, once
     * per class loader.
     */
    private static class SdkAdReportManagerHolder {
        private static final SdkAdReportManager INSTANCE = new SdkAdReportManager();
    }

    public static SdkAdReportManager getInstance() {
        return SdkAdReportManagerHolder.INSTANCE;
    }

    private SdkAdReportManager() {

    }

    /**
     * Returns a random UUID in its 36-character hyphenated form, lower case as produced by
     * UUID.toString.
     */
    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * params may be null. createBigDataRequestBody puts the caller's entries after its default
     * fields, so a caller key such as platform replaces the default before the body is signed.
     */
    public void reportToBigData(final String tableName, final String eventName, final Map<String, Object> params) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return ReportBaseApiServiceFactory.getAdReportApiService().reportToBigData(
                        ReportBaseApiServiceFactory.createBigDataRequestBody(tableName, eventName, params));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * 发送激活上报
     */
    public void reportActivate() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestParams = new HashMap<>();
                // Like every timestamp in this class, this is whole seconds sent as a string, for
                // example "1700000000" rather than a number.
                requestParams.put("activatetime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                return ReportBaseApiServiceFactory.getAdReportApiService().reportActivate(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * <p>
     * 登录上报
     * logintime	当前时间
     * userid	用户id
     * uuid	随机生成的唯一标识（大写）
     */
    public void reportLogin() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // A fresh UUID is made for each login report, upper-cased before sending.
                String uuid = getUUID().toUpperCase();
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("logintime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                requestParams.put("userid", AccountProvider.getUserId());
                requestParams.put("uuid", uuid);
                return ReportBaseApiServiceFactory.getAdReportApiService().reportLogin(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * Sends the current time under the key logintime, the same key reportLogin uses, together with
     * server, role and app version.
     */
    public void reportOnline() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestParams = new HashMap<>();
                // createRequestBodyForAd merges these fields over device info, so this appversion
                // replaces the one getDeviceInfo added.
                requestParams.put("logintime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                requestParams.put("userid", AccountProvider.getUserId());
                requestParams.put("serverid", IxriZaCore.getGameServerId());
                requestParams.put("gameuserid", IxriZaCore.getGamePlayerId());
                requestParams.put("appversion", IxriZaCore.getAppVersion());
                return ReportBaseApiServiceFactory.getAdReportApiService().reportOnline(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * <p>
     * 新手引导完成上报
     * finishtime	当前时间
     * userid	用户id
     * serverid	游戏服id
     * gameuserid	游戏中角色id
     */
    public void reportGuide() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("finishtime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                requestParams.put("userid", AccountProvider.getUserId());
                requestParams.put("serverid", IxriZaCore.getGameServerId());
                requestParams.put("gameuserid", IxriZaCore.getGamePlayerId());
                return ReportBaseApiServiceFactory.getAdReportApiService().reportGuide(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * <p>
     * 事件上报，eventname 为事件名称，eventArgs 转成JSON对象后作为 eventargs 上报
     */
    public void reportEvent(final String eventName, Map<String, String> eventArgs) {
        // A null map is treated as empty, so eventargs is sent as "{}".
        if (eventArgs == null) {
            eventArgs = new HashMap<>();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A null value removes or skips its key in the JSONObject. A JSONException, for
            // example from a null key, ends the loop, and the event is still sent with the entries
            // added so far. HashMap order is unspecified, so which entries survive in that case is
            // not fixed.
            for (String key : eventArgs.keySet()) {
                jsonObject.put(key, eventArgs.get(key));
            }
        } catch (JSONException e) {
            IxriZaLogger.logError(e);
        }
        // Delegates to the JSONObject overload, which does the actual sending.
        reportEvent(eventName, jsonObject);
    }

    public void reportEvent(final String eventName, final JSONObject eventArgs) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // Null arguments become an empty object here too, so both overloads always send an
                // eventargs field.
                JSONObject _eventArgs = eventArgs;
                if (_eventArgs == null) {
                    _eventArgs = new JSONObject();
                }
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("logtime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                requestParams.put("eventname", eventName);
                // The arguments are sent as one JSON string, not as nested fields; for example
                // {"level":"3"} arrives as the text {"level":"3"}.
                requestParams.put("eventargs", _eventArgs.toString());

                // userid and gameuserid are left out entirely when null or empty, unlike
                // reportLogin, which always sends userid.
                String userId = AccountProvider.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    requestParams.put("userid", userId);
                }

                String playerId = IxriZaCore.getGamePlayerId();
                if (!TextUtils.isEmpty(playerId)) {
                    requestParams.put("gameuserid", playerId);
                }
                return ReportBaseApiServiceFactory.getAdReportApiService().reportEvent(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * <p>
     * 错误上报
     * logtime	当前时间
     * errorname	错误类型
     * errormsg	错误信息
     * userid	用户id（为空时不传）
     */
    public void reportError(final String errorName, final String errorMsg) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("logtime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
                // Null errorName or errorMsg are not rejected here; convertJsonWithDeviceInfo
                // later sends them as empty strings.
                requestParams.put("errorname", errorName);
                requestParams.put("errormsg", errorMsg);
                String userId = AccountProvider.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    requestParams.put("userid", userId);
                }
                return ReportBaseApiServiceFactory.getAdReportApiService().reportError(ReportBaseApiServiceFactory.createRequestBodyForAd(requestParams));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * 上报模拟器标识
     */
    public void reportDeviceFlag() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // No request fields are added, so the body holds only the header fields and the
                // device info from ReportBaseApiServiceFactory.
                return ReportBaseApiServiceFactory.getAdReportApiService().reportEmulator(ReportBaseApiServiceFactory.createRequestBodyForAd(new HashMap<String, Object>()));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }
}
