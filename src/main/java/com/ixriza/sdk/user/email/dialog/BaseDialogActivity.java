/*
 * Hosts a chain of screens in one container under a title bar with a back arrow and a close
 * button. A subclass adds the first screen in onCreate. Each open* method then replaces the
 * container's content with a screen whose tag and back stack entry share one name, and passes the
 * email (plus the verify flag) as arguments. Back pops one entry and finishes the activity once
 * the stack is empty, while a back stack listener hides the arrow whenever the stack empties.
 * opType is filled in by subclasses and read back through getType.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.NotRegisteredFragment;
import com.ixriza.sdk.user.email.dialog.fragment.RegisteredFragment;
import com.ixriza.sdk.user.email.dialog.fragment.ResetPasswordFragment;

public class BaseDialogActivity extends AppCompatActivity
    implements Navigation {

  /**
   * Shared keys: TYPE is read from the launching intent by subclasses, and EMAIL and NEED_VERIFY
   * name the arguments set on screens opened here.
   */
  public static final String TYPE = "type";
  public static final String EMAIL = "email";
  public static final String NEED_VERIFY = "need_verify";

  private View backButton;
  private TextView titleView;

  /**
   * Stays 0 unless a subclass assigns it, and is returned unchanged by getType.
   */
  public int opType;
  protected FragmentManager fragmentManager;
  /**
   * Created with the instance so that the same object can be added in onCreate and removed in
   * onDestroy.
   */
  private FragmentManager.OnBackStackChangedListener backStackListener = new BackStackChangedListener();


  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ixriza_user_email_base);
    titleView = (TextView) findViewById(R.id.tv_title);
    fragmentManager = getSupportFragmentManager();
    // updateBackButton is not called here, so the arrow keeps its layout visibility until the
    // first back stack change.
    fragmentManager.addOnBackStackChangedListener(backStackListener);
    // Prep title navigation
    backButton = findViewById(R.id.iv_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Routed through onBackPressed so the arrow pops one screen instead of closing everything.
        onBackPressed();
      }
    });
    findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Finishes the activity however many screens are stacked.
        finish();
      }
    });
  }

  /**
   * Returns the fragment already registered under the tag after removing it, or else a new
   * instance. One that a back stack entry of that name holds is not reused, so that each entry
   * keeps its own screen. If reflection cannot create the class, a plain empty Fragment is
   * returned instead.
   */
  protected Fragment createFragment(String tag, Class<? extends Fragment> fragmentClass) {
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    // Example: after openRegistered once, a second openRegistered finds the entry named
    // "RegisteredFragment" and so builds a fresh instance.
    for (int i = 0; fragment != null && i < fragmentManager.getBackStackEntryCount(); i++) {
      if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
        fragment = null;
      }
    }
    if (fragment == null) {
      try {
        fragment = fragmentClass.newInstance();
      } catch (Exception e) {
        fragment = new Fragment();
      }
    } else {
      // The removal is committed before the caller's replace transaction, which was begun earlier
      // but commits later, so the detached fragment can then be added again under the tag.
      fragmentManager.beginTransaction().remove(fragment).commit();
    }
    return fragment;
  }

  @Override public void openRegistered(String email) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment fragment = createFragment("RegisteredFragment", RegisteredFragment.class);
    Bundle bundle = new Bundle();
    bundle.putString(EMAIL, email);
    fragment.setArguments(bundle);
    // Back stack name equals the tag, which is what the loop in createFragment matches against;
    // popping restores the previous screen.
    transaction.replace(R.id.container, fragment, "RegisteredFragment");
    transaction.addToBackStack("RegisteredFragment");
    transaction.commit();
  }

  @Override public void openNotRegistered(String email, boolean needVerify) {

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment fragment = createFragment("NotRegisteredFragment", NotRegisteredFragment.class);
    Bundle bundle = new Bundle();
    bundle.putString(EMAIL, email);
    bundle.putBoolean(NEED_VERIFY, needVerify);
    fragment.setArguments(bundle);
    transaction.replace(R.id.container, fragment, "NotRegisteredFragment");
    transaction.addToBackStack("NotRegisteredFragment");
    transaction.commit();
  }

  @Override public void openResetPwd(String email) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment fragment = createFragment("ResetPasswordFragment", ResetPasswordFragment.class);
    Bundle bundle = new Bundle();
    bundle.putString(EMAIL, email);
    fragment.setArguments(bundle);
    transaction.replace(R.id.container, fragment, "ResetPasswordFragment");
    transaction.addToBackStack("ResetPasswordFragment");
    transaction.commit();

  }

  @Override public int getType() {
    return opType;
  }

  @Override public void onBackPressed() {
    // The null check covers a back press that arrives before onCreate has assigned the manager.
    if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStack();
    } else {
      finish();
    }
  }

  private void updateBackButton() {
    if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0) {
      // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
      backButton.setVisibility(View.INVISIBLE);
    } else {
      backButton.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (fragmentManager != null) {
      // Unregistering stops the manager from calling updateBackButton on a destroyed activity.
      fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

  }

  protected void showTitle(String title) {
    titleView.setText(title);
  }

  /**
   * A subclass can force the arrow on for a base screen, but the next stack change recomputes it.
   */
  protected void showBackButton() {
    backButton.setVisibility(View.VISIBLE);
  }

  private class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {

    @Override public void onBackStackChanged() {
      updateBackButton();
    }
  }

}
