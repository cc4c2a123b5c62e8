/*
 * Shows the address from the arguments, and shows the code row only when verification was
 * requested. On done it validates the password pair, plus the code when required. Depending on the
 * dialog type from Navigation, it then binds the address to the current account or registers it.
 * In both cases success closes the activity through busy.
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
import com.ixriza.sdk.user.email.dialog.BaseDialogActivity;
import com.ixriza.sdk.user.email.dialog.EmailDialog;

/**
 * A new address: a password (and a code sent to it, when the server asks for one) registers it,
 * or binds it to the logged-in account in the bind dialog.
 */
public class NotRegisteredFragment extends EmailBaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_not_registered;
    }

    @Override
    protected void bindViews(View root) {
        final String email = argEmail();
        // Missing arguments mean no verification: the code row is hidden and an empty code is
        // sent.
        final boolean needVerify = getArguments() != null && getArguments().getBoolean(BaseDialogActivity.NEED_VERIFY);
        ((TextView) root.findViewById(R.id.tvEmail)).setText(email);
        root.findViewById(R.id.codeRow).setVisibility(needVerify ? View.VISIBLE : View.GONE);
        // The send-code button is wired even when its row is hidden. Its countdown starts only
        // after the server accepts the send, so a failed send leaves the button tappable.
        final CountDownButton sendCode = (CountDownButton) root.findViewById(R.id.btnSendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailManager.getInstance().sendVerifyCodeToEmailV5(getActivity(), email, EmailManager.CODE_TYPE_BIND, new UserApiActionCallback() {
                    @Override
                    public void onSuccess() {
                        sendCode.start();
                    }
                });
            }
        });
        final SendButton button = (SendButton) root.findViewById(R.id.btnDone);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                String pwd = text(R.id.etPassword);
                // Without verification the code is the empty string rather than null, so both
                // manager calls always receive a non-null value.
                String vcode = needVerify ? text(R.id.etCode) : "";
                // The two-argument checkPassword also compares against the repeat field. The code
                // is validated only when needVerify is true, because of the && in front of it.
                if (!CheckUtil.checkPassword(getContext(), pwd, text(R.id.etRePassword))
                        || (needVerify && !CheckUtil.checkVerifyCode(getContext(), vcode))) {
                    return;
                }
                // Any dialog type other than BIND registers.
                if (nav().getType() == EmailDialog.BIND) {
                    EmailManager.getInstance().bindWithEmail(getActivity(), email, pwd, vcode, busy(button, finishActivity()));
                } else {
                    EmailManager.getInstance().registerWithEmail(getActivity(), email, pwd, vcode, busy(button, finishActivity()));
                }
            }
        });
    }
}
