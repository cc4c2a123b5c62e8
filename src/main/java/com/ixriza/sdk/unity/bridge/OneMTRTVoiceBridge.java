/*
 * Drives a real-time voice session from Unity. u3d_initVoiceSDK creates an Agora-backed instance,
 * applies the volume-indication interval, and registers a listener with OneMTRTVoice. That
 * listener turns each voice event into an action name plus a data map for Unity. Every other u3d_
 * method reads its JSON keys, if any, and forwards one request to OneMTRTVoice's static API. The
 * interval is static, so it keeps its value across calls whichever bridge object handles them, and
 * u3d_initVoiceSDK is the only method here that initialises OneMTRTVoice.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.voice.rtvoice.agora.AgoraRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.IRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;
import com.ixriza.sdk.voice.rtvoice.base.OneMTRTVoice;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneMTRTVoiceBridge {

    private static final int ERROR_CODE_PERMISSION_DENIED = -1;
    private static final int ERROR_CODE_INITIALIZE_ERROR = -2;
    private static final int ERROR_CODE_OTHER = -3;
    private static final String ERROR_MESSAGE_PERMISSION_DENIED = "permissionDenied";
    private static final String ERROR_MESSAGE_INITIALIZE_ERROR = "InitializeError";


    /**
     * Every voice event goes to Unity under callback id OneMTSDKCallback.RTVoice.RTVoiceCallback
     * (1000). The event name is in "action" and its fields are in "data". Unity routes on the
     * action string, so renaming one breaks the handler on that side.
     */
    private void sendRTVoiceCallback(String action, HashMap data) {
        HashMap map = new HashMap(2);
        map.put("action", action);
        map.put("data", data);

        OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.RTVoice.RTVoiceCallback, map);
    }


    /**
     * Read only in initVoice, where it is passed by value to the new instance, so a later change
     * does not reach an instance already created. Example: set interval 200, then call
     * u3d_initVoiceSDK, and the instance gets 200; in the reverse order it gets 500.
     */
    private static int mAudioVolumeIndicationInterval = 500;


    Object u3d_initVoiceSDK() {
        initVoice();
        return null;
    }

    private void initVoice() {
        // Calling u3d_initVoiceSDK again creates another instance and registers another listener
        // through OneMTRTVoice.init.
        AgoraRTVoiceInstance agoraRTVoiceInstance = AgoraRTVoiceInstance.createInstance();
        agoraRTVoiceInstance.setAudioVolumeIndicationInterval(mAudioVolumeIndicationInterval);
        OneMTRTVoice.init(agoraRTVoiceInstance, new OnRTVoiceEventListener() {
            @Override
            public void onInitializeError() {
                // Initialisation failures and general errors share the action "onError"; Unity
                // tells them apart by errorCode: -2 with the fixed message "InitializeError" here,
                // or -3 with the SDK's own message below.
                HashMap map = new HashMap(2);
                map.put("errorMsg", ERROR_MESSAGE_INITIALIZE_ERROR);
                map.put("errorCode", ERROR_CODE_INITIALIZE_ERROR);
                sendRTVoiceCallback("onError", map);
            }

            @Override
            public void onJoinChannelSuccess(String channelName, String userId) {
                HashMap map = new HashMap(2);
                map.put("channel", channelName);
                map.put("uid", userId);
                sendRTVoiceCallback("joinChannel", map);
            }

            @Override
            public void onRejoinChannelSuccess(String channelName, String userId) {
                HashMap map = new HashMap(2);
                map.put("channel", channelName);
                map.put("uid", userId);
                sendRTVoiceCallback("rejoinChannel", map);
            }

            @Override
            public void onError(String errorMsg) {
                HashMap map = new HashMap(2);
                map.put("errorMsg", errorMsg);
                map.put("errorCode", ERROR_CODE_OTHER);
                sendRTVoiceCallback("onError", map);
            }

            @Override
            public void onLeaveChannel() {
                // leaveChannel carries an empty data map, so Unity gets an empty "data" object
                // rather than none.
                HashMap map = new HashMap(1);
                sendRTVoiceCallback("leaveChannel", map);
            }

            @Override
            public void onUserJoined(String userId) {
                HashMap map = new HashMap(1);
                map.put("uid", userId);
                sendRTVoiceCallback("userJoinChannel", map);
            }

            @Override
            public void onUserOffline(String userId) {
                HashMap map = new HashMap(1);
                map.put("uid", userId);
                sendRTVoiceCallback("userLeaveChannel", map);
            }

            @Override
            public void onActiveSpeaker(String[] userId, int[] volume) {
                HashMap map = new HashMap(2);
                // User ids and volumes are sent as two JSON arrays exactly as the SDK supplied
                // them.
                map.put("userIds", userId);
                map.put("volumes", volume);
                sendRTVoiceCallback("activeSpeaker", map);
            }

            @Override
            public void onRtmpStreamingStateChanged(int state, int errorCode) {
                HashMap map = new HashMap(2);
                // state and errorCode are passed through unchanged, and each change is also logged
                // at error level.
                map.put("state", state);
                map.put("errorCode", errorCode);
                sendRTVoiceCallback("rtmpStreamingStateChanged", map);
                LogUtil.e("rtmpStreamingStateChanged");
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                HashMap map = new HashMap(2);
                map.put("state", state);
                map.put("errorCode", errorCode);
                sendRTVoiceCallback("audioMixingStateChanged", map);
            }
        });
    }

    Object u3d_setAudioVolumeIndicationInterval(JSONObject param) {
        try {
            // Only stores the value, which takes effect at the next u3d_initVoiceSDK; a missing or
            // non-integer "interval" is logged and the old value is kept.
            mAudioVolumeIndicationInterval = param.getInt("interval");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_joinChannel(JSONObject param) {
        try {
            // Both keys are required; if either is missing, nothing is joined and Unity gets no
            // event.
            String channelName = param.getString("channelName");
            String userId = param.getString("userId");
            OneMTRTVoice.joinChannel(channelName, userId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_leaveChannel(JSONObject param) {
        try {
            String channelName = param.getString("channelName");
            OneMTRTVoice.leaveChannel(channelName);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * The audience role is CLIENT_ROLE_NORMAL (1) and the broadcaster CLIENT_ROLE_COMMANDER (2).
     * The channel-mode calls below use CHANNEL_MODE_NORMAL (1) and CHANNEL_MODE_COMMAND (2).
     */
    Object u3d_setAudienceClientRole() {
        OneMTRTVoice.setClientRole(IRTVoiceInstance.CLIENT_ROLE_NORMAL);
        return null;
    }

    Object u3d_setBroadcasterClientRole() {
        OneMTRTVoice.setClientRole(IRTVoiceInstance.CLIENT_ROLE_COMMANDER);
        return null;
    }

    Object u3d_setChannelCommuniactionMode() {
        OneMTRTVoice.setChannelMode(IRTVoiceInstance.CHANNEL_MODE_NORMAL);
        return null;
    }

    Object u3d_setChannelLiveBroadcastingMode() {
        OneMTRTVoice.setChannelMode(IRTVoiceInstance.CHANNEL_MODE_COMMAND);
        return null;
    }

    Object u3d_enableAudio() {
        OneMTRTVoice.enableAudio();
        return null;
    }

    Object u3d_disableAudio() {
        OneMTRTVoice.disableAudio();
        return null;
    }

    Object u3d_muteUser(JSONObject param) {
        try {
            String userId = param.getString("userId");
            // Uses the single-user overload with the given id; u3d_mute calls the no-argument one.
            OneMTRTVoice.mute(userId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_unmuteUser(JSONObject param) {
        try {
            String userId = param.getString("userId");
            OneMTRTVoice.unmute(userId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_enableLoudspeakerPlay() {
        // Only reports whether the speakerphone is enabled and changes nothing; the Boolean
        // becomes the reply's "result", while u3d_openLoudspeaker and u3d_closeLoudspeaker change
        // the state.
        return OneMTRTVoice.isSpeakerphoneEnabled();
    }

    Object u3d_openLoudspeaker() {
        OneMTRTVoice.openSpeakerphone();
        return null;
    }

    Object u3d_closeLoudspeaker() {
        OneMTRTVoice.closeSpeakerphone();
        return null;
    }

    Object u3d_openMic() {
        OneMTRTVoice.openMic();
        return null;
    }

    Object u3d_closeMic() {
        OneMTRTVoice.closeMic();
        return null;
    }

    Object u3d_mute() {
        OneMTRTVoice.mute();
        return null;
    }

    Object u3d_unmute() {
        OneMTRTVoice.unmute();
        return null;
    }

    Object u3d_getMediaVolume() {
        // Reads the shared activity, which must be set before this runs; the returned volume
        // becomes the reply's "result".
        return OneMTRTVoice.getMediaVolume(OneMTSDKUnityBridge.activity);
    }

    Object u3d_setMediaVolume(JSONObject param) {
        try {
            int volume = param.getInt("volume");
            OneMTRTVoice.setMediaVolume(OneMTSDKUnityBridge.activity, volume);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_addPublishStreamUrlForUniCast(JSONObject param) {
        try {
            String url = param.getString("streamUrl");
            OneMTRTVoice.addPublishStreamUrlForUniCast(url);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_removePublishStreamUrl(JSONObject param) {
        try {
            String url = param.getString("streamUrl");
            OneMTRTVoice.removePublishStreamUrl(url);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_startAudioMixing(JSONObject param) {
        try {
            String fileName = param.getString("filePath");
            // "cycle" is passed unchanged as the cycle count.
            int cycleCount = param.getInt("cycle");
            OneMTRTVoice.startAudioMixing(fileName, cycleCount);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_stopAudioMixing() {
        try {
            OneMTRTVoice.stopAudioMixing();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_pauseAudioMixing() {
        try {
            OneMTRTVoice.pauseAudioMixing();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_resumeAudioMixing() {
        try {
            OneMTRTVoice.resumeAudioMixing();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_adjustAudioMixingVolume(JSONObject param) {
        // Only JSONException is caught, so a runtime exception from OneMTRTVoice propagates to the
        // dispatcher's reflective invoke and is reported as code Fail (0); the same holds for the
        // position and signal-volume methods below.
        try {
            int volume = param.getInt("volume");
            OneMTRTVoice.adjustAudioMixingVolume(volume);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    Object u3d_getAudioMixingDuration() {
        try {
            // Any exception yields null, which leaves "result" out of the reply while its code
            // stays Success, so Unity cannot tell a failed query from a method that returns
            // nothing.
            return OneMTRTVoice.getAudioMixingDuration();
        } catch (Exception e) {
            return null;
        }
    }

    Object u3d_getAudioMixingCurrentPosition() {
        try {
            return OneMTRTVoice.getAudioMixingCurrentPosition();
        } catch (Exception e) {
            return null;
        }
    }

    Object u3d_setAudioMixingPosition(JSONObject param) {
        // Only JSONException is caught here, and its stack trace goes to standard error rather
        // than LogUtil.
        try {
            int pos = param.getInt("position");
            OneMTRTVoice.setAudioMixingPosition(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_adjustRecordingSignalVolume(JSONObject param) {
        try {
            int volume = param.getInt("volume");
            OneMTRTVoice.adjustRecordingSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_adjustPlaybackSignalVolume(JSONObject param) {
        try {
            int volume = param.getInt("volume");
            OneMTRTVoice.adjustPlaybackSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
