/*
 * Resets a forgotten password with two buttons. One sends a reset code to the address; the other
 * validates the address, the code and the repeated password, then submits the reset. Subclasses
 * override email() to change where the address comes from and onResetDone to change what follows
 * success. By default the address comes from the arguments and success pops the back stack.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.CountDownButton;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

/**
 * A forgotten password: a code sent to the address and a new password reset it.
 */
public class ResetPasswordFragment extends EmailBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_reset_password;
    }

    /**
     * Called on every tap, so an override that reads a text field picks up edits made after the
     * screen opened.
     */
    protected String email() {
        return argEmail();
    }

    /**
     * Back to the screen it came from.
     */
    protected void onResetDone() {
        // Returns to the previous entry of this fragment manager; with an empty back stack nothing
        // happens.
        getFragmentManager().popBackStack();
    }

    @Override
    protected void bindViews(View root) {
        // The argument address goes into the field even in subclasses, so an email() override that
        // reads etEmail starts from it. A null argument leaves the field empty.
        TextView emailView = (TextView) root.findViewById(R.id.etEmail);
        emailView.setText(argEmail());
        final CountDownButton sendCode = (CountDownButton) root.findViewById(R.id.btnSendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = email();
                // The address is checked before a code is requested, because a subclass may read
                // it from a field the user left empty.
                if (CheckUtil.checkEmail(getContext(), email)) {
                    EmailManager.getInstance().sendVerifyCodeToEmailV5(getActivity(), email, EmailManager.CODE_TYPE_RESET, new UserApiActionCallback() {
                        @Override
                        public void onSuccess() {
                            // The countdown starts only after the server accepts the send, so a
                            // failed request leaves the button usable.
                            sendCode.start();
                        }
                    });
                }
            }
        });
        final SendButton button = (SendButton) root.findViewById(R.id.btnDone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                String email = email();
                String vcode = text(R.id.etCode);
                String pwd = text(R.id.etPassword);
                // Checks run in this order: address, code, then password pair. && stops at the
                // first failure, so only that one is reported.
                if (CheckUtil.checkEmail(getContext(), email) && CheckUtil.checkVerifyCode(getContext(), vcode)
                        && CheckUtil.checkPassword(getContext(), pwd, text(R.id.etRePassword))) {
                    EmailManager.getInstance().resetEmailPassword(getActivity(), email, vcode, pwd, busy(button, new Runnable() {
                        @Override
                        public void run() {
                            // Called virtually so subclass overrides apply; busy runs this only
                            // while the fragment is attached.
                            onResetDone();
                        }
                    }));
                }
            }
        });
    }
}
