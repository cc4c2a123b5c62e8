/*
 * Tests the JavaScript bridge of the SDK web page: js calls the "social" interface as the page
 * would and returns the rspData of the answer. SocialTestBase has already started the core and
 * social modules against the local server. The tests cover reading user, config and player data,
 * an encryption round trip, page storage, package checks, the aid flag after login, sharing,
 * picture upload and save, link routing and closing the page.
 */
package com.ixriza.sdk.social.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;
import com.ixriza.sdk.social.SocialTestBase;
import com.ixriza.sdk.social.media.UrlRouter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import standin.SocialEndpoints;
import standin.StandInServer;

public class SocialJsInterfaceTest extends SocialTestBase {

    @Test
    public void pageReadsTheSdkAndKeepsItsStorage() throws Exception {
        // Setting the player before the page opens lets getGamePlayer return the name, player id
        // and server id.
        IxriZaCore.gameOnline("Wolf", "p-7", "s-2", "camp", "3");
        Activity page = openPage(StandInServer.baseUrl("community"));

        assertTrue(js(page, "getUser", "{}").has("sessionId"));
        JSONObject config = js(page, "getConfig", "{}");
        assertEquals("10001", config.getString("appId"));
        assertEquals(app.getPackageName(), config.getString("packageName"));
        JSONObject player = js(page, "getGamePlayer", "{}");
        assertEquals("Wolf p-7 s-2", player.getString("playerName") + " " + player.getString("playerId") + " " + player.getString("serverId"));

        String secret = js(page, "aesEncrypt", "{\"orignalString\":\"hello page\"}").getString("encryedString");
        // The encrypted text does not contain the plain words, and decrypting it gives back the
        // original.
        assertFalse(secret.contains("hello"));
        assertEquals("hello page", js(page, "aesDecrypt", "{\"encryedString\":\"" + secret + "\"}").getString("orignalString"));
        // without params the page still gets an answer, with no string in it
        assertFalse(js(page, "aesEncrypt", "\"\"").has("encryedString"));

        // set and remove give no answer; requests run on a pool, so the get is repeated
        send(page, "localStorageSetItem", "{\"key\":\"k\",\"item\":\"v1\"}");
        waitFor(() -> "v1".equals(js(page, "localStorageGetItem", "{\"key\":\"k\"}").optString("item")));
        send(page, "localStorageRemoveItem", "{\"key\":\"k\"}");
        // A removed key answers with no "item" field.
        waitFor(() -> !js(page, "localStorageGetItem", "{\"key\":\"k\"}").has("item"));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package is added to Robolectric's package manager, so the installed check finds it.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertTrue(js(page, "isPackageInstalled", "{\"packageName\":\"com.whatsapp\"}").getBoolean("result"));
        assertFalse(js(page, "isPackageInstalled", "{\"packageName\":\"com.other\"}").getBoolean("result"));

        // params may also come as the text of a JSON object
        assertFalse(js(page, "isPackageInstalled", "\"{\\\"packageName\\\":\\\"com.other\\\"}\"").getBoolean("result"));
        // A method the bridge does not know answers with the error "interface not exist".
        assertEquals("interface not exist", js(page, "openCamera", "{}").getString("error"));
        // after a login the FAQ server says whether this player's server shows the aid entry
        assertFalse(js(page, "isShowAid", "{}").getBoolean("isShowAid"));
        // The server id changes to "1" and a login event is posted; after that the aid flag, false
        // before, is expected to become true.
        IxriZaCore.gameOnline("Wolf", "p-7", "1", "camp", "3");
        EventBus.getDefault().post(new UserLoginedEvent("100001", "session"));
        waitFor(() -> js(page, "isShowAid", "{}").getBoolean("isShowAid"));

        // no IM module is installed
        assertFalse(js(page, "openIMAllConversations", "{}").getBoolean("result"));
    }

    @Test
    public void pageSharesToFacebook() throws Exception {
        final Activity page = openPage(StandInServer.baseUrl("community"));
        final ShadowActivity shadow = shadowOf(page);
        // js waits on the test thread, so this thread plays the user. It waits for the share
        // dialog started for a result, checks its link, then reports RESULT_OK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // the user posts in the share dialog the page opened
                    while (shadow.peekNextStartedActivityForResult() == null) {
                        Thread.sleep(20);
                    }
                    ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
                    assertEquals("https://game.example/p/1", dialog.intent.getStringExtra(ShareDialog.EXTRA_LINK));
                    IxriZaShare.onShareResult(dialog.requestCode, Activity.RESULT_OK, null);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
        // The page's answer arrives only after the share result is reported.
        assertTrue(js(page, "share", "{\"type\":1,\"url\":\"https://game.example/p/1\",\"title\":\"t\"}").getBoolean("result"));
    }

    @Test
    public void pageUploadsAndSavesPictures() throws Exception {
        // A 64 by 64 PNG is written to external storage as the file to upload; the base class has
        // already granted storage permissions.
        File picture = new File(Environment.getExternalStorageDirectory(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity page = openPage(StandInServer.baseUrl("community"));

        JSONObject upload = js(page, "uploadImage", "{\"url\":\"" + StandInServer.baseUrl("community") + "upload\",\"path\":\""
                + picture.getPath() + "\",\"params\":{\"topic\":\"9\"}}");
        assertTrue(upload.getBoolean("result"));
        assertEquals(1, SocialEndpoints.UPLOADS.size());
        // The URL from the server's upload answer is the source that saveImage downloads.
        String url = upload.getJSONObject("data").getString("url");

        JSONObject saved = js(page, "saveImage", "{\"uri\":\"" + url + "\"}");
        assertTrue(saved.getBoolean("result"));
        assertTrue(new File(saved.getString("path")).length() > 0);
        assertEquals("social-web-image://" + saved.getString("path"), saved.getString("contentPath"));

        // An upload request with no path answers result false.
        assertFalse(js(page, "uploadImage", "{\"url\":\"" + StandInServer.baseUrl("community") + "upload\"}").getBoolean("result"));
    }

    @Test
    public void pageOpensLinksAndCloses() throws Exception {
        Activity page = openPage(StandInServer.baseUrl("community"));
        // A forum post link is opened from the game activity as the SDK page, with action
        // postDetails and param_postId 42 in its URL.
        send(page, "openLink", "{\"link\":\"https://forum.example/post/42\"}");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent post = shadowOf(game).getNextStartedActivity();
        Uri postUrl = Uri.parse(post.getStringExtra(SocialWebViewActivity.KEY_URL));
        assertEquals("postDetails", postUrl.getQueryParameter("action"));
        assertEquals("42", postUrl.getQueryParameter("param_postId"));

        // Any other link opens unchanged in the SDK page.
        send(page, "openLink", "{\"link\":\"https://news.example/today\"}");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("https://news.example/today", shadowOf(game).getNextStartedActivity().getStringExtra(SocialWebViewActivity.KEY_URL));

        // a link that no installed app opens is left, and the game goes on
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // reaching the next line shows this call returned normally and started nothing.
        UrlRouter.openExternalUrl("www.example.com/today");
        assertNull(shadowOf(game).getNextStartedActivity());

        send(page, "closePage", "{}");
        // closePage finishes the page, and no further activity is started.
        waitFor(page::isFinishing);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
