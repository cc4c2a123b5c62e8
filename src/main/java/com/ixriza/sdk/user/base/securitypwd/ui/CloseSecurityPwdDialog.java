/*
 * Turns off the security password after the user types the current one. It shares the password
 * input layout with the verify dialog and adds the forgot link, which switches to the e-mail code
 * dialog.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;

public class CloseSecurityPwdDialog extends SecurityPwdBaseDialog {

    public static CloseSecurityPwdDialog create(Activity activity) {
        return new CloseSecurityPwdDialog(activity);
    }

    private CloseSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_security_pwd_input;
    }

    @Override
    protected int getTitleResId() {
        return R.string.sdk_close_security_pwd_title;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        bindForgetLink();
    }

    @Override
    protected void submit(SecurityPwdManager manager, UserApiActionCallback callback) {
        String pwd = text(R.id.etPassword);
        // Only a password of 6 to 20 characters reaches the server. Otherwise CheckUtil's toast
        // explains the problem and the dialog stays open.
        if (CheckUtil.checkPassword(getContext(), pwd)) {
            manager.closeSecurityPwd(activity, pwd, callback);
        }
    }
}
