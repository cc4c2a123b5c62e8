/*
 * Source-only int constants for account platforms. The @IntDef lets lint flag any value outside 0
 * to 5 where a parameter is annotated with this type, and the annotation is gone at run time.
 */
package com.ixriza.sdk.user.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Account platforms, in the order of IxriZaAccount.IxriZaUserPlatform.
 */
@IntDef({IxriZaAccountPlatform.EMAIL, IxriZaAccountPlatform.GOOGLE, IxriZaAccountPlatform.FACEBOOK,
        IxriZaAccountPlatform.INSTAGRAM, IxriZaAccountPlatform.WECHAT, IxriZaAccountPlatform.QQ})
@Retention(RetentionPolicy.SOURCE)
public @interface IxriZaAccountPlatform {
    int EMAIL = 0;
    int GOOGLE = 1;
    int FACEBOOK = 2;
    int INSTAGRAM = 3;
    int WECHAT = 4;
    int QQ = 5;
}
