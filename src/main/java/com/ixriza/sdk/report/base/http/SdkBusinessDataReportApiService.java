package com.ixriza.sdk.report.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.report.base.KafkaReportHttpResultModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 业务数据上报接口
 */
public interface SdkBusinessDataReportApiService {
    /**
     * Business data, on the dataReport host.
     */
    @POST("index.php?s=Report/business_data")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "dataReport")
    Observable<SdkHttpResult> businessDataReport(@Body RequestBody formData);

    /**
     * Game event log for Kafka, on the kafkaReport host.
     */
    @POST("index.php?s=Report/kafka")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "kafkaReport")
    Observable<KafkaReportHttpResultModel> reportToKafka(@Body RequestBody formData);
}
