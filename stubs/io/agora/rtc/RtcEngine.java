// Stand-in for the Agora voice SDK's RtcEngine (3.x API). There is no voice network here: joining
// a channel succeeds at once and leaving does too, each heard by the event handler on the main
// thread; roles, profiles, mutes, speaker, mixing and volumes are kept so the getters answer
// from them. No audio is captured, sent or played.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RtcEngine {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean speakerphone;
    private boolean localMuted;
    private boolean remoteMuted;
    private final Set<Integer> mutedUsers = new HashSet<>();
    private final Set<String> publishUrls = new HashSet<>();
    private int volumeIndicationInterval;
    private String mixingFile;
    private int mixingDuration;
    private int mixingPosition;
    private int mixingVolume = 100;
    private int recordingVolume = 100;
    private int playbackVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    public static String getErrorDescription(int error) {
        return error == Constants.ERR_INVALID_ARGUMENT ? "invalid argument" : "error " + error;
    }

    private void post(Runnable event) {
        mainHandler.post(event);
    }

    /**
     * The interval is only stored: onAudioVolumeIndication is never called here, whereas the Agora
     * SDK reports speaker volumes at that interval once it is above zero.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(final int role) {
        final int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            post(new Runnable() {
                public void run() {
                    handler.onClientRoleChanged(old, role);
                }
            });
        }
        return 0;
    }

    /**
     * A null or empty token is refused with onError and -2, though the Agora SDK accepts a null
     * token for apps without a certificate. A uid of 0 is reported back as 0 rather than as a uid
     * the SDK assigns, and elapsed is always 0.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channelName)) {
            post(new Runnable() {
                public void run() {
                    handler.onError(Constants.ERR_INVALID_ARGUMENT);
                }
            });
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        final boolean rejoin = channelName.equals(channel);
        channel = channelName;
        uid = optionalUid;
        joinedAt = SystemClock.elapsedRealtime();
        post(new Runnable() {
            public void run() {
                if (rejoin) {
                    handler.onRejoinChannelSuccess(channelName, optionalUid, 0);
                } else {
                    handler.onJoinChannelSuccess(channelName, optionalUid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            post(new Runnable() {
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
        }
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int userId, boolean muted) {
        if (muted) {
            mutedUsers.add(userId);
        } else {
            mutedUsers.remove(userId);
        }
        return 0;
    }

    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        publishUrls.add(url);
        // RUNNING is posted at once, with no connecting state first, unlike the SDK, which reports
        // the stream as connecting before it runs.
        streamState(url, Constants.RTMP_STREAM_PUBLISH_STATE_RUNNING);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (publishUrls.remove(url)) {
            streamState(url, Constants.RTMP_STREAM_PUBLISH_STATE_IDLE);
        }
        return 0;
    }

    private void streamState(final String url, final int state) {
        post(new Runnable() {
            public void run() {
                handler.onRtmpStreamingStateChanged(url, state, 0);
            }
        });
    }

    private void mixingState(final int state, final int error) {
        post(new Runnable() {
            public void run() {
                handler.onAudioMixingStateChanged(state, error);
            }
        });
    }

    /** The file's duration comes from its own metadata, as a player would read it. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (!new File(filePath).isFile()) {
            mixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_ERROR_CAN_NOT_OPEN);
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mixingDuration = ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            mixingDuration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        mixingFile = filePath;
        mixingPosition = 0;
        mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, 0);
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingFile != null) {
            mixingFile = null;
            mixingPosition = 0;
            mixingState(Constants.AUDIO_MIXING_STATE_STOPPED, 0);
        }
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingFile != null) {
            mixingState(Constants.AUDIO_MIXING_STATE_PAUSED, 0);
        }
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile != null) {
            mixingState(Constants.AUDIO_MIXING_STATE_PLAYING, 0);
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingFile == null ? 0 : mixingDuration;
    }

    /**
     * The position never advances while mixing plays; it changes only through
     * setAudioMixingPosition, unlike the SDK, whose position follows playback.
     */
    public int getAudioMixingCurrentPosition() {
        return mixingFile == null ? 0 : mixingPosition;
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile != null) {
            mixingPosition = mixingDuration > 0 ? Math.min(pos, mixingDuration) : pos;
        }
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }
}
