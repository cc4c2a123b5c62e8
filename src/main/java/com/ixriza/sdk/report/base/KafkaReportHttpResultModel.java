package com.ixriza.sdk.report.base;

/**
 * The Kafka report server's answer: {"code":0,"message":"..."}, code 0 when the log was taken.
 */
public class KafkaReportHttpResultModel {

    public static final int CODE_SUCCESS = 0;

    private int code = -1;
    private String message;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
