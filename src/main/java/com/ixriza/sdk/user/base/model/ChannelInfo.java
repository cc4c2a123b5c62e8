package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.IxriZaLogger;

/**
 * The channel account of the last channel login, saved with the user id it logged in.
 */
public class ChannelInfo {
    private String userId;
    private String channelCode;
    private String channelUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelUser() {
        return channelUser;
    }

    public void setChannelUser(String channelUser) {
        this.channelUser = channelUser;
    }

    /**
     * Returns null for an empty string and for text that is not a channel.
     */
    public static ChannelInfo parseChannelInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ChannelInfo.class);
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            return null;
        }
    }

    public static String parseChannelInfoToJsonStr(ChannelInfo channelInfo) {
        return channelInfo == null ? "" : new Gson().toJson(channelInfo);
    }
}
