/*
 * Handles an address the server already knows. It shows the address and logs in with the typed
 * password, closing the activity on success. It can also move to the reset-password screen inside
 * the same dialog for the same address.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

/**
 * A registered address: its password logs in.
 */
public class RegisteredFragment extends EmailBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_registered;
    }

    @Override
    protected void bindViews(View root) {
        // Taken from the arguments rather than a text field, so the address cannot be edited here;
        // it is null if the arguments are missing.
        final String email = argEmail();
        ((TextView) root.findViewById(R.id.tvEmail)).setText(email);
        final SendButton button = (SendButton) root.findViewById(R.id.btnDone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                String pwd = text(R.id.etPassword);
                // Only the password is validated; the address is used as the arguments gave it.
                if (CheckUtil.checkPassword(getContext(), pwd)) {
                    EmailManager.getInstance().loginWithEmail(getActivity(), email, pwd, busy(button, finishActivity()));
                }
            }
        });
        root.findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates inside this dialog through Navigation, unlike LoginFragment, which
                // opens a separate reset dialog.
                nav().openResetPwd(email);
            }
        });
    }
}
