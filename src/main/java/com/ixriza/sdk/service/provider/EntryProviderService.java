package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Entry module contract looked up through ARouter.
 */
public interface EntryProviderService extends IProvider {
    void openThirdPartyLoginActivity(boolean needIntercept);
}
