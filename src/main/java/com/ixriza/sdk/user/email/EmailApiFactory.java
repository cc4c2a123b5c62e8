/*
 * Builds the Retrofit e-mail account service on the user-centre base URL, the same host the other
 * user-centre services use.
 */
package com.ixriza.sdk.user.email;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

public class EmailApiFactory {

    public static EmailApiService getEmailApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.USER_CENTER), EmailApiService.class);
    }
}
