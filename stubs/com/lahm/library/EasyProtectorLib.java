/*
 * Stand-in for EasyProtector (com.lahm.library.EasyProtectorLib): the emulator check, done on the
 * Build properties that the stock Android emulators, the SDK images and the common PC emulators
 * report.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EasyProtectorLib {

    private static final String[] HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm_x86"};
    private static final String[] PRODUCT = {"sdk", "google_sdk", "sdk_x86", "sdk_gphone", "vbox86p", "emulator", "simulator"};
    private static final String[] MODEL = {"google_sdk", "emulator", "android sdk built for"};

    /**
     * @param callback told the properties that matched, when any did; may be null
     * @return whether the device looks like an emulator
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        List<String> found = new ArrayList<>();
        String fingerprint = lower(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("emulator")) {
            found.add("fingerprint=" + Build.FINGERPRINT);
        }
        if (matches(Build.HARDWARE, HARDWARE)) {
            found.add("hardware=" + Build.HARDWARE);
        }
        if (matches(Build.PRODUCT, PRODUCT)) {
            found.add("product=" + Build.PRODUCT);
        }
        if (matches(Build.MODEL, MODEL)) {
            found.add("model=" + Build.MODEL);
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) {
            found.add("manufacturer=" + Build.MANUFACTURER);
        }
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            found.add("brand/device=" + Build.BRAND + "/" + Build.DEVICE);
        }
        if (!found.isEmpty() && callback != null) {
            callback.findEmulator(found.toString());
        }
        return !found.isEmpty();
    }

    private static boolean matches(String value, String[] parts) {
        String v = lower(value);
        for (String part : parts) {
            if (v.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
