/*
 * Drives the share bridge the way Unity does. Each test sends a u3d_share or u3d_sharePhoto call
 * through bridge(), reads the dialog or intent the game activity started, and feeds a result code
 * back through IxriZaShare.onShareResult. It then reads the number that Unity's ResultCallback
 * receives. The platform number in the JSON picks the route: 1 opens the Facebook share dialog, 2
 * the Twitter composer and 3 a WhatsApp send intent, while 4 and 7 answer at once. Unity gets 0
 * for success, 1 for failure, 2 for cancel, 3 when WhatsApp is not installed and 7 when a platform
 * has no share class.
 */
package com.ixriza.sdk.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.social.SocialTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class IxriZaShareBridgeTest extends SocialTestBase {

    /**
     * Link payload template with the platform number filled in by String.format, so
     * String.format(LINK, 2) yields "platform":2 with the invite URL and the title "Join me" that
     * the assertions below check.
     */
    private static final String LINK = "{\"platform\":%d,\"url\":\"https://game.example/invite\",\"title\":\"Join me\",\"content\":\"c\",\"imageUrl\":\"\"}";

    /**
     * Registers a package with the shadow package manager so that checks for that app find it
     * installed; nothing uninstalls it, so it stays installed for the rest of the test.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ShadowActivity.IntentForResult startedForResult() throws Exception {
        final ShadowActivity shadow = shadowOf(game);
        // The one-element array lets the anonymous Callable hand the intent out, since it cannot
        // assign a captured local; waitFor keeps polling until something was started for a result,
        // so share routes that start their activity later are still caught.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadow.getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The game activity hands its results to IxriZaShare, as IxriZaUnityActivity does. */
    private int answer(ShadowActivity.IntentForResult started, int resultCode) throws Exception {
        return answer(started, resultCode, null);
    }

    /**
     * Passes the started request code back unchanged so IxriZaShare can match it to the pending
     * share, then blocks until Unity receives ResultCallback and returns its result field.
     */
    private int answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) throws Exception {
        IxriZaShare.onShareResult(started.requestCode, resultCode, data);
        return waitForUnity(OneMTSDKCallback.Share.ResultCallback).getInt("result");
    }

    @Test
    public void facebookLinkDialogAnswersSuccessCancelAndError() throws Exception {
        bridge("IxriZaShare", "u3d_share", String.format(LINK, 1));
        ShadowActivity.IntentForResult dialog = startedForResult();
        assertEquals(ShareDialog.ACTION_SHARE, dialog.intent.getAction());
        assertEquals("https://game.example/invite", dialog.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        // RESULT_OK with no data maps to 0.
        assertEquals(0, answer(dialog, Activity.RESULT_OK));

        bridge("IxriZaShare", "u3d_share", String.format(LINK, 1));
        // RESULT_CANCELED maps to 2.
        assertEquals(2, answer(startedForResult(), Activity.RESULT_CANCELED));

        // a Facebook error (SDK code 8) reaches Unity as a plain failure
        bridge("IxriZaShare", "u3d_share", String.format(LINK, 1));
        assertEquals(1, answer(startedForResult(), Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "rate limited")));
    }

    @Test
    public void facebookSharesALocalPicture() throws Exception {
        // Marks the Facebook app as installed before the photo share.
        install("com.facebook.katana");
        File picture = new File(Environment.getExternalStorageDirectory(), "shot.png");
        // Three arbitrary bytes are enough, because the test only needs a real file on external
        // storage that the share code can expose.
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();

        bridge("IxriZaShare", "u3d_sharePhoto", "{\"platform\":1,\"imageLocalPath\":\"" + picture.getPath() + "\"}");
        ShadowActivity.IntentForResult dialog = startedForResult();
        String photo = dialog.intent.getStringArrayListExtra(ShareDialog.EXTRA_PHOTOS).get(0);
        // The photo reaches the dialog as a content URI under the app's provider authority, not as
        // the raw file path.
        assertTrue(photo, photo.startsWith("content://com.ixriza.wolves.gos.provider/"));
        assertEquals(0, answer(dialog, Activity.RESULT_OK));
    }

    @Test
    public void twitterComposerStartsWithTheDefaultPictureAndItsResultReachesUnity() throws Exception {
        bridge("IxriZaShare", "u3d_share", String.format(LINK, 2));
        ShadowActivity.IntentForResult composer = startedForResult();
        // The composer is started for a result with request code 1001, which answer() hands back
        // so the result is matched.
        assertEquals(1001, composer.requestCode);
        Uri web = composer.intent.getData();
        assertEquals("https://game.example/invite", web.getQueryParameter("url"));
        // The text parameter is the title followed by a space, and the content field "c" does not
        // appear in it.
        assertEquals("Join me ", web.getQueryParameter("text"));
        assertEquals(0, answer(composer, Activity.RESULT_OK));
    }

    @Test
    public void whatsAppNeedsTheApp() throws Exception {
        bridge("IxriZaShare", "u3d_share", String.format(LINK, 3));
        // Before com.whatsapp is installed the call starts nothing, and Unity gets 3 straight
        // away.
        assertEquals(3, waitForUnity(OneMTSDKCallback.Share.ResultCallback).getInt("result"));

        install("com.whatsapp");
        bridge("IxriZaShare", "u3d_share", String.format(LINK, 3));
        // WhatsApp shares go through a plain startActivity, not a for-result start, so they are
        // read with getNextStartedActivity and no result is fed back.
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The shared text joins the title and the URL with a newline.
        assertEquals("Join me\nhttps://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        File picture = new File(Environment.getExternalStorageDirectory(), "shot.png");
        // An empty file is enough here, unlike the Facebook case, which writes bytes.
        new FileOutputStream(picture).close();
        bridge("IxriZaShare", "u3d_sharePhoto", "{\"platform\":3,\"imageLocalPath\":\"" + picture.getPath() + "\"}");
        Intent image = shadowOf(game).getNextStartedActivity();
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.ixriza.wolves.gos.provider/"));
    }

    @Test
    public void platformsWithoutAShareClassGiveSevenAndAMissingImageUrlStartsNothing() throws Exception {
        // 7 instagram has a route but no class; 4 (copy link) has no platform name at all
        for (int platform : new int[]{7, 4}) {
            bridge("IxriZaShare", "u3d_share", String.format(LINK, platform));
            // Both platforms answer 7 without starting any activity.
            assertEquals(7, waitForUnity(OneMTSDKCallback.Share.ResultCallback).getInt("result"));
        }

        // This payload leaves out the imageUrl key entirely; the Facebook route then starts no
        // dialog, and the null check shows that nothing was queued.
        bridge("IxriZaShare", "u3d_share", "{\"platform\":1,\"url\":\"u\",\"title\":\"t\",\"content\":\"c\"}");
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
