/*
 * Package-private pass-through to DeviceUtil for the default locale's language code.
 */
package com.ixriza.sdk.component.toolkit;

import com.ixriza.sdk.component.util.DeviceUtil;

class LanguageInfo {
    /**
     * @return 设备语言代码，如 "en"
     */
    static String getDeviceLanguage() {
        return DeviceUtil.getDeviceLanguage();
    }
}
