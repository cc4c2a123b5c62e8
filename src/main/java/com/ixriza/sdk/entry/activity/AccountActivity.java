/*
 * Builds one of four account screens in code from the view type in its intent. They are a user
 * centre whose buttons open the other screens, a bind screen, a shared switch or third-party login
 * screen, and a start-new-game screen. Each button hands its work to EmailManager,
 * SecurityPwdManager, FacebookManager or GoogleManager. Facebook and Google actions get a callback
 * that finishes the screen on success, while email and security-password dialogs leave it open.
 * When the intent asks for interception, Back is ignored, so the screen closes only through
 * finish.
 */
package com.ixriza.sdk.entry.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.entry.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.facebook.FacebookManager;
import com.ixriza.sdk.user.google.GoogleManager;

/**
 * The account screens: a title and one button for each way the account managers offer. Facebook
 * and Google answers come back here as activity results.
 */
public class AccountActivity extends Activity {

    /**
     * Extra keys shared with AccountActivityLauncher, which writes them into the starting intent.
     */
    static final String EXTRA_VIEW_TYPE = "view_type";
    static final String EXTRA_NEED_INTERCEPT = "need_intercept";

    /**
     * View types read from EXTRA_VIEW_TYPE; any other value, such as 5, falls to the user centre
     * in onCreate.
     */
    public static final int VIEW_SWITCH = 1;
    public static final int VIEW_START_NEW_GAME = 2;
    public static final int VIEW_BIND = 3;
    public static final int VIEW_USER_CENTER = 10;
    public static final int VIEW_THIRD_PARTY_LOGIN = 11;

    /**
     * Container from the layout; buttons appear in it in the order add is called.
     */
    private LinearLayout buttons;
    private boolean needIntercept;

    /**
     * Goes through the launcher's intent, which adds FLAG_ACTIVITY_NEW_TASK when the context is
     * not an activity, so an application context can also start this screen.
     */
    static void start(Context context, int viewType, boolean needIntercept) {
        context.startActivity(AccountActivityLauncher.intent(context, viewType, needIntercept));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_account_activity);
        buttons = (LinearLayout) findViewById(R.id.container);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // A missing extra means Back works normally.
        needIntercept = getIntent().getBooleanExtra(EXTRA_NEED_INTERCEPT, false);
        // Final locals let the anonymous listeners reach the activity and the managers, which are
        // fetched once per onCreate.
        final Activity activity = this;
        final EmailManager email = EmailManager.getInstance();
        final SecurityPwdManager securityPwd = SecurityPwdManager.getInstance();
        // A missing extra shows the user centre.
        int viewType = getIntent().getIntExtra(EXTRA_VIEW_TYPE, VIEW_USER_CENTER);
        switch (viewType) {
            case VIEW_BIND:
                title.setText(R.string.sdk_bind_account_title);
                add(R.id.btnEmail, R.string.sdk_email_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showBindEmailDialog(activity);
                    }
                });
                add(R.id.btnFacebook, R.string.sdk_facebook_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookManager.getInstance().bindFacebook(activity, new FinishOnSuccess());
                    }
                });
                add(R.id.btnGoogle, R.string.sdk_google_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoogleManager.getInstance().bindGoogle(activity, new FinishOnSuccess());
                    }
                });
                break;
            case VIEW_SWITCH:
            case VIEW_THIRD_PARTY_LOGIN:
                // Switch and third-party login share the same four buttons and differ only in
                // title.
                title.setText(viewType == VIEW_SWITCH ? R.string.sdk_switch_account_title : R.string.sdk_login_view_title);
                add(R.id.btnEmail, R.string.sdk_email_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showLoginEmailDialog(activity, false);
                    }
                });
                add(R.id.btnEmailSwitch, R.string.sdk_email_saved_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showSwitchEmailDialog(activity);
                    }
                });
                add(R.id.btnFacebook, R.string.sdk_facebook_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Facebook and Google login here go through loginUserCenter and close the
                        // screen on success.
                        FacebookManager.getInstance().loginUserCenter(activity, new FinishOnSuccess());
                    }
                });
                add(R.id.btnGoogle, R.string.sdk_google_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoogleManager.getInstance().loginUserCenter(activity, new FinishOnSuccess());
                    }
                });
                break;
            case VIEW_START_NEW_GAME:
                title.setText(R.string.sdk_start_new_game_title);
                add(R.id.btnEmail, R.string.sdk_email_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showStartNewGameDialog(activity);
                    }
                });
                break;
            default:
                title.setText(R.string.sdk_user_center_title);
                // These open a new AccountActivity on top of this one without interception, so
                // Back from the sub-screen returns to this centre.
                add(R.id.btnBind, R.string.sdk_bind_account_title, open(VIEW_BIND));
                add(R.id.btnSwitch, R.string.sdk_switch_account_title, open(VIEW_SWITCH));
                add(R.id.btnNewGame, R.string.sdk_start_new_game_title, open(VIEW_START_NEW_GAME));
                add(R.id.btnChangePassword, R.string.sdk_change_password_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showModifyEmailPwdDialog(activity);
                    }
                });
                add(R.id.btnVerifyEmail, R.string.sdk_email_verification_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        email.showVerifyEmailDialog(activity);
                    }
                });
                add(R.id.btnSetSecurityPwd, R.string.sdk_set_security_pwd_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityPwd.showSetSecurityPwdDialog(activity);
                    }
                });
                add(R.id.btnVerifySecurityPwd, R.string.sdk_verify_security_pwd_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityPwd.showVerifySecurityPwdDialog(activity);
                    }
                });
                add(R.id.btnModifySecurityPwd, R.string.sdk_modify_security_pwd_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityPwd.showModifySecurityPwdDialog(activity);
                    }
                });
                add(R.id.btnCloseSecurityPwd, R.string.sdk_close_security_pwd_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityPwd.showCloseSecurityPwdDialog(activity);
                    }
                });
                add(R.id.btnCloseSecurityPwdByEmail, R.string.sdk_close_security_pwd_by_email_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        securityPwd.showCloseSecurityPwdByEmailDialog(activity);
                    }
                });
                break;
        }
    }

    /**
     * Each button is created in code and given a resource id. The ids are distinct within every
     * screen this class builds.
     */
    private void add(int id, int textResId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(textResId);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    private View.OnClickListener open(final int viewType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes false, so a sub-screen opened from the centre never blocks Back,
                // even when this screen does.
                start(AccountActivity.this, viewType, false);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both managers; nothing here filters by requestCode.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With interception on, Back does nothing. The screen then closes only through finish, for
        // example after a successful Facebook or Google login or bind.
        if (!needIntercept) {
            super.onBackPressed();
        }
    }

    /**
     * Only onSuccess is overridden, so only success closes the screen from here.
     */
    private class FinishOnSuccess extends UserApiActionCallback {
        @Override
        public void onSuccess() {
            finish();
        }
    }
}
