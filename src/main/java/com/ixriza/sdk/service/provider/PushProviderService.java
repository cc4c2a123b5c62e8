package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Push module contract looked up through ARouter.
 */
public interface PushProviderService extends IProvider {
    String getPushToken();
}
