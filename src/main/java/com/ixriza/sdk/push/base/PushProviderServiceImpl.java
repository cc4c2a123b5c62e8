/*
 * Exposes the push token to other modules through an ARouter provider route, reading it from the
 * PushManager singleton on each call; init does nothing.
 */
package com.ixriza.sdk.push.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.service.provider.PushProviderService;

/**
 * Route through which other modules read the push token.
 */
@Route(path = "/omt_sdk_push_base/action")
public class PushProviderServiceImpl implements PushProviderService {

    @Override
    public String getPushToken() {
        return PushManager.getInstance().getPushToken();
    }

    @Override
    public void init(Context context) {

    }
}
