/*
 * Converts between the music stream's volume index and a 0 to 100 percentage through the system
 * AudioManager. Both getVolume and setVolume fetch the stream maximum through getMaxVolume and
 * scale by it. Exceptions are caught inside each method; reads return -1 on failure and writes
 * only log.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import android.content.Context;
import android.media.AudioManager;

class AudioVolumeHelper {

    private static final int MAX_VOLUME_PERCENT = 100;

    /**
     * Returns -1 if the service lookup or the query throws, so callers see a non-positive maximum.
     */
    private static int getMaxVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            return -1;
        }
    }

    static int getVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = getMaxVolume(context);
            // A maximum of -1 or 0 becomes 1 so the division cannot fail, and the result is then
            // the raw index times 100.
            if (max <= 0) {
                max = 1;
            }
            // Rounded to the nearest percent. For example, 7 of max 15 gives 700/15 = 46.7, so 47.
            return Math.round(current * MAX_VOLUME_PERCENT / (float) max);
        } catch (Exception e) {
            return -1;
        }
    }

    static void setVolume(Context context, int percent) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = getMaxVolume(context);
            // Input outside 0..100 is clamped before scaling, so 150 becomes 100 and -5 becomes 0.
            if (percent > MAX_VOLUME_PERCENT) {
                percent = MAX_VOLUME_PERCENT;
            }
            if (percent < 0) {
                percent = 0;
            }
            // Rounded to the nearest step: 50% of max 15 gives 750/100 = 7.5, so 8.
            int volume = Math.round(percent * max / (float) MAX_VOLUME_PERCENT);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            // Failures are only printed and not rethrown, so the caller cannot tell that the
            // volume was left unchanged.
            e.printStackTrace();
        }
    }

}
