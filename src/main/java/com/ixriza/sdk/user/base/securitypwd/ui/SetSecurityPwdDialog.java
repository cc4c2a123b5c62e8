/*
 * Sets a new security password from a password field and its repeat. It sends the password through
 * SecurityPwdManager.setSecurityPwd once both pass CheckUtil.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;

public class SetSecurityPwdDialog extends SecurityPwdBaseDialog {

    public static SetSecurityPwdDialog create(Activity activity) {
        return new SetSecurityPwdDialog(activity);
    }

    private SetSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_security_pwd_set;
    }

    @Override
    protected int getTitleResId() {
        return R.string.sdk_set_security_pwd_title;
    }

    @Override
    protected void submit(SecurityPwdManager manager, UserApiActionCallback callback) {
        String pwd = text(R.id.etPassword);
        // Requires 6 to 20 characters and an exact repeat. For example, 12345 fails on length
        // before the repeat is compared.
        if (CheckUtil.checkPassword(getContext(), pwd, text(R.id.etReNewPassword))) {
            manager.setSecurityPwd(activity, pwd, callback);
        }
    }
}
