/*
 * Module entry point, located through its ARouter path, that wires Firebase push into the SDK.
 * initModule checks that the config carries a Firebase push sender id, initialises the
 * FireBasePush singleton with that id, then registers the singleton with PushManager.
 */
package com.ixriza.sdk.push.firebase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.push.base.PushManager;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/omt_sdk_push_firebase/init")
public class PushFirebaseModuleService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        // Success runs the empty branch. A missing firebase node or an empty sender id is logged
        // and then throws IllegalArgumentException, so the two calls at the end run only with a
        // valid id.
        if (sdkConfig.firebase != null && !TextUtils.isEmpty(sdkConfig.firebase.pushSenderId)) {

        } else {
            // The logging is wrapped so that a failure inside the logger cannot keep the exception
            // below from being thrown.
            try {
                Map<String, String> params = new HashMap<>();
                params.put("where", "PushFirebaseModuleService|initModule");
                params.put("what", "配置文件内容异常，firebase节点异常");
                IxriZaLogger.logInfo("sdkConfig", params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的firebase内容是否正确！");
        }

        // The sender id is set before registration, so the instance handed to PushManager is
        // already configured.
        FireBasePush.getInstance().init(sdkConfig.firebase.pushSenderId);
        PushManager.getInstance().registerPushInstance(FireBasePush.getInstance());
    }
}
