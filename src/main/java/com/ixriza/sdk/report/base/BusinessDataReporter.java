/*
 * Sends two kinds of game business reports through IxriZaHttp. reportBusinessData adds common
 * identity fields to the caller's params and encodes that body with SdkHttpUtil.encode. It then
 * signs the app id, body and a seconds timestamp with the app key in signRequest, and posts the
 * result to the data-report service. reportToKafka has ReportBaseApiServiceFactory build a Kafka
 * JSON body from topic, name and params, and posts it to the Kafka report service with an empty
 * success handler. The class keeps no fields; its one instance comes from a holder class.
 */
package com.ixriza.sdk.report.base;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.report.base.http.KafkaReportHttpResultObserver;
import com.ixriza.sdk.report.base.http.ReportBaseApiServiceFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BusinessDataReporter {

    /**
     * The JVM initialises this holder class on the first getInstance call, so INSTANCE is created
     * once, lazily, without explicit locking.
     */
    private static class BusinessDataReporterHolder {
        private static final BusinessDataReporter INSTANCE = new BusinessDataReporter();
    }

    public static BusinessDataReporter getInstance() {
        return BusinessDataReporterHolder.INSTANCE;
    }

    private BusinessDataReporter() {
    }

    public void reportBusinessData(final String name, final Map<String, Object> params) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // When params is non-null, the common fields below are written into the caller's
                // own map, so caller values under keys such as appId or userId are overwritten.
                // When params is null, a fresh map holds only the common fields.
                Map<String, Object> body = params;
                if (body == null) {
                    body = new HashMap<>();
                }
                body.put("appId", IxriZaCore.getGameAppId());
                body.put("userId", AccountProvider.getUserId());
                body.put("serverId", IxriZaCore.getGameServerId());
                body.put("lang", IxriZaCore.getGameLanguageStr());
                body.put("platform", DeviceUtil.getOS());
                body.put("appUserId", SocialProvider.getSocialUserId());
                body.put("deviceId", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
                // One seconds timestamp is used for both the timestamp field and the sign, so the
                // two always agree.
                String currentTimeStr = String.valueOf(DateTimeUtil.getCurrentTimeBySecond());

                Map<String, Object> map = new HashMap<>();
                map.put("appid", IxriZaCore.getGameAppId());
                map.put("name", name);
                // The body travels as a single encoded string, and signRequest signs that same
                // encoded string rather than the raw map.
                map.put("body", SdkHttpUtil.encode(body));
                map.put("timestamp", currentTimeStr);
                String sign = signRequest(currentTimeStr, SdkHttpUtil.encode(body));
                map.put("sign", sign);

                return ReportBaseApiServiceFactory.getBusinessDataReportApiService().
                        businessDataReport(SdkRequestBodyFactory.createRequestBodyOriginal(map));
            }
        }, new SimpleSdkHttpResultObserver(false));
    }

    /**
     * Signs "appid=A&body=B&timestamp=T" with the app key appended directly, with no separator,
     * then takes the MD5. For example appid 12, body abc and time 100 give
     * md5("appid=12&body=abc&timestamp=100" + key).
     */
    private String signRequest(String timestamp, String body) {
        String appId = IxriZaCore.getGameAppId();
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(appId).append("&body=").append(body).append("&timestamp=").append(timestamp).append(IxriZaCore.getGameAppKey());
        return EncryptUtil.md5(sb.toString());
    }

    /**
     * 发送游戏事件日志到kafka
     *
     * @param topic  topic名称
     * @param name   事件名称
     * @param params 传递参数
     */
    public void reportToKafka(final String topic, final String name, final Map<String, Object> params) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<KafkaReportHttpResultModel>() {
            @Override
            public Observable<KafkaReportHttpResultModel> generateObservable() {
                return ReportBaseApiServiceFactory.getKafkaBusinessDataReportApiService().
                        reportToKafka(ReportBaseApiServiceFactory.createReportToKafkaRequestBody(topic, name, params));
            }
        }, new KafkaReportHttpResultObserver(false) {
            // Only onSuccess is overridden, and the server's success message is dropped.
            @Override
            protected void onSuccess(String message) throws Exception {
                // do nothing
            }
        });
    }
}
