/*
 * Single-method listener that receives the unread count as an int.
 */
package com.ixriza.sdk.callback.social.message;

/**
 * 活动公告未读消息数监听
 */
public interface OnEventNoticeUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}
