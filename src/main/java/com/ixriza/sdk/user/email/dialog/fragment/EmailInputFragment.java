/*
 * Reads the typed address, checks it locally, and asks EmailManager whether the server knows it.
 * The dialog then moves on through Navigation: to the registered screen when a passport exists,
 * otherwise to the not-registered screen, which receives the server's verification flag.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;

import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.CheckEmailCallback;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

/**
 * Asks for an e-mail address and goes on by what the server knows of it: the password of a
 * registered address, or the registration of a new one.
 */
public class EmailInputFragment extends EmailBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_input;
    }

    @Override
    protected void bindViews(View root) {
        final SendButton button = (SendButton) root.findViewById(R.id.btnDone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before validation, so it hides even when the address is
                // rejected.
                closeKeyboard();
                final String email = text(R.id.etEmail);
                // On a false result nothing is sent and the button stays idle.
                if (!CheckUtil.checkEmail(getContext(), email)) {
                    return;
                }
                EmailManager.getInstance().checkEmail(getActivity(), email, new CheckEmailCallback() {
                    @Override
                    protected void onStart() {
                        button.start();
                    }

                    @Override
                    protected void onComplete() {
                        button.stop();
                    }

                    @Override
                    protected void onSuccess(boolean isPassportCreated, boolean isValidFlag) {
                        // The check is asynchronous. If the fragment was detached in the meantime,
                        // nav() would give null, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if (isPassportCreated) {
                            nav().openRegistered(email);
                        } else {
                            // isValidFlag is passed on as needVerify, which decides whether the
                            // next screen asks for a code.
                            nav().openNotRegistered(email, isValidFlag);
                        }
                    }
                });
            }
        });
    }
}
