/*
 * Sets up each account test against the local StandInServer and gives helpers that drive the SDK's
 * screens and wait for what it reports. Before each test, the user-centre host is pointed at that
 * server for every environment, and the account modules are initialised on a fresh game activity.
 * The shared AccountManager is then reset, and only after that is the recording listener
 * installed. The listener turns each callback into a short string in events; await pulls matching
 * strings out while idle keeps the main looper and background requests moving. next, dialog, type
 * and click reach the screens the SDK opens, and mailedCode reads codes from the server's outbox.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import standin.UserEndpoints;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the account jobs against the stand-in user centre, with a game activity and a listener
 * that writes down what the game hears.
 */
public abstract class UserCentreTestSupport {

    /**
     * A synchronized list, but iterating it still needs a lock on the list itself, which await
     * takes.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected Application app;
    protected Activity game;

    /**
     * Each callback becomes one string, so tests match events by prefix; for example, a login by
     * user 42 records "login 42".
     */
    protected final OnUserCallbackListener listener = new OnUserCallbackListener() {
        @Override
        public void onUserLoginSuccess(IxriZaUserInfo userInfo) {
            events.add("login " + userInfo.getUserId());
        }

        @Override
        public void onUserLoginFailed() {
            events.add("loginFailed");
        }

        @Override
        public void onUserReload() {
            events.add("reload");
        }

        @Override
        public void onUserBound(int accountPlatform) {
            events.add("bound " + accountPlatform);
        }

        @Override
        public void onUserInfoChanged(int type, IxriZaUserInfo userInfo) {
            events.add("changed " + type);
        }
    };

    @Before
    public void setUpUserCentre() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IxriZaCore.setApplication(app);
        IxriZaHttp.init(app);
        ARouter.init(app);
        SDKConfig.UrlHostConfig host = new SDKConfig.UrlHostConfig();
        host.name = SdkHttpUrlManager.USER_CENTER;
        StandInServer.start();
        // The server has to be running before its base URL can be asked for.
        host.url = StandInServer.baseUrl(SdkHttpUrlManager.USER_CENTER);
        // Debug and beta get the same URL, so whichever environment the URL manager selects,
        // requests reach the local server.
        host.debugUrl = host.url;
        host.betaUrl = host.url;
        SdkHttpUrlManager.init(Collections.singletonList(host));
        // The game activity must exist before the modules are initialised, since each initModule
        // call receives it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaCore.setGameActivity(game);
        for (String module : new String[]{RouterPathConstants.ModulesInit.ACCOUNT_BASE, RouterPathConstants.ModulesInit.ACCOUNT_EMAIL,
                RouterPathConstants.ModulesInit.ACCOUNT_GOOGLE, RouterPathConstants.ModulesInit.ACCOUNT_FACEBOOK}) {
            ((IModuleService) ARouter.getInstance().build(module).navigation()).initModule(game, new SDKConfig());
        }
        // AccountManager is a shared singleton, so login state from an earlier test is cleared
        // before the listener is set.
        AccountManager.getInstance().reset();
        AccountManager.getInstance().saveV3LoginBusinessError(false);
        IxriZaAccount.setOnUserCallbackListener(listener);
    }

    @After
    public void logOut() {
        // Clears the login again so the next test starts with no session, whatever this one did.
        AccountManager.getInstance().reset();
        AccountManager.getInstance().saveV3LoginBusinessError(false);
    }

    /**
     * Runs the main looper until an event starting with the prefix arrives; returns it.
     */
    protected String await(String prefix) {
        // Up to 500 rounds of about 10 ms each, so roughly five seconds pass before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        // Removing the match means a second await with the same prefix waits for a
                        // later event. Returning at once keeps the removal from disturbing the
                        // running iteration.
                        events.remove(event);
                        return event;
                    }
                }
            }
            idle(10);
        }
        fail("no event " + prefix + " in " + events);
        return null;
    }

    protected static void idle(long ms) {
        // Runs queued main-looper tasks, then sleeps so background requests can finish and post
        // their results, then runs what they posted.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets background requests finish.
     */
    protected static void settle() {
        // Thirty rounds of idle, about 300 ms of waiting in all.
        for (int i = 0; i < 30; i++) {
            idle(10);
        }
    }

    protected String login() {
        IxriZaAccount.login(game);
        // Strips the six characters of "login ", so "login 42" yields "42".
        return await("login ").substring(6);
    }

    /**
     * The last code the stand-in mailed to this address.
     */
    protected static String mailedCode(String email) {
        // Scans from the newest mail backwards, so a code sent again wins over an older one.
        for (int i = UserEndpoints.OUTBOX.size() - 1; i >= 0; i--) {
            String mail = UserEndpoints.OUTBOX.get(i);
            // Entries for an address begin with the address and a bar; the code is taken as the
            // text after the last space.
            if (mail.startsWith(email + "|") && mail.contains("verification code ")) {
                return mail.substring(mail.lastIndexOf(' ') + 1);
            }
        }
        fail("no code mailed to " + email);
        return null;
    }

    /**
     * Creates the activity the given one (or the application) started last.
     */
    protected static Activity next(Object from) {
        // Takes the next started intent from the activity's or the application's shadow, which
        // consumes it. It then builds that activity class with the same intent and runs its full
        // setup.
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static View dialog() {
        // For screens shown as a Dialog rather than an activity: returns the decor view of the
        // dialog shown last.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
