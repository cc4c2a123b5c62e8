/*
 * Turns off the security password with a code sent by e-mail. The send button asks
 * SecurityPwdManager to mail a code and starts its countdown only when that request succeeds. The
 * base dialog's submit button sends the typed code once it is non-empty. Instances are built only
 * through create.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.CountDownButton;

/**
 * Closes the security password with a code sent to the account's e-mail.
 */
public class CloseSecurityPwdByEmailDialog extends SecurityPwdBaseDialog {

    public static CloseSecurityPwdByEmailDialog create(Activity activity) {
        return new CloseSecurityPwdByEmailDialog(activity);
    }

    private CloseSecurityPwdByEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_security_pwd_email_code;
    }

    @Override
    protected int getTitleResId() {
        return R.string.sdk_close_security_pwd_by_email_title;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final CountDownButton sendCode = (CountDownButton) findViewById(R.id.btnSendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityPwdManager.getInstance().getSecurityPwdEmailVC(activity, new UserApiActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The countdown starts only after the server accepts the send, so a failed
                        // send does not start it.
                        sendCode.start();
                    }
                });
            }
        });
    }

    @Override
    protected void submit(SecurityPwdManager manager, UserApiActionCallback callback) {
        String code = text(R.id.etCode);
        // An empty code shows CheckUtil's toast and sends nothing. The callback is never handed
        // over, so the submit button is not disabled.
        if (CheckUtil.checkVerifyCode(getContext(), code)) {
            manager.closeSecurityPwdByEmailVC(activity, code, callback);
        }
    }
}
