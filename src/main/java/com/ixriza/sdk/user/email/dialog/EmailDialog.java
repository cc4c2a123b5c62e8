/*
 * Entry activity, reachable by its route path, that reads the operation mode from the intent's
 * TYPE extra, puts the first screen for that mode in the container and sets a matching title.
 * SWITCH starts the switch screen and LOGIN the login screen, while every other value, including
 * REGISTER, BIND and a missing extra, starts the email input screen. Later screens come from the
 * base class's navigation methods.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.EmailInputFragment;
import com.ixriza.sdk.user.email.dialog.fragment.LoginFragment;
import com.ixriza.sdk.user.email.dialog.fragment.SwitchFragment;

@Route(path = "/omt_sdk_account_email/email/entry")
public class EmailDialog extends BaseDialogActivity  {
    /**
     * Mode values compared against opType and handed out by getType.
     */
    public static final int REGISTER = 1;
    public static final int BIND = 2;
    public static final int LOGIN = 3;
    public static final int SWITCH = 4;
    public static final String NEED_VERIFY  = "need_verify";

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra keeps 0, which matches no mode: the email input screen is shown and no
        // title is set.
        opType = getIntent().getIntExtra(TYPE, opType);
        if (savedInstanceState != null) {
            // A restored activity keeps the screens that the fragment manager restored.
        } else if (opType == SWITCH) {
            Fragment fragment = createFragment("switchFragment", SwitchFragment.class);
            // Added without a back stack entry, so this screen is the base and back from it
            // finishes the activity.
            fragmentManager.beginTransaction().add(R.id.container, fragment, "switchFragment")
                .commit();
        } else if(opType == LOGIN){
            Fragment fragment = createFragment("loginFragment", LoginFragment.class);
            fragmentManager.beginTransaction().add(R.id.container, fragment, "loginFragment")
                .commit();
        }else{
            Fragment fragment = createFragment("emailInputFragment", EmailInputFragment.class);
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment, "emailInputFragment").commit();
        }
        // Runs on restore too, because the title view is rebuilt by setContentView; unmatched
        // modes keep the layout's title.
        switch (opType) {
            case REGISTER:
                showTitle(getString(R.string.sdk_uc_reg_email_title));
                break;
            case BIND:
                showTitle(getString(R.string.sdk_bind_account_for_email_title));
                break;
            case SWITCH:
                showTitle(getString(R.string.sdk_switch_account_for_email_title));
                break;
            case LOGIN:
                showTitle(getString(R.string.sdk_login_view_title));
                break;
        }
    }

}
