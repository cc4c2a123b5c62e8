/*
 * Instant-messaging service contract fetched through ARouter as an IProvider: init takes a
 * callback, conversations open all at once or by id, and close ends the service.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.im.IMCallback;

/**
 * @description: IM Service
 */
public interface IMProviderService extends IProvider {
    //初始化即时通讯插件
    void init(IMCallback callback);

    //打开用户对应的全部会话
    void openAllConversations();

    //获取用户对应的会话并打开
    void openSingleConversation(String conversationId, IMCallback callback);

    void close();

}
