/*
 * Wraps ARouter's lookup by interface type so that any failure is logged and returns null; callers
 * must check the result before using it.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.util.LogUtil;

/**
 * 按接口类型查找模块服务
 */
public class ARouterUtil {
    /**
     * @return 实现该接口的服务，没有模块注册时为 null
     */
    public static <T> T navigation(Class<? extends T> service) {
        try {
            return ARouter.getInstance().navigation(service);
        } catch (Throwable e) {
            LogUtil.e("navigation " + service.getName() + " failed: " + e);
            return null;
        }
    }
}
