/*
 * Changes the security password using the account password-change layout, with fields for the old
 * password, the new one and its repeat. The base dialog handles the button, the busy state and
 * closing on success.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;

public class ModifySecurityPwdDialog extends SecurityPwdBaseDialog {

    public static ModifySecurityPwdDialog create(Activity activity) {
        return new ModifySecurityPwdDialog(activity);
    }

    private ModifySecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_user_change_password;
    }

    @Override
    protected int getTitleResId() {
        return R.string.sdk_modify_security_pwd_title;
    }

    @Override
    protected void submit(SecurityPwdManager manager, UserApiActionCallback callback) {
        String oldPwd = text(R.id.etPassword);
        String newPwd = text(R.id.etNewPassword);
        // The old password must be non-empty, and the new one must be 6 to 20 characters and equal
        // its repeat. For example, old abc, new secret1 and repeat secret2 fail on the mismatch.
        // Only the old and new values are sent.
        if (CheckUtil.checkPassword(getContext(), oldPwd, newPwd, text(R.id.etReNewPassword))) {
            manager.modifySecurityPwd(activity, oldPwd, newPwd, callback);
        }
    }
}
