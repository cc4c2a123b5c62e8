package com.ixriza.sdk.user.email.dialog.fragment;

import com.ixriza.sdk.user.email.R;

/**
 * The reset screen of its own dialog: the address may come empty, so it is typed here, and the
 * dialog closes once the password is reset.
 */
public class ForgetEmailPasswordFragment extends ResetPasswordFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_forget_password;
    }

    @Override
    protected String email() {
        return text(R.id.etEmail);
    }

    @Override
    protected void onResetDone() {
        getActivity().finish();
    }
}
