/*
 * Exercises the IxriZaAccount entry points on top of UserCentreTestSupport, whose login, settle,
 * await, next, click, dialog and idle helpers and whose game and app fields are used throughout.
 * The tests cover guest login and session resume, a refused session, channel login and sync, which
 * account screens open, Facebook bind and a cancelled Facebook login, and Google sign-in with
 * achievements. Results come back as strings from await and as started activities read from
 * Robolectric shadows.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.ixriza.sdk.entry.activity.AccountActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCentreTestSupport;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxriZaAccountTest extends UserCentreTestSupport {

    @Test
    public void loginCreatesAGuestAndTheNextLoginResumesItsSession() {
        // login() returns the user id, and the second login further down must return that same id.
        String userId = login();
        String sessionId = AccountManager.getInstance().getLoginedAccount().getSessionId();
        // Type "01" is expected for the first, guest login, and no account is bound yet.
        assertEquals("01", IxriZaAccount.getUserInfo().getUserType());
        assertFalse(IxriZaAccount.isAccountBound());

        // After AccountManager is cleared, logging in again must give the same user id and session
        // id, so the saved session is resumed and no new guest is created.
        AccountManager.getInstance().clear();
        assertEquals(userId, login());
        assertEquals(sessionId, AccountManager.getInstance().getLoginedAccount().getSessionId());
    }

    @Test
    public void aRefusedSessionShowsTheReloadDialogAndTheNextLoginOffersOtherAccounts() {
        // Seeds a saved account with session "stale". Login must then show a TipDialog, and its
        // positive button must lead to a "reload" result.
        AccountManager.getInstance().saveAccountToSp("{\"userid\":\"1\",\"sessionid\":\"stale\"}");
        IxriZaAccount.login(game);
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        click(dialog(), R.id.positive_btn);
        await("reload");

        // After the reload, the next login must open AccountActivity with a Facebook button for
        // picking another account.
        IxriZaAccount.login(game);
        Activity screen = next(app);
        assertTrue(screen instanceof AccountActivity);
        assertTrue(screen.findViewById(R.id.btnFacebook) != null);
    }

    @Test
    public void channelLoginSyncAndBindStatus() {
        // An empty channel user id is expected to end in loginFailed, and a non-empty one in a
        // "login <userId>" result.
        IxriZaAccount.loginWithChannel(game, "gp", "");
        await("loginFailed");
        IxriZaAccount.loginWithChannel(game, "gp", "player-7");
        // "login " is 6 characters long, so substring(6) leaves only the user id; for example,
        // "login 42" gives "42".
        String userId = await("login ").substring(6);
        // A channel login is expected to have type "03", with email not bound.
        assertEquals("03", IxriZaAccount.getUserInfo().getUserType());
        assertFalse(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.EMAIL));

        final StringBuilder sync = new StringBuilder();
        UserApiActionCallback callback = new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                sync.append("ok ");
            }

            @Override
            public void onComplete() {
                sync.append("done ");
            }
        };
        // A sync for the logged-in user must call onSuccess and then onComplete; a sync for an
        // unknown id must call only onComplete, which gives "ok done done ".
        IxriZaAccount.sync(userId, callback);
        settle();
        IxriZaAccount.sync("no-such-user", callback);
        settle();
        assertEquals("ok done done ", sync.toString());
    }

    @Test
    public void accountViewsOpenOnlyForALoggedInUser() {
        // With nobody logged in, showUserCenter must show the data-failure toast and start no
        // activity.
        IxriZaAccount.showUserCenter(game);
        assertEquals(app.getString(R.string.sdk_failed_to_retrieve_data_tooltip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        login();
        IxriZaAccount.showUserCenter(game);
        Activity center = next(game);
        click(center.getWindow().getDecorView(), R.id.btnSwitch);
        // Each view is read from the "view_type" extra, with 0 as the default when the extra is
        // absent.
        assertEquals(AccountActivity.VIEW_SWITCH, shadowOf(center).getNextStartedActivity().getIntExtra("view_type", 0));
        IxriZaAccount.showBindAccountView(game);
        assertEquals(AccountActivity.VIEW_BIND, shadowOf(game).getNextStartedActivity().getIntExtra("view_type", 0));
        IxriZaAccount.showSwitchAccountView(game);
        assertEquals(AccountActivity.VIEW_SWITCH, shadowOf(game).getNextStartedActivity().getIntExtra("view_type", 0));
        IxriZaAccount.showStartNewGameView(game);
        assertEquals(AccountActivity.VIEW_START_NEW_GAME, shadowOf(game).getNextStartedActivity().getIntExtra("view_type", 0));
    }

    @Test
    public void facebookBindAndACancelledFacebookLoginReachTheListener() {
        login();
        IxriZaAccount.showBindAccountView(game);
        Activity bind = next(game);
        // The Facebook button in the bind view must start the Facebook login with
        // LoginManager.LOGIN_REQUEST_CODE. Feeding back RESULT_OK with an empty Intent is then
        // expected to bind, reported as "bound 2".
        click(bind.getWindow().getDecorView(), R.id.btnFacebook);
        idle(10);
        ShadowActivity.IntentForResult login = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, login.requestCode);
        shadowOf(bind).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals("bound 2", await("bound"));
        assertTrue(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.FACEBOOK));
        assertTrue(IxriZaAccount.isAccountBound());

        IxriZaAccount.showSwitchAccountView(game);
        Activity switchView = next(game);
        click(switchView.getWindow().getDecorView(), R.id.btnFacebook);
        idle(10);
        login = shadowOf(switchView).getNextStartedActivityForResult();
        // RESULT_CANCELED with a null data Intent in the switch view must reach the listener as
        // loginFailed.
        shadowOf(switchView).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        await("loginFailed");
    }

    @Test
    public void googleSignInBindsAndOpensAchievements() {
        final StringBuilder google = new StringBuilder();
        IxriZaAccount.setOnGoogleLoginListener(new OnGoogleLoginListener() {
            @Override
            public void onLoginSuccess() {
                google.append("login ");
            }
        });
        IxriZaAccount.setOnGoogleBindListener(new OnGoogleBindListener() {
            @Override
            public void onBindSuccess() {
                google.append("bound ");
            }

            @Override
            public void onBindFailed() {
                google.append("bindFailed ");
            }
        });
        GoogleManager.getInstance().setServerClientId("game-server-client");
        login();
        // Achievements are not unlockable until a Google sign-in has happened.
        assertFalse(IxriZaAccount.isGoogleAchievementUnlockable());

        // not signed in: signs in first, then opens achievements and binds the account
        IxriZaAccount.viewGoogleAchievementInfo();
        // viewGoogleAchievementInfo is expected to start sign-in for a result. Passing that
        // request code back through onGoogleLoginResult must then open achievements, notify the
        // listeners with "login bound " and report "bound 1".
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        IxriZaAccount.onGoogleLoginResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra("email", "p@example.com"));
        settle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        assertEquals("login bound ", google.toString());
        assertEquals("bound 1", await("bound"));
        assertTrue(IxriZaAccount.isGoogleAchievementUnlockable());

        IxriZaAccount.unlockGoogleAchievement("first-win");
        IxriZaAccount.incrementGoogleAchievement("first-win", 2);
        IxriZaAccount.showGoogleVideoOverlay();
        settle();
        boolean unlocked = false;
        // Passes if any log line under the tag "IxriZaSDK" ends in "true"; the test reads that as
        // an unlock or increment that went through.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IxriZaSDK")) {
            unlocked |= item.msg.endsWith("true");
        }
        assertTrue(unlocked);
        assertEquals("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }
}
