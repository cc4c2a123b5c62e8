/*
 * Shared frame of the security password dialogs: subclasses supply the layout, the title and
 * submit. A subclass's onCreateDialog must call this one first, so the title, buttons and close
 * icon are wired before it adds links. The callback passed to submit disables the button at
 * onStart and enables it again at onComplete. onFailed keeps its empty default.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.widget.SendButton;

/**
 * A security password dialog: title, close icon and a submit button that stays busy while the
 * request runs; success closes it. SecurityPwdManager shows the result toasts.
 */
abstract class SecurityPwdBaseDialog extends BaseDialog {

    protected SendButton submitButton;

    SecurityPwdBaseDialog(Activity activity) {
        super(activity);
    }

    protected abstract int getTitleResId();

    /**
     * Checks the input and sends the request with the callback.
     */
    protected abstract void submit(SecurityPwdManager manager, UserApiActionCallback callback);

    @Override
    protected void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ((TextView) findViewById(R.id.ivTitle)).setText(getTitleResId());
        submitButton = (SendButton) findViewById(R.id.btnDone);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window can be null if the dialog is not attached, and then the keyboard is
                // left as it is.
                if (getWindow() != null) {
                    AppUtil.closeInputMethod(getWindow().getDecorView());
                }
                // Each tap builds a new callback. It drives the button only if submit hands it to
                // a manager call, and a failed input check skips that call.
                submit(SecurityPwdManager.getInstance(), new UserApiActionCallback() {
                    @Override
                    public void onStart() {
                        submitButton.start();
                    }

                    @Override
                    public void onComplete() {
                        submitButton.stop();
                    }

                    @Override
                    public void onSuccess() {
                        dismiss();
                    }
                });
            }
        });
        // The back key and outside taps do not close the dialog. Only the close icon, the forgot
        // link or a successful request does.
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reads the current text of the EditText with this id. An empty field gives an empty string,
     * which the CheckUtil checks reject.
     */
    protected String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /**
     * The "forgot" link leads to closing the security password by an e-mail code.
     */
    protected void bindForgetLink() {
        findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog before showing the e-mail dialog, so the two are never on
                // screen together.
                dismiss();
                SecurityPwdManager.getInstance().showCloseSecurityPwdByEmailDialog(activity);
            }
        });
    }
}
