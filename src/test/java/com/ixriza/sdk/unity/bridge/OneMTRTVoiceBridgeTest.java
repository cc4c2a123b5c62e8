/*
 * Exercises the real-time voice bridge as Unity would. Calls go through OneMTSDKUnityBridge with
 * method_class OneMTRTVoice, and the engine's asynchronous events are read from standard output as
 * lines that begin with the UnitySendMessage prefix. setUp starts StandInServer, initialises the
 * core module on a fresh activity and nulls the cached voice singletons, so each test begins with
 * voice uninitialised. It also swaps System.out for a buffer that nextEvent scans, and tearDown
 * puts the real stream back. The tests check both the synchronous JSON answers and the order of
 * joinChannel, leaveChannel, onError, audio mixing and RTMP events.
 */
package com.ixriza.sdk.unity.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.ixriza.sdk.core.CoreModuleService;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.voice.rtvoice.agora.AgoraRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.RTVoiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.StandInServer;
import standin.VoiceEndpoints;

/** Unity's side of the voice bridge: calls through OneMTSDKUnityBridge, events from UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class OneMTRTVoiceBridgeTest {
    /**
     * Prefix of each printed event line; the rest of the line is JSON whose method_params holds
     * action and data.
     */
    private static final String EVENT = "UnitySendMessage NativeCallbackManager NativeCallback ";
    /**
     * The autoflushing PrintStream writes here, so each printed line is visible to nextEvent right
     * away.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    /**
     * Index of the first output line not yet scanned. It carries over between nextEvent calls in
     * one test, so each event is returned once and in order.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneMTSDKUnityBridge.activity = activity;
        new CoreModuleService().initModule(activity, SDKConfigManager.init(activity));
        // Nulling both cached instances makes u3d_initVoiceSDK build a new engine, so engine state
        // from an earlier test does not carry over.
        clear(RTVoiceManager.class, RTVoiceManager.getInstance(), "voiceInstance");
        clear(AgoraRTVoiceInstance.class, null, "instance");
        stdout = System.out;
        // Redirecting last keeps any setup output out of the buffer that is scanned for events.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /**
     * Sets a possibly private field to null through reflection; owner is null for a static field.
     */
    private static void clear(Class<?> type, Object owner, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    private static String call(String method, String params) {
        // Builds the request by string concatenation, so params must already be JSON text; null
        // leaves out method_params.
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"OneMTRTVoice\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    /** Waits for the next voice event Unity gets and answers "action data". */
    private String nextEvent() throws Exception {
        // Up to 500 rounds of 20 ms give each wait about ten seconds before it answers none.
        for (int i = 0; i < 500; i++) {
            // Idling the main looper runs posted callbacks, which may print events.
            shadowOf(Looper.getMainLooper()).idle();
            // The -1 limit keeps a trailing empty or partial line as the last element. The scan
            // stops before that element, so a line is parsed only after its newline has been
            // printed.
            String[] lines = printed.toString("UTF-8").split("\n", -1);
            for (; seen < lines.length - 1; seen++) {
                if (lines[seen].startsWith(EVENT)) {
                    // The seen++ here steps past the matched line, so the next call starts after
                    // it.
                    JSONObject params = new JSONObject(lines[seen++].substring(EVENT.length())).getJSONObject("method_params");
                    // Returned as the action, a space, then the data object's JSON, for example
                    // leaveChannel {}.
                    return params.getString("action") + " " + params.getJSONObject("data");
                }
            }
            Thread.sleep(20);
        }
        return "none";
    }

    @Test
    public void callsBeforeInitAnswerAsTheCodeSays() throws Exception {
        // Before init, joinChannel still answers code 1, but no event follows, as the final none
        // shows.
        assertEquals("{\"code\":1}", call("u3d_joinChannel", "{\"channelName\":\"guild7\",\"userId\":\"1234\"}"));
        assertEquals("{\"code\":1,\"result\":true}", call("u3d_enableLoudspeakerPlay", null));
        // The mixing duration reads -1 while nothing is loaded.
        assertEquals("{\"code\":1,\"result\":-1}", call("u3d_getAudioMixingDuration", null));
        assertEquals("none", nextEvent());
    }

    @Test
    public void joinWithServerTokenThenLeave() throws Exception {
        assertEquals("{\"code\":1}", call("u3d_initVoiceSDK", null));
        call("u3d_joinChannel", "{\"channelName\":\"guild7\",\"userId\":\"1234\"}");
        // The joinChannel event carries the channel and uid, and the server must have handed out a
        // token recorded as channel/uid.
        JSONObject joined = new JSONObject(nextEvent().substring("joinChannel ".length()));
        assertEquals("guild7", joined.getString("channel"));
        assertEquals("1234", joined.getString("uid"));
        assertTrue(VoiceEndpoints.TOKENS.containsValue("guild7/1234"));
        call("u3d_leaveChannel", "{\"channelName\":\"guild7\"}");
        assertEquals("leaveChannel {}", nextEvent());

        // A join as captain gets no token; the error arrives as an onError event with code -3, not
        // in the call's answer.
        call("u3d_joinChannel", "{\"channelName\":\"guild7\",\"userId\":\"captain\"}");
        JSONObject refused = new JSONObject(nextEvent().substring("onError ".length()));
        assertEquals("获取Token失败", refused.getString("errorMsg"));
        assertEquals(-3, refused.getInt("errorCode"));
    }

    @Test
    public void audioSettingsReachTheEngine() throws Exception {
        call("u3d_initVoiceSDK", null);
        String[] accepted = {"u3d_setAudienceClientRole", "u3d_setBroadcasterClientRole", "u3d_setChannelCommuniactionMode",
            "u3d_setChannelLiveBroadcastingMode", "u3d_enableAudio", "u3d_disableAudio", "u3d_mute", "u3d_unmute",
            "u3d_openMic", "u3d_closeMic", "u3d_muteUser {\"userId\":\"77\"}", "u3d_unmuteUser {\"userId\":\"77\"}",
            "u3d_setAudioVolumeIndicationInterval {\"interval\":200}", "u3d_adjustRecordingSignalVolume {\"volume\":500}",
            "u3d_adjustPlaybackSignalVolume {\"volume\":-3}", "u3d_adjustAudioMixingVolume {\"volume\":150}"};
        for (String c : accepted) {
            // Each entry is a method name with optional params JSON after the first space. The
            // whole entry is the assertion message, so a failure names the call; volumes such as
            // 500 and -3 still answer code 1.
            String[] m = c.split(" ", 2);
            assertEquals(c, "{\"code\":1}", call(m[0], m.length > 1 ? m[1] : null));
        }
        // The loudspeaker state set by open and close reads back through enableLoudspeakerPlay.
        call("u3d_openLoudspeaker", null);
        assertEquals("{\"code\":1,\"result\":true}", call("u3d_enableLoudspeakerPlay", null));
        call("u3d_closeLoudspeaker", null);
        assertEquals("{\"code\":1,\"result\":false}", call("u3d_enableLoudspeakerPlay", null));
        // 50% of the music stream's 15 steps rounds to step 8, which reads back as 800 / 15 = 53
        call("u3d_setMediaVolume", "{\"volume\":50}");
        assertEquals("{\"code\":1,\"result\":53}", call("u3d_getMediaVolume", null));
    }

    @Test
    public void mixingAndPublishing() throws Exception {
        call("u3d_initVoiceSDK", null);
        File song = File.createTempFile("song", ".mp3");
        // The duration metadata for the temp file is registered with the shadow retriever, so the
        // mixing duration reads 61000.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        call("u3d_startAudioMixing", "{\"filePath\":\"" + song.getPath() + "\",\"cycle\":1}");
        assertEquals("audioMixingStateChanged {\"errorCode\":0,\"state\":710}", nextEvent());
        assertEquals("{\"code\":1,\"result\":61000}", call("u3d_getAudioMixingDuration", null));
        call("u3d_setAudioMixingPosition", "{\"position\":3000}");
        assertEquals("{\"code\":1,\"result\":3000}", call("u3d_getAudioMixingCurrentPosition", null));
        // A negative position reads back as 0.
        call("u3d_setAudioMixingPosition", "{\"position\":-20}");
        assertEquals("{\"code\":1,\"result\":0}", call("u3d_getAudioMixingCurrentPosition", null));
        // Pause, resume and stop are all issued first; their three events queue in the buffer and
        // are then read in order as 711, 710 and 713.
        call("u3d_pauseAudioMixing", null);
        call("u3d_resumeAudioMixing", null);
        call("u3d_stopAudioMixing", null);
        assertEquals("audioMixingStateChanged {\"errorCode\":0,\"state\":711}", nextEvent());
        assertEquals("audioMixingStateChanged {\"errorCode\":0,\"state\":710}", nextEvent());
        assertEquals("audioMixingStateChanged {\"errorCode\":0,\"state\":713}", nextEvent());
        // A path that does not exist yields errorCode 701 with state 714.
        call("u3d_startAudioMixing", "{\"filePath\":\"" + song.getPath() + ".gone\",\"cycle\":1}");
        assertEquals("audioMixingStateChanged {\"errorCode\":701,\"state\":714}", nextEvent());

        // Adding the RTMP URL reports state 2, and removing it reports state 0, one event each.
        call("u3d_addPublishStreamUrlForUniCast", "{\"streamUrl\":\"rtmp://127.0.0.1/live/7\"}");
        assertEquals("rtmpStreamingStateChanged {\"errorCode\":0,\"state\":2}", nextEvent());
        call("u3d_removePublishStreamUrl", "{\"streamUrl\":\"rtmp://127.0.0.1/live/7\"}");
        assertEquals("rtmpStreamingStateChanged {\"errorCode\":0,\"state\":0}", nextEvent());
    }
}
