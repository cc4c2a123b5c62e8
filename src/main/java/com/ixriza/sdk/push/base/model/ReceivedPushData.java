package com.ixriza.sdk.push.base.model;

/**
 * One received push: its notification id, the title shown, and the raw "u" payload with what
 * PushInfo reads from it.
 */
public class ReceivedPushData {

    private final int notifyId;
    private final String title;
    private final String u;
    private final PushInfo pushInfo;

    public ReceivedPushData(int notifyId, String title, String u) {
        this.notifyId = notifyId;
        this.title = title;
        this.u = u;
        this.pushInfo = PushInfo.fromU(u);
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getU() {
        return u;
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }
}
