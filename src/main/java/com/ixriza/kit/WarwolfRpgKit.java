/*
 * Static device-probe helpers: CPU hardware identity and maximum frequency read from kernel proc
 * and sysfs files, process and system memory from ActivityManager, and a native hook for the asset
 * manager. Read failures in the CPU and per-process memory helpers are swallowed and mapped to
 * fallback values instead of exceptions.
 */
package com.ixriza.kit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class WarwolfRpgKit {
	public static String getCPU() {

		String result = "";
		try {
			// Slot 0 holds the first cpuinfo line containing "hardware" in any letter case, slot 1
			// the build's HARDWARE value; with no matching line the result is "&" followed by
			// Build.HARDWARE, and any exception leaves the whole result empty.
			String[] values = { "", "" };
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.toLowerCase().indexOf("hardware") != -1) {
					values[0] = line;
					break;
				}
			}
			values[1] = Build.HARDWARE;
			br.close();

			result = values[0] + "&" + values[1];
		} catch (Exception e) {
		}
		return result;
	}

	// Try to get max cpu core freq, 1600000 if it can't be read
	public static int getMaxCpuFreq() {
		FileReader fr = null;
		BufferedReader br = null;
		int f = 1600000;
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String line = br.readLine();
			f = Integer.parseInt(line.trim());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (null != fr) {
				try {
					fr.close();

				} catch (IOException ex) {
				}
			}
			if (null != br) {
				try {
					br.close();
				} catch (IOException ex) {
				}
			}
		}
		return f;
	}

	public static float getTotalUssMemory(Activity activity) {
		try {
			int[] pid = { android.os.Process.myPid() };
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);

			Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pid);
			// Private dirty pages come back in kilobytes, so dividing by 1024 gives megabytes,
			// e.g. 51200 kB becomes 50.0; any failure returns -1.
			return memoryInfo[0].getTotalPrivateDirty()/1024.0f;
		}catch(Exception e0){
			return -1.0f;
		}
	}
	public static long getTotalPssMemory(Activity activity) {
		try {
			int[] pid = { android.os.Process.myPid() };
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		    Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pid);
			float pss = (memoryInfo[0].getTotalPss()/1024.0f);
			// Same kilobyte-to-megabyte step, but the cast truncates toward zero, so 1535 kB gives
			// 1.
			return (long)pss;
		}catch(Exception e0){
			return -1;
		}
    }

	public static float getAvailMemory(Activity activity) {// available system memory in bytes
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public static long getFreeDiskSpace() {
		return 1024;
	}
	public static native void setAssetMgr(AssetManager ass);
}
