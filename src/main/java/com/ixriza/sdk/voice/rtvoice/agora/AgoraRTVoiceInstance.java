/*
 * Wraps the Agora RtcEngine behind the IRTVoiceInstance contract as a single shared instance. The
 * first createInstance call reads the app id from SDKConfigManager and creates the engine with one
 * event handler. That handler turns engine callbacks, which carry int uids, into
 * OnRTVoiceEventListener calls with string uids. joinChannel first fetches a token over HTTP and
 * joins only inside the success callback, so joining is asynchronous. The control methods forward
 * to the engine and do nothing when rtcEngine is null, which isInitialized reports.
 */
package com.ixriza.sdk.voice.rtvoice.agora;

import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.voice.rtvoice.base.IRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AgoraRTVoiceInstance implements IRTVoiceInstance {

    /**
     * Passed as the optional info argument of each engine join that joinChannel makes.
     */
    private static final String CHANNEL_INFO_KEY = "ixriza_sdk_agora_channel_info";
    /**
     * Shared instance built by createInstance; volatile so the double-checked read sees a fully
     * constructed object.
     */
    private static volatile AgoraRTVoiceInstance instance;
    /**
     * Null when the constructor could not create the engine; every engine-using method checks it
     * first.
     */
    private RtcEngine rtcEngine;
    /**
     * Set through setOnVoiceEventListener and may be null, so each callback and error path checks
     * it before use.
     */
    private OnRTVoiceEventListener eventListener;
    /**
     * Volume report interval in milliseconds for enableAudioVolumeIndication; the constructor
     * applies 500, and later changes take effect on the next successful joinChannel.
     */
    private int audioVolumeInterval = 500;
    /**
     * Field initializers run before the constructor body, so this handler already exists when it
     * is passed to RtcEngine.create.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onWarning(int warn) {
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (eventListener != null) {
                // Engine uids are ints but the listener contract uses strings, so each uid goes
                // through String.valueOf, e.g. 12345 becomes "12345".
                eventListener.onJoinChannelSuccess(channel, String.valueOf(uid));
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onRejoinChannelSuccess(channel, String.valueOf(uid));
            }
        }

        @Override
        public void onError(int err) {
            // Turns the numeric engine error code into its text description, since the listener
            // only takes a string.
            String error = RtcEngine.getErrorDescription(err);
            if (eventListener != null) {
                eventListener.onError(error);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats rtcStats) {
            if (eventListener != null) {
                eventListener.onLeaveChannel();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onUserJoined(String.valueOf(uid));
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (eventListener != null) {
                eventListener.onUserOffline(String.valueOf(uid));
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (eventListener != null) {
                // Null or empty speaker lists are dropped, so the listener never receives
                // zero-length arrays.
                if (speakers != null && speakers.length > 0) {
                    try {
                        // Builds two parallel arrays where index i is one speaker, e.g. uid 7 at
                        // volume 120 and uid 9 at volume 40 give ["7","9"] and [120,40].
                        String[] uids = new String[speakers.length];
                        int[] volumes = new int[speakers.length];
                        for (int i = 0; i < speakers.length; i++) {
                            AudioVolumeInfo info = speakers[i];
                            uids[i] = String.valueOf(info.uid);
                            volumes[i] = info.volume;
                        }
                        eventListener.onActiveSpeaker(uids, volumes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            if (eventListener != null) {
                // Only state and error code are passed on; the url is dropped.
                eventListener.onRtmpStreamingStateChanged(state, errCode);
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            if (eventListener != null) {
                eventListener.onAudioMixingStateChanged(state, errorCode);
            }
        }
    };

    /**
     * Returns the shared instance and builds it on the first call. If the constructor throws
     * because the config has no agora app id, the exception reaches the caller and instance stays
     * null, so the next call tries again.
     */
    public static synchronized AgoraRTVoiceInstance createInstance() {
        if (instance == null) {
            synchronized (AgoraRTVoiceInstance.class) {
                if (instance == null) {
                    instance = new AgoraRTVoiceInstance();
                }
            }
        }
        return instance;
    }

    private AgoraRTVoiceInstance() {
        SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
        // A missing config, a missing agora section or an empty app id is logged and then rejected
        // with IllegalArgumentException, so no half-built instance is ever stored.
        if (sdkConfig == null || sdkConfig.agora == null || TextUtils.isEmpty(sdkConfig.agora.appId)) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("where", "AgoraRTVoiceInstance");
                map.put("what", "配置文件内容异常，agora节点异常");
                IxriZaLogger.logInfo("sdkConfig", map);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的agora内容是否正确！");
        }

        // Engine creation errors are logged, not rethrown. The instance is still returned with
        // rtcEngine null, isInitialized reports false, and engine methods do nothing.
        try {
            rtcEngine = RtcEngine.create(IxriZaCore.getApplicationContext(), sdkConfig.agora.appId, eventHandler);
            if (rtcEngine != null) {
                // Starts volume reports at the current interval so that onAudioVolumeIndication
                // begins to fire.
                rtcEngine.enableAudioVolumeIndication(audioVolumeInterval, 3, false);
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }
    }

    private void checkInitialized() {
        if (rtcEngine == null) {
            throw new ExceptionInInitializerError("要先初始化后才能进行此操作！");
        }
    }

    @Override
    public boolean isInitialized() {
        return rtcEngine != null;
    }

    @Override
    public void setOnVoiceEventListener(OnRTVoiceEventListener listener) {
        // Replaces any earlier listener; passing null stops delivery of engine events and join
        // errors.
        this.eventListener = listener;
    }

    /**
     * 设置频道模式
     */
    @Override
    public void setChannelMode(@ChannelMode int mode) {
        // Only the two declared modes are mapped: CHANNEL_MODE_NORMAL to the communication profile
        // and CHANNEL_MODE_COMMAND to live broadcasting. Any other value leaves the profile
        // unchanged.
        if (rtcEngine != null) {
            if (mode == CHANNEL_MODE_NORMAL) {
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            } else if (mode == CHANNEL_MODE_COMMAND) {
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            }
        }
    }

    /**
     * 设置频道用户角色
     */
    @Override
    public void setClientRole(@ClientRole int role) {
        if (rtcEngine != null) {
            // CLIENT_ROLE_COMMANDER maps to broadcaster and CLIENT_ROLE_NORMAL to audience; other
            // values are ignored.
            if (role == CLIENT_ROLE_COMMANDER) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            } else if (role == CLIENT_ROLE_NORMAL) {
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
        }
    }

    /**
     * Stores the interval with a floor of 10, e.g. 5 becomes 10 and 200 stays 200. It does not
     * touch the engine; the value is applied when the token request in joinChannel succeeds.
     */
    public void setAudioVolumeIndicationInterval(int interval) {
        if (interval < 10) {
            audioVolumeInterval = 10;
        } else {
            audioVolumeInterval = interval;
        }
    }

    /**
     * 加入一个通话频道
     */
    @Override
    public void joinChannel(final String channelName, final String voiceId) {
        if (rtcEngine != null) {
            // Joining takes two steps. First a token request goes to the sdkCommon base url with
            // the SDK and app versions plus the channel name and voice id. Then the engine joins
            // inside onSuccess. The method returns before either step finishes.
            IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                @Override
                public Observable<SdkHttpResult> generateObservable() {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("clientversion", IxriZaCore.getSdkVersion());
                    parameters.put("gameversion", IxriZaCore.getAppVersion());
                    Map<String, Object> body = new HashMap<>();
                    body.put("channelName", channelName);
                    body.put("voiceId", voiceId);
                    AgoraRTVoiceApiService voiceApiService = IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("sdkCommon"),
                            AgoraRTVoiceApiService.class);
                    return voiceApiService.getToken(SdkRequestBodyFactory.createRequestBody(parameters, body));
                }
            }, new SdkHttpResultObserver() {
                @Override
                protected void onSuccess(String data) throws Exception {
                    JSONObject jsonObject = new JSONObject(data);
                    // The response data must be a JSON object with a token field; if the field is
                    // missing, getString throws.
                    String token = jsonObject.getString("token");
                    // Re-applies volume reporting so that an interval changed through
                    // setAudioVolumeIndicationInterval takes effect for this join.
                    rtcEngine.enableAudioVolumeIndication(audioVolumeInterval, 3, false);
                    // voiceId becomes the engine uid, so it must be a decimal integer string such
                    // as "1024"; a value like "abc" makes Integer.valueOf throw
                    // NumberFormatException here.
                    rtcEngine.joinChannel(token, channelName, CHANNEL_INFO_KEY, Integer.valueOf(voiceId));
                }

                @Override
                protected void onFailed(Throwable e) {
                    // Keeps the base observer's failure handling, then tells the listener that the
                    // token fetch failed.
                    super.onFailed(e);
                    if (eventListener != null) {
                        eventListener.onError("获取Token失败");
                    }
                }
            });
        } else {
            if (eventListener != null) {
                // Without an engine no request is made; the listener, if one is set, gets an error
                // instead.
                eventListener.onError("Agora实例异常");
            }
        }
    }

    @Override
    public void leaveChannel(String channelName) {
        if (rtcEngine != null) {
            // The channelName argument is not used; the engine leaves whatever channel it is in.
            rtcEngine.leaveChannel();
        }
    }

    @Override
    public void enableAudio() {
        if (rtcEngine != null) {
            rtcEngine.enableAudio();
        }
    }

    @Override
    public void disableAudio() {
        if (rtcEngine != null) {
            rtcEngine.disableAudio();
        }
    }

    @Override
    public void openSpeakerphone() {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(true);
        }
    }

    @Override
    public void closeSpeakerphone() {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(false);
        }
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        if (rtcEngine != null) {
            return rtcEngine.isSpeakerphoneEnabled();
        }
        return false;
    }

    @Override
    public void closeMic() {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(true);
        }
    }

    @Override
    public void openMic() {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(false);
        }
    }

    @Override
    public void mute() {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(true);
        }
    }

    @Override
    public void mute(String userId) {
        if (rtcEngine != null) {
            // userId must parse as an int, as voiceId does in joinChannel, or Integer.valueOf
            // throws NumberFormatException.
            rtcEngine.muteRemoteAudioStream(Integer.valueOf(userId), true);
        }
    }

    @Override
    public void unmute() {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(false);
        }
    }

    @Override
    public void unmute(String userId) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(Integer.valueOf(userId), false);
        }
    }


    @Override
    public void addPublishStreamUrlForUniCast(String url) {
        if (rtcEngine != null) {
            // The false flag turns transcoding off, which matches the single-host push this method
            // is named for.
            rtcEngine.addPublishStreamUrl(url, false);
        }
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(url);
        }
    }

    @Override
    public void startAudioMixing(String filePath, int loopCount) {
        if (rtcEngine != null) {
            // Both flags are false, so the music is not local-only and does not replace the
            // microphone: it is mixed with the mic and sent to the channel, repeating loopCount
            // times.
            rtcEngine.startAudioMixing(filePath, false, false, loopCount);
        }
    }

    @Override
    public void stopAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
    }

    @Override
    public void pauseAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }
    }

    @Override
    public void resumeAudioMixing() {
        if (rtcEngine != null) {
            rtcEngine.resumeAudioMixing();
        }
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public int getAudioMixingDuration() {
        if (rtcEngine == null) {
            // -1 is returned when there is no engine.
            return -1;
        }
        return rtcEngine.getAudioMixingDuration();
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        if (rtcEngine == null) {
            return -1;
        }
        return rtcEngine.getAudioMixingCurrentPosition();
    }

    @Override
    public void setAudioMixingPosition(int pos) {
        if (rtcEngine != null) {
            rtcEngine.setAudioMixingPosition(pos);
        }
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        if (rtcEngine != null) {
            // Clamps to 0..400 before forwarding, e.g. -5 becomes 0 and 500 becomes 400; values in
            // range pass through unchanged.
            if (volume < 0) {
                volume = 0;
            } else if (volume > 400) {
                volume = 400;
            }
            rtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    @Override
    public void adjustPlaybackSignalVolume(int volume) {
        if (rtcEngine != null) {
            // Applies the same 0..400 clamp as adjustRecordingSignalVolume.
            if (volume < 0) {
                volume = 0;
            } else if (volume > 400) {
                volume = 400;
            }
            rtcEngine.adjustPlaybackSignalVolume(volume);
        }
    }
}
