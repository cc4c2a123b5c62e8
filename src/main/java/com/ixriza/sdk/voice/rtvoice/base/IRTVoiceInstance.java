/*
 * Defines the contract a real-time voice backend implements. It covers channel setup, joining and
 * leaving, speaker, mic and remote-mute control, stream publishing, background music and signal
 * volume. Channel mode and client role are plain ints, and source-only annotations mark which
 * constants each parameter is meant to take.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IRTVoiceInstance {

    /**
     * Declares no allowed values, so the compiler accepts any int here; only CHANNEL_MODE_NORMAL
     * and CHANNEL_MODE_COMMAND are meant for it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelMode {

    }

    /**
     * The Agora implementation maps these two values to the communication and live-broadcasting
     * profiles and ignores any other value.
     */
    int CHANNEL_MODE_NORMAL = 1;
    int CHANNEL_MODE_COMMAND = 2;

    /**
     * Marker for role parameters, with the same limits as ChannelMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientRole {

    }

    /**
     * The Agora implementation maps NORMAL to audience and COMMANDER to broadcaster.
     */
    int CLIENT_ROLE_NORMAL = 1;
    int CLIENT_ROLE_COMMANDER = 2;

    /**
     * 是否初始化了
     */
    boolean isInitialized();

    /**
     * 设置语音事件监听
     */
    void setOnVoiceEventListener(OnRTVoiceEventListener eventListener);

    /**
     * 设置频道模式
     */
    void setChannelMode(@ChannelMode int mode);

    /**
     * 设置频道用户角色
     */
    void setClientRole(@ClientRole int role);

    /**
     * 加入一个通话频道
     */
    void joinChannel(String channelName, String voiceId);

    /**
     * 退出语音频道
     */
    void leaveChannel(String channelName);

    /**
     * 开启多媒体
     */
    void enableAudio();

    /**
     * 禁用多媒体
     */
    void disableAudio();

    /**
     * 打开扬声器
     */
    void openSpeakerphone();

    /**
     * 关闭扬声器
     */
    void closeSpeakerphone();

    /**
     * 扬声器是否开启
     */
    boolean isSpeakerphoneEnabled();

    /**
     * 关闭麦克风
     */
    void closeMic();

    /**
     * 打开麦克风
     */
    void openMic();

    /**
     * 禁言所有语音
     */
    void mute();

    /**
     * 禁言指定用户语音
     */
    void mute(String userId);

    /**
     * 对所有用户取消静音
     */
    void unmute();

    /**
     * 对指定用户取消静音
     */
    void unmute(String userId);

    /**
     * 给单主播推流模式添加直播推流地址
     */
    void addPublishStreamUrlForUniCast(String url);

    /**
     * 给单主播推流模式移除直播推流地址
     */
    void removePublishStreamUrl(String url);

    /**
     * 开始播放背景音乐
     */
    void startAudioMixing(String filePath, int loopCount);

    /**
     * 停止播放背景音乐
     */
    void stopAudioMixing();

    /**
     * 暂停播放背景音乐
     */
    void pauseAudioMixing();

    /**
     * 重新播放背景音乐
     */
    void resumeAudioMixing();

    /**
     * 调节背景音乐音量
     */
    void adjustAudioMixingVolume(int volume);

    /**
     * 获取背景音乐播放时长
     */
    int getAudioMixingDuration();

    /**
     * 获取背景音乐当前播放位置
     */
    int getAudioMixingCurrentPosition();

    /**
     * 设置背景音乐播放开始的位置
     */
    void setAudioMixingPosition(int pos);

    /**
     * 指定录音音量在所有本地录音音量中所占的比例，范围0-400
     */
    void adjustRecordingSignalVolume(int volume);

    /**
     * 调整本地播放的所有远程用户的音量,范围0-400
     */
    void adjustPlaybackSignalVolume(int volume);
}
