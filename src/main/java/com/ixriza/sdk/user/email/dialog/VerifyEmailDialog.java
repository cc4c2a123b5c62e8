/*
 * Dialog that asks for an email address to verify, prefilled with the logged-in account's name. A
 * tap on send hides the keyboard, checks the address and, if it passes, calls
 * EmailManager.verifyEmail. The send button's busy state runs from the callback's onStart to
 * onComplete, and the dialog closes on success or from its close button. A question icon opens a
 * help entry.
 */
package com.ixriza.sdk.user.email.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

public class VerifyEmailDialog extends BaseDialog {
    
    /**
     * The constructor is private, so this factory is the only way to build the dialog.
     */
    public static VerifyEmailDialog create(Activity activity) {
        return new VerifyEmailDialog(activity);
    }
    
    private EditText emailInput;
    private SendButton sendButton;
    private ImageView faqButton;
    
    private VerifyEmailDialog(Activity activity) {
        super(activity);
    }
    
    @Override
    protected int getContentViewResId() {
        return R.layout.ixriza_user_verify_email;
    }
    
    @Override
    protected void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView tvTitle = (TextView) findViewById(R.id.ivTitle);
        tvTitle.setText(activity.getString(R.string.sdk_email_verification_title));
        emailInput = (EditText) findViewById(R.id.etEmail);
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // With no logged-in account the field starts empty and the address must be typed.
        String account = accountInfo == null ? "" : accountInfo.getName();
        emailInput.setText(account);
        sendButton = (SendButton) findViewById(R.id.btnDone);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    AppUtil.closeInputMethod(getWindow().getDecorView());
                }
                String email = emailInput.getText().toString();
                // A failed check sends nothing and leaves the typed text in place.
                if (CheckUtil.checkEmail(getContext(), email)) {
                    // The dialog is dismissed only from onSuccess; any other outcome keeps it open
                    // for another try.
                    EmailManager.getInstance().verifyEmail(activity, email, new UserApiActionCallback() {
                        @Override
                        public void onSuccess() {
                            dismiss();
                        }
    
                        @Override
                        public void onComplete() {
                            sendButton.stop();
                        }
    
                        @Override
                        public void onStart() {
                            sendButton.start();
                        }
                    });
                }
            }
        });
        
        faqButton = (ImageView) findViewById(R.id.verify_question);
        faqButton.setOnClickListener(new View.OnClickListener() {
            // 点击问号 faq 跳转
            @Override
            public void onClick(View v) {
                // The help key is passed exactly as written.
                SocialProvider.openFaqQuestion("100");
            }
        });
        
        // Cancelling is turned off, so the close button and a successful request are the ways this
        // code dismisses it.
        this.setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
}
