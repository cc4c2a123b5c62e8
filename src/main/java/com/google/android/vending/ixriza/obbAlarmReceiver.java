/*
 * Broadcast receiver that, on any intent it receives, asks the expansion downloader library to
 * start obbDownloaderService if a download is still required, printing the trace if the package
 * lookup fails.
 */
package com.google.android.vending.ixriza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class obbAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,intent, obbDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
