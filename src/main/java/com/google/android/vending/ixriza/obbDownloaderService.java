/*
 * Supplies the expansion downloader service with its licensing inputs: the public key from the
 * app's manifest meta-data, the salt array, and the receiver class name the service uses for its
 * alarms.
 */
package com.google.android.vending.ixriza;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class obbDownloaderService extends DownloaderService {

	// Replace with the app's own random salt
	public static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6, 7,
		8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	
	@Override
	public String getPublicKey() {
		String public_key  = "";
		try {
			// Meta-data comes from this app's own package entry; if the lookup fails the trace is
			// printed and the initial empty string is returned.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = appInfo.metaData;
			public_key = data.getString("BASE64_PUBLIC_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return public_key;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return obbAlarmReceiver.class.getName();
	}

}
