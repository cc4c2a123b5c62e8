/*
 * Static entry point for apps. Each voice call goes to RTVoiceManager.getInstance() inside a
 * try/catch that logs any Throwable to IxriZaLogger, so a failure in those calls never reaches the
 * caller. When such a call throws, the getters return a fallback: true for the speakerphone query
 * and -1 for mixing duration and position. The two media-volume methods call AudioVolumeHelper
 * directly and are not wrapped.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import android.content.Context;

import com.ixriza.sdk.component.logger.IxriZaLogger;

public class OneMTRTVoice {

    /**
     * 初始化RTVoice库
     */
    public static void init(IRTVoiceInstance voiceInstance, OnRTVoiceEventListener eventListener) {
        // Any error during setup is logged, not thrown, so the app keeps running without voice.
        try {
            RTVoiceManager.getInstance().init(voiceInstance, eventListener);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 设置频道模式
     */
    public static void setChannelMode(int mode) {
        try {
            // mode is a raw int here; values other than IRTVoiceInstance.CHANNEL_MODE_NORMAL or
            // CHANNEL_MODE_COMMAND are passed on unchecked.
            RTVoiceManager.getInstance().setChannelMode(mode);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 设置频道用户角色
     */
    public static void setClientRole(int role) {
        try {
            RTVoiceManager.getInstance().setClientRole(role);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }


    /**
     * 加入一个语音频道
     */
    public static void joinChannel(String channel, String voiceId) {
        try {
            // Returns once the request is handed on; with the Agora backend, success or failure
            // arrives later through OnRTVoiceEventListener.
            RTVoiceManager.getInstance().joinChannel(channel, voiceId);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 退出语音频道
     */
    public static void leaveChannel(String channel) {
        try {
            RTVoiceManager.getInstance().leaveChannel(channel);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 启用音频功能
     */
    public static void enableAudio() {
        try {
            RTVoiceManager.getInstance().enableAudio();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 禁用音频功能
     */
    public static void disableAudio() {
        try {
            RTVoiceManager.getInstance().disableAudio();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 打开扬声器
     */
    public static void openSpeakerphone() {
        try {
            RTVoiceManager.getInstance().openSpeakerphone();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 关闭扬声器
     */
    public static void closeSpeakerphone() {
        try {
            RTVoiceManager.getInstance().closeSpeakerphone();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 扬声器是否开启
     */
    public static boolean isSpeakerphoneEnabled() {
        try {
            return RTVoiceManager.getInstance().isSpeakerphoneEnabled();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
        // Reached only when the call threw; this fallback reports the speakerphone as on.
        return true;
    }

    /**
     * 关闭麦克风
     */
    public static void closeMic() {
        try {
            RTVoiceManager.getInstance().closeMic();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 打开麦克风
     */
    public static void openMic() {
        try {
            RTVoiceManager.getInstance().openMic();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 禁言所有语音
     */
    public static void mute() {
        try {
            RTVoiceManager.getInstance().mute();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 禁言指定用户语音
     */
    public static void mute(String userId) {
        try {
            // If a non-numeric userId makes the backend throw, the error is logged here instead of
            // reaching the caller.
            RTVoiceManager.getInstance().mute(userId);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 对所有用户取消静音
     */
    public static void unmute() {
        try {
            RTVoiceManager.getInstance().unmute();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 对指定用户取消静音
     */
    public static void unmute(String userId) {
        try {
            RTVoiceManager.getInstance().unmute(userId);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * Not wrapped in try/catch, unlike the voice calls, so anything AudioVolumeHelper throws
     * reaches the caller.
     */
    public static int getMediaVolume(Context context) {
        return AudioVolumeHelper.getVolume(context);
    }

    /**
     * Also unwrapped, so errors from AudioVolumeHelper propagate.
     */
    public static void setMediaVolume(Context context, int volume) {
        AudioVolumeHelper.setVolume(context, volume);
    }

    /**
     * 给单主播推流模式添加直播推流地址
     */
    public static void addPublishStreamUrlForUniCast(String url) {
        try {
            RTVoiceManager.getInstance().addPublishStreamUrlForUniCast(url);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 删除直播推流地址
     */
    public static void removePublishStreamUrl(String url) {
        try {
            RTVoiceManager.getInstance().removePublishStreamUrl(url);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 开始播放背景音乐
     */
    public static void startAudioMixing(String filePath, int loopCount) {
        try {
            // loopCount is passed to the backend unchanged.
            RTVoiceManager.getInstance().startAudioMixing(filePath, loopCount);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 停止播放背景音乐
     */
    public static void stopAudioMixing() {
        try {
            RTVoiceManager.getInstance().stopAudioMixing();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 调节背景音乐音量
     */
    public static void adjustAudioMixingVolume(int volume) {
        try {
            RTVoiceManager.getInstance().adjustAudioMixingVolume(volume);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 暂停播放背景音乐
     */
    public static void pauseAudioMixing() {
        try {
            RTVoiceManager.getInstance().pauseAudioMixing();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 重新播放背景音乐
     */
    public static void resumeAudioMixing() {
        try {
            RTVoiceManager.getInstance().resumeAudioMixing();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 获取背景音乐播放时长
     */
    public static int getAudioMixingDuration() {
        try {
            return RTVoiceManager.getInstance().getAudioMixingDuration();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
        // Returned only when the call threw; the Agora backend also returns -1 when it has no
        // engine, so callers cannot tell the two cases apart.
        return -1;
    }

    /**
     * 获取背景音乐当前播放位置
     */
    public static int getAudioMixingCurrentPosition() {
        try {
            return RTVoiceManager.getInstance().getAudioMixingCurrentPosition();
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
        // Same fallback as getAudioMixingDuration.
        return -1;
    }

    /**
     * 指定背景音乐播放位置
     */
    public static void setAudioMixingPosition(int position) {
        try {
            RTVoiceManager.getInstance().setAudioMixingPosition(position);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 调整录音音量
     */
    public static void adjustRecordingSignalVolume(int volume) {
        try {
            // The 0..400 clamp is done in the Agora backend, not here.
            RTVoiceManager.getInstance().adjustRecordingSignalVolume(volume);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

    /**
     * 调整本地播放的所有远程用户的音量
     */
    public static void adjustPlaybackSignalVolume(int volume) {
        try {
            // Passed on unclamped; the Agora backend limits it to 0..400.
            RTVoiceManager.getInstance().adjustPlaybackSignalVolume(volume);
        } catch (Throwable t) {
            IxriZaLogger.logError(t);
        }
    }

}
