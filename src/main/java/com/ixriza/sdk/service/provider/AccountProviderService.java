package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Account module contract looked up through ARouter.
 */
public interface AccountProviderService extends IProvider {
    String getUserId();

    String getSessionId();
}
