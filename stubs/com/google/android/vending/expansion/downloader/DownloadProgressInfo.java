// Stand-in for the Play APK-expansion downloader library's DownloadProgressInfo: bytes done and
// due, time left and speed, as the service reports them.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }

    /** A service's progress message carries total, progress, remaining and speed. */
    static DownloadProgressInfo fromBundle(Bundle b) {
        return new DownloadProgressInfo(b.getLong("total"), b.getLong("progress"), b.getLong("remaining"), b.getFloat("speed"));
    }
}
