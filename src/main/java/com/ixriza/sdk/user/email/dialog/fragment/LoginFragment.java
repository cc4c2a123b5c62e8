/*
 * Checks the typed address and password, then logs in through EmailManager, keeping the done
 * button busy and closing the activity on success. The forgot-password link opens a separate reset
 * dialog with whatever address is currently typed.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;

import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

/**
 * E-mail and password log in.
 */
public class LoginFragment extends EmailBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_login;
    }

    @Override
    protected void bindViews(View root) {
        final SendButton button = (SendButton) root.findViewById(R.id.btnDone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                String email = text(R.id.etEmail);
                String pwd = text(R.id.etPassword);
                // Because && short-circuits, the password is checked only after the address
                // passes, so at most one problem is reported per tap.
                if (CheckUtil.checkEmail(getContext(), email) && CheckUtil.checkPassword(getContext(), pwd)) {
                    EmailManager.getInstance().loginWithEmail(getActivity(), email, pwd, busy(button, finishActivity()));
                }
            }
        });
        root.findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens a separate dialog instead of navigating inside this one, and the
                // typed text may be empty.
                EmailManager.getInstance().showResetPwdDialog(getActivity(), text(R.id.etEmail));
            }
        });
    }
}
