/*
 * Base of the two sdid stores. create picks the Android-id store or the advertising-id store by
 * the chinaVersion flag. Construction restores the id from the OMTSDID prefs, then from the
 * OriginalId key of two older prefs files, then from the SD card cache. Only when all of these are
 * empty does it call the subclass's loadSdId; a restored id is persisted again at once.
 * persistSdId upper-cases the id and writes it to prefs, and to the SD card unless it came from
 * there.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

abstract class SdIdStore {

    private static final String PREFS_NAME = "OMTSDID";
    private static final String SDID_KEY = "SDID";

    protected Context context;
    /**
     * volatile, so a value set by a load on another thread is visible to readers without locking.
     */
    protected volatile String sdId;
    private IdentifierPrefs prefs;

    // older storages, read as a fallback when no sdid has been saved yet
    private static final String SDK_ORIGINAL_ID_PREFS = "SdkOriginalId";
    private static final String DATA_REPORTS_PREFS = "DataReports";
    private static final String ORIGINAL_ID_KEY = "OriginalId";

    static SdIdStore create(Context context) {
        if (IxriZaIdentifier.chinaVersion) {
            return SettingsSdIdStore.getInstance(context);
        } else {
            return AdIdSdIdStore.getInstance(context);
        }
    }

    protected SdIdStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = new IdentifierPrefs(this.context, PREFS_NAME);
        // Calls loadSdId from inside the base constructor, before the subclass constructor body
        // and field initializers run, so an override may use only state that is already set.
        initSdId();
    }

    private void initSdId() {
        sdId = prefs.getString(SDID_KEY);
        if (TextUtils.isEmpty(sdId)) {
            IdentifierPrefs store = new IdentifierPrefs(context, SDK_ORIGINAL_ID_PREFS);
            String origin = store.getString(ORIGINAL_ID_KEY);
            if (TextUtils.isEmpty(origin)) {
                store = new IdentifierPrefs(context, DATA_REPORTS_PREFS);
                origin = store.getString(ORIGINAL_ID_KEY);
            }
            if (!TextUtils.isEmpty(origin)) {
                sdId = origin.toUpperCase();
            }
        }
        if(TextUtils.isEmpty(sdId)) {
            sdId = SdCardUtil.readCache(new SdCardUtil.DefaultEncryptor());
            // Marks an id read from the SD card, so persistSdId doesn't write the same value back
            // there.
            sdCardSaved = !TextUtils.isEmpty(sdId);
        }
        if(TextUtils.isEmpty(sdId)) {
            loadSdId();
        } else {
            persistSdId();
        }
    }

    private boolean sdCardSaved;

    String getCachedSdId() {
        return sdId;
    }

    protected String readPrefsSdId() {
        return prefs.getString(SDID_KEY);
    }

    protected void persistSdId() {
        if(!TextUtils.isEmpty(sdId)) {
            sdId = sdId.toUpperCase();
            saveToPrefs();
            if(!sdCardSaved) {
                saveToSdCard();
            }
        }
    }

    private void saveToPrefs() {
        prefs.putString(SDID_KEY, sdId);
    }

    private void saveToSdCard() {
        SdCardUtil.writeCache(sdId, new SdCardUtil.DefaultEncryptor());
    }

    abstract void loadSdId();

    abstract String getSdId();
}
