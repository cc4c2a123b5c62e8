/*
 * Callbacks through which a voice backend reports channel, user, speaker, streaming, mixing and
 * error events, with user ids given as strings.
 */
package com.ixriza.sdk.voice.rtvoice.base;

public interface OnRTVoiceEventListener {

    void onJoinChannelSuccess(String channel, String uid);

    void onRejoinChannelSuccess(String channel, String uid);

    void onLeaveChannel();

    void onUserJoined(String uid);

    void onUserOffline(String uid);

    void onActiveSpeaker(String[] uids, int[] volumes);

    void onRtmpStreamingStateChanged(int state, int errCode);

    void onAudioMixingStateChanged(int state, int errCode);

    void onInitializeError();

    void onError(String error);
}
