/*
 * Dialog that changes the email account's password from the current password, a new one and its
 * confirmation. A tap on submit hides the keyboard, validates the three fields and, if they pass,
 * sends them through EmailManager. The submit button's busy state follows the request callback
 * from start to completion. The dialog closes on success or from its close button.
 */
package com.ixriza.sdk.user.email.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ViewUtil;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

public class ModifyEmailPwdDialog extends BaseDialog {
  
  /**
   * The constructor is private, so this factory is the only way to build the dialog.
   */
  public static ModifyEmailPwdDialog create(Activity activity) {
    return new ModifyEmailPwdDialog(activity);
  }
  
  private EditText oldPassword;
  private EditText newPassword;
  private EditText confirmPassword;
  private SendButton submitButton;
  
  private ModifyEmailPwdDialog(Activity activity) {
    super(activity);
  }
  
  @Override protected int getContentViewResId() {
    return R.layout.ixriza_user_change_password;
  }
  
  @Override protected void onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    oldPassword = (EditText) findViewById(R.id.etPassword);
    newPassword = (EditText) findViewById(R.id.etNewPassword);
    // Copy and paste are blocked on the new and confirmation fields, so each value has to be
    // typed; the current password field is left as is.
    ViewUtil.disableCopyAndPaste(newPassword);
    confirmPassword = (EditText) findViewById(R.id.etReNewPassword);
    ViewUtil.disableCopyAndPaste(confirmPassword);
    submitButton = (SendButton) findViewById(R.id.btnDone);
    TextView tvTitle = (TextView) findViewById(R.id.ivTitle);
    tvTitle.setText(activity.getString(R.string.sdk_change_password_title));
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        modify();
      }
    });
    // Cancelling is turned off, which leaves the close button and a successful change as the ways
    // this code dismisses it.
    this.setCancelable(false);
    findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }
  
  public void modify() {
    // The keyboard is hidden before validation, whether or not the check passes.
    if (getWindow() != null && getWindow().getDecorView() != null) {
      AppUtil.closeInputMethod(getWindow().getDecorView());
    }
    final String oldPwd = oldPassword.getText().toString();
    final String newPwd = newPassword.getText().toString();
    String confPwd = confirmPassword.getText().toString();
    // All three values go to one check; when it returns false no request is made and the fields
    // keep their text.
    if (CheckUtil.checkPassword(getContext(), oldPwd, newPwd, confPwd)) {
      UserApiActionCallback callback = new UserApiActionCallback() {
        @Override public void onStart() {
          // Each override calls super first, so the base callback's handling still runs before the
          // button state changes.
          super.onStart();
          submitButton.start();
        }
        
        @Override public void onComplete() {
          super.onComplete();
          submitButton.stop();
        }
        
        // Dismissal happens only here, so after a failed request the dialog stays open with its
        // fields filled.
        @Override public void onSuccess() {
          super.onSuccess();
          dismiss();
        }
      };
      // The host activity, not the dialog, is passed as the context for the request.
      EmailManager.getInstance().modifyEmailPassword(activity, oldPwd, newPwd, callback);
    }
  }
  
  
}
