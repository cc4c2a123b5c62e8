/*
 * Router-registered provider that stores the context given to init and uses it to open the
 * third-party login screen, so init must run first or a null context is passed on.
 */
package com.ixriza.sdk.entry;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.entry.activity.AccountActivityLauncher;
import com.ixriza.sdk.service.provider.EntryProviderService;

@Route(path = "/omt_sdk_entry/action")
public class EntryProviderServiceImpl implements EntryProviderService {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void openThirdPartyLoginActivity(boolean needIntercept) {
        AccountActivityLauncher.openThirdPartyLoginActivity(context, needIntercept);
    }
}
