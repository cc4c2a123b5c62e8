/*
 * Activity, reachable by its route path, that shows the forgotten-password screen titled as a
 * password reset. It forwards the intent's EMAIL extra to that screen as its argument, and later
 * screens go through the base class's navigation.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.ForgetEmailPasswordFragment;

@Route(path = "/omt_sdk_account_email/email/reset_pwd")
public class ResetPasswordDialog extends BaseDialogActivity {


  private String email;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getIntent() != null){
      // The email stays null when the extra is absent, and null is then put into the arguments as
      // is.
      email = getIntent().getStringExtra(EMAIL);
    }
    // A restored activity keeps the screen that the fragment manager restored.
    if (savedInstanceState == null) {
      ForgetEmailPasswordFragment forgetEmailPasswordFragment = new ForgetEmailPasswordFragment();
      Bundle bundle = new Bundle();
      bundle.putString(EMAIL,email);
      forgetEmailPasswordFragment.setArguments(bundle);
      // Added without a back stack entry, so back from this screen finishes the activity.
      fragmentManager.beginTransaction()
          .add(R.id.container, forgetEmailPasswordFragment, "forgetEmailPasswordFragment")
          .commit();
    }
    showTitle(getString(R.string.sdk_reset_password_title));
  }
}
