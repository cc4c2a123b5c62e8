/*
 * Process-wide facade over an IRTVoiceInstance. A lazily created singleton holds the instance that
 * init receives. Every other public method first runs checkInitialized and then forwards to that
 * instance, clamping or dropping some arguments on the way. init must run before any other call;
 * otherwise ExceptionInInitializerError is thrown.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import android.text.TextUtils;

public class RTVoiceManager {
    /**
     * Null until init runs, and replaced by each later call to init.
     */
    private IRTVoiceInstance voiceInstance;

    private RTVoiceManager() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates exactly one instance even under concurrent first calls.
     */
    private static class SingletonHolder {
        private final static RTVoiceManager INSTANCE = new RTVoiceManager();
    }

    public static RTVoiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(IRTVoiceInstance voiceInstance, OnRTVoiceEventListener listener) {
        this.voiceInstance = voiceInstance;
        // The field is assigned before the check, so a null argument clears any earlier instance
        // and then throws.
        checkInitialized();
        if (listener != null) {
            this.voiceInstance.setOnVoiceEventListener(listener);
        }
        // Failure is reported only through the listener; with a null listener, an uninitialized
        // instance is kept silently and later calls still reach it.
        if (!voiceInstance.isInitialized() && listener != null) {
            listener.onInitializeError();
        }
    }

    private void checkInitialized() {
        if (this.voiceInstance == null) {
            // This is an Error, not an Exception, so catch (Exception) blocks in callers do not
            // intercept it.
            throw new ExceptionInInitializerError("OneMTRTVoice初始化错误");
        }
    }

    public void setChannelMode(int channelMode) {
        checkInitialized();
        voiceInstance.setChannelMode(channelMode);
    }

    public void setClientRole(int role) {
        checkInitialized();
        voiceInstance.setClientRole(role);
    }

    public void joinChannel(String channel, String voiceId) {
        checkInitialized();
        voiceInstance.joinChannel(channel, voiceId);
    }

    public void leaveChannel(String channel) {
        checkInitialized();
        voiceInstance.leaveChannel(channel);
    }

    public void enableAudio() {
        checkInitialized();
        voiceInstance.enableAudio();
    }

    public void disableAudio() {
        checkInitialized();
        voiceInstance.disableAudio();
    }

    public void openSpeakerphone() {
        checkInitialized();
        voiceInstance.openSpeakerphone();
    }

    public void closeSpeakerphone() {
        checkInitialized();
        voiceInstance.closeSpeakerphone();
    }

    public boolean isSpeakerphoneEnabled() {
        checkInitialized();
        return voiceInstance.isSpeakerphoneEnabled();
    }

    public void closeMic() {
        checkInitialized();
        voiceInstance.closeMic();
    }

    public void openMic() {
        checkInitialized();
        voiceInstance.openMic();
    }

    public void mute() {
        checkInitialized();
        voiceInstance.mute();
    }

    public void mute(String uid) {
        checkInitialized();
        voiceInstance.mute(uid);
    }

    public void unmute() {
        checkInitialized();
        voiceInstance.unmute();
    }

    public void unmute(String uid) {
        checkInitialized();
        voiceInstance.unmute(uid);
    }

    public void addPublishStreamUrlForUniCast(String url) {
        checkInitialized();
        // Null or empty URLs return quietly without reaching the instance; the same applies to
        // removePublishStreamUrl and startAudioMixing.
        if (TextUtils.isEmpty(url)) return;
        voiceInstance.addPublishStreamUrlForUniCast(url);
    }

    public void removePublishStreamUrl(String url) {
        checkInitialized();
        if (TextUtils.isEmpty(url)) return;
        voiceInstance.removePublishStreamUrl(url);
    }

    public void startAudioMixing(String filePath, int loopCount) {
        checkInitialized();
        if (TextUtils.isEmpty(filePath)) return;
        // Any loop count below -1 is raised to -1, so -5 becomes -1; values from -1 upward pass
        // through unchanged.
        if (loopCount < -1) {
            loopCount = -1;
        }
        voiceInstance.startAudioMixing(filePath, loopCount);
    }

    public void stopAudioMixing() {
        checkInitialized();
        voiceInstance.stopAudioMixing();
    }

    public void resumeAudioMixing() {
        checkInitialized();
        voiceInstance.resumeAudioMixing();
    }

    public void pauseAudioMixing() {
        checkInitialized();
        voiceInstance.pauseAudioMixing();
    }

    public void adjustAudioMixingVolume(int volume) {
        checkInitialized();
        // Clamped to 0..100, so 120 becomes 100 and -3 becomes 0.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        voiceInstance.adjustAudioMixingVolume(volume);
    }

    public int getAudioMixingDuration() {
        checkInitialized();
        return voiceInstance.getAudioMixingDuration();
    }

    public int getAudioMixingCurrentPosition() {
        checkInitialized();
        return voiceInstance.getAudioMixingCurrentPosition();
    }

    public void setAudioMixingPosition(int pos) {
        checkInitialized();
        // Only negative positions are corrected, to 0; nothing checks the value against
        // getAudioMixingDuration.
        if (pos < 0) {
            pos = 0;
        }
        voiceInstance.setAudioMixingPosition(pos);
    }

    public void adjustRecordingSignalVolume(int volume) {
        checkInitialized();
        // Unlike the mixing volume, no range is applied here or in adjustPlaybackSignalVolume; the
        // value reaches the instance as given.
        voiceInstance.adjustRecordingSignalVolume(volume);
    }

    public void adjustPlaybackSignalVolume(int volume) {
        checkInitialized();
        voiceInstance.adjustPlaybackSignalVolume(volume);
    }
}
