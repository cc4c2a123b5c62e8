/*
 * Plays a player through the e-mail account screens end to end against the local server. The flows
 * covered are registering from the start-new-game flow, logging in, binding a guest, switching
 * addresses, resetting and changing the password, verifying the address and the security password.
 * Each test drives real screens by typing into and clicking views found by id, using settle or
 * await between steps. Verification codes come from the server's outbox through mailedCode.
 * Outcomes are read from toasts, listener events, the fragment in the container and AccountManager
 * state. Most tests first register a fresh address with startNewGame, then call reset so the flow
 * under test begins without a session.
 */
package com.ixriza.sdk.user.email;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.entry.activity.AccountActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserCentreTestSupport;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.email.dialog.Navigation;
import com.ixriza.sdk.user.email.dialog.ResetPasswordDialog;
import com.ixriza.sdk.user.email.dialog.fragment.NotRegisteredFragment;
import com.ixriza.sdk.user.email.dialog.fragment.RegisteredFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.UserEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailAccountTest extends UserCentreTestSupport {

    private static int count;

    /**
     * The counter plus nanoTime gives every call a different address, so a registration never
     * lands on an address already in use.
     */
    private static String newEmail() {
        return "player" + (++count) + "-" + System.nanoTime() + "@example.com";
    }

    private static View screen(Activity dialog) {
        // Settling first lets pending requests and fragment changes finish before the view tree is
        // read.
        settle();
        return dialog.getWindow().getDecorView();
    }

    private static Fragment shown(Activity dialog) {
        // The fragment currently in the dialog's container, which tells which step of the flow is
        // on screen.
        return ((AppCompatActivity) dialog).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The e-mail input, then the new-address screen with its mailed code; submit registers or binds.
     */
    private void enterNewEmail(Activity dialog, String email, String pwd) {
        View root = screen(dialog);
        type(root, R.id.etEmail, email);
        click(root, R.id.btnDone);
        root = screen(dialog);
        // A new address leads to the not-registered screen, where a code must be sent before
        // registering.
        assertTrue(shown(dialog) instanceof NotRegisteredFragment);
        click(root, R.id.btnSendCode);
        // Waits for the send-code request to finish, so the code is in the outbox before
        // mailedCode reads it.
        settle();
        type(root, R.id.etCode, mailedCode(email));
        type(root, R.id.etPassword, pwd);
        type(root, R.id.etRePassword, pwd);
        click(root, R.id.btnDone);
    }

    /**
     * Registers the address through the start-new-game screens; returns its user id.
     */
    private String startNewGame(String email, String pwd) {
        // Logs in first, as a guest, so the start-new-game view has an account to leave.
        login();
        IxriZaAccount.showStartNewGameView(game);
        // The start-new-game screen is started by the game, while the e-mail dialog it leads to is
        // found among the application's started activities, hence next(app) below.
        click(screen(next(game)), R.id.btnEmail);
        enterNewEmail(next(app), email, pwd);
        // Registration ends in a reload event, and the following login reports the new user id.
        await("reload");
        return login();
    }

    @Test
    public void startANewGameWithAnEmail() {
        String guest = login();
        String email = newEmail();
        String userId = startNewGame(email, "secret1");
        // A fresh account must have a different id from the guest it replaced.
        assertTrue(!userId.equals(guest));
        assertEquals(email, IxriZaAccount.getUserInfo().getUserName());
        assertTrue(IxriZaAccount.isAccountBound());
    }

    @Test
    public void aLoginReachesAnAccountListenerThatUnregistersItself() {
        final StringBuilder heard = new StringBuilder();
        AccountManager.getInstance().registerAccountInfoChangedListener(new AccountManager.OnAccountInfoChangedListener() {
            @Override
            public void onAccountInfoChanged(AccountInfo accountInfo) {
                heard.append(accountInfo.getUserId());
                // Unregistering from inside the callback must not disturb delivery. If the
                // listener ran twice, heard would hold the id twice and the comparison would fail.
                AccountManager.getInstance().unregisterAccountInfoChangedListener(this);
            }
        });
        assertEquals(login(), heard.toString());
    }

    @Test
    public void emailLoginChecksTheInputAndTheServerRefusesAWrongPassword() {
        String email = newEmail();
        String userId = startNewGame(email, "secret1");
        // Drops the session so the e-mail dialog performs a real login.
        AccountManager.getInstance().reset();

        EmailManager.getInstance().showLoginEmailDialog(game, false);
        Activity dialog = next(app);
        View root = screen(dialog);
        // An empty address is refused on the device with a toast, before any request is sent.
        click(root, R.id.btnDone);
        assertEquals(app.getString(R.string.sdk_email_empty_tooltip), ShadowToast.getTextOfLatestToast());
        type(root, R.id.etEmail, "not-an-address");
        click(root, R.id.btnDone);
        assertEquals(app.getString(R.string.sdk_email_invalid_tooltip), ShadowToast.getTextOfLatestToast());
        type(root, R.id.etEmail, email);
        type(root, R.id.etPassword, "wrong-one");
        click(root, R.id.btnDone);
        settle();
        // This message comes from the server's reply, which is why settle runs first.
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        type(root, R.id.etPassword, "secret1");
        click(root, R.id.btnDone);
        // The right password reloads the user, and the next login must come back as the registered
        // user.
        await("reload");
        assertEquals(userId, login());
    }

    @Test
    public void bindTheGuestToAnEmailThenSwitchBack() {
        String email = newEmail();
        String first = startNewGame(email, "secret1");
        AccountManager.getInstance().reset();
        // After reset, a new login gives a guest, which is the account to bind.
        String guest = login();

        IxriZaAccount.showBindAccountView(game);
        click(screen(next(game)), R.id.btnEmail);
        String other = newEmail();
        enterNewEmail(next(app), other, "secret2");
        // Binding reports through onUserBound, while the user id stays the guest's, as checked
        // below.
        assertEquals("bound 0", await("bound"));
        assertTrue(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.EMAIL));
        assertEquals(guest, IxriZaAccount.getUserInfo().getUserId());

        // the first address has a saved session: choosing it logs in by that session
        EmailManager.getInstance().showSwitchEmailDialog(game);
        Activity dialog = next(app);
        View root = screen(dialog);
        // Goes to the other-address input. Typing an address the server knows opens the registered
        // screen instead of registration.
        click(root, R.id.btnOtherEmail);
        root = screen(dialog);
        type(root, R.id.etEmail, email);
        click(root, R.id.btnDone);
        settle();
        assertTrue(shown(dialog) instanceof RegisteredFragment);
        // Closed so that the next switch dialog starts fresh.
        dialog.finish();

        EmailManager.getInstance().showSwitchEmailDialog(game);
        dialog = next(app);
        ((android.widget.ListView) screen(dialog).findViewById(R.id.lvEmails)).getAdapter()
                .getView(1, null, null).performClick();
        await("reload");
        assertEquals(first, login());
    }

    @Test
    public void backReturnsToTheFirstAddressAfterItsScreenOpensForAnother() {
        EmailManager.getInstance().showSwitchEmailDialog(game);
        Activity dialog = next(app);
        screen(dialog);
        ((Navigation) dialog).openRegistered("first@example.com");
        screen(dialog);
        ((Navigation) dialog).openResetPwd("first@example.com");
        screen(dialog);
        ((Navigation) dialog).openRegistered("second@example.com");
        screen(dialog);
        // Two backs pop the second registered screen and the reset screen. The address shown
        // afterwards proves each back-stack entry kept its own address.
        dialog.onBackPressed();
        dialog.onBackPressed();
        View root = screen(dialog);
        assertTrue(shown(dialog) instanceof RegisteredFragment);
        assertEquals("first@example.com", ((TextView) root.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void resetAForgottenPasswordChangeItAndVerifyTheEmail() {
        String email = newEmail();
        startNewGame(email, "secret1");
        AccountManager.getInstance().reset();

        EmailManager.getInstance().showLoginEmailDialog(game, false);
        Activity login = next(app);
        click(screen(login), R.id.tvForgetPwd);
        Activity dialog = next(app);
        assertTrue(dialog instanceof ResetPasswordDialog);
        View root = screen(dialog);
        type(root, R.id.etEmail, email);
        click(root, R.id.btnSendCode);
        settle();
        // Picks a six-digit code sure to differ from the mailed one: 111111 if the mailed code is
        // 000000, otherwise 000000.
        type(root, R.id.etCode, "000000".equals(mailedCode(email)) ? "111111" : "000000");
        type(root, R.id.etPassword, "secret3");
        type(root, R.id.etRePassword, "secret3");
        click(root, R.id.btnDone);
        settle();
        assertEquals("Wrong verification code.", ShadowToast.getTextOfLatestToast());
        type(root, R.id.etCode, mailedCode(email));
        click(root, R.id.btnDone);
        settle();
        // The right code finishes the reset dialog, leaving the login dialog beneath it still
        // open.
        assertTrue(dialog.isFinishing());
        root = screen(login);
        type(root, R.id.etEmail, email);
        type(root, R.id.etPassword, "secret3");
        click(root, R.id.btnDone);
        await("reload");
        login();

        EmailManager.getInstance().showModifyEmailPwdDialog(game);
        // The change and verify screens are shown as Dialogs, so dialog() finds their views.
        root = dialog();
        type(root, R.id.etPassword, "secret3");
        type(root, R.id.etNewPassword, "secret4");
        type(root, R.id.etReNewPassword, "secret4");
        click(root, R.id.btnDone);
        assertEquals("changed 1", await("changed"));

        EmailManager.getInstance().showVerifyEmailDialog(game);
        click(dialog(), R.id.btnDone);
        settle();
        // Verification mail is recorded as the address, then "verify", then further fields
        // separated by bars, so the newest entry must belong to this address.
        assertTrue(UserEndpoints.OUTBOX.get(UserEndpoints.OUTBOX.size() - 1).startsWith(email + "|verify|"));
    }

    @Test
    public void securityPasswordSetVerifyChangeAndClose() {
        String email = newEmail();
        startNewGame(email, "secret1");
        final SecurityPwdManager manager = SecurityPwdManager.getInstance();
        final StringBuilder results = new StringBuilder();
        UserApiActionCallback callback = new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                results.append("ok ");
            }
        };

        // Setting the security password turns the switch on once the request settles.
        manager.showSetSecurityPwdDialog(game);
        View root = dialog();
        type(root, R.id.etPassword, "safe11");
        type(root, R.id.etReNewPassword, "safe11");
        click(root, R.id.btnDone);
        settle();
        assertTrue(manager.isSecurityPwdSwitchChecked());

        // A wrong password shows the server's message and does not call the callback.
        manager.verifySecurityPwd(game, "safe00", callback);
        settle();
        assertEquals("Wrong security password.", ShadowToast.getTextOfLatestToast());
        manager.verifySecurityPwd(game, "safe11", callback);
        settle();
        manager.modifySecurityPwd(game, "safe11", "safe22", callback);
        settle();
        // Closing with the replaced password fails, so the switch stays on; only the new password
        // closes it.
        manager.closeSecurityPwd(game, "safe11", callback);
        settle();
        assertTrue(manager.isSecurityPwdSwitchChecked());
        manager.closeSecurityPwd(game, "safe22", callback);
        settle();
        assertFalse(manager.isSecurityPwdSwitchChecked());
        // Three successes: the right verify, the change, and the close with safe22. The failed
        // calls add nothing.
        assertEquals("ok ok ok ", results.toString());

        // A null callback is passed here, since only the switch state is checked afterwards.
        manager.setSecurityPwd(game, "safe33", null);
        settle();
        // Closing by a code mailed to the account's address needs no security password.
        manager.showCloseSecurityPwdByEmailDialog(game);
        root = dialog();
        click(root, R.id.btnSendCode);
        settle();
        type(root, R.id.etCode, mailedCode(email));
        click(root, R.id.btnDone);
        settle();
        assertFalse(manager.isSecurityPwdSwitchChecked());

        // the status is fetched from the server after a login
        String userId = AccountManager.getInstance().getUserId();
        // Builds the request body by hand: reqdata is a URL-encoded JSON object with userid and
        // safepassword, sent with the current session id. This way the server turns the password
        // on without the client knowing.
        String request = "{\"sessionid\":\"" + AccountManager.getInstance().getSessionId()
                + "\",\"reqdata\":\"%7B%22userid%22%3A%22" + userId + "%22%2C%22safepassword%22%3A%22x%22%7D\"}";
        assertTrue(UserEndpoints.answer("SafePass/set", request).contains("SUCCESS"));
        // Clearing the local account state means the status can only come back through the next
        // login.
        AccountManager.getInstance().clear();
        login();
        settle();
        assertTrue(manager.isSecurityPwdSwitchChecked());
    }
}
