/*
 * Produces the ifid, kept only in memory. It is the Android id for the China build or the Google
 * advertising id otherwise, falls back to a random UUID, and is upper-cased. It is computed on the
 * first successful call to getIfId and reused afterwards.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

/**
 * 该类用于生成IfId
 */
public class IfIdManager {

    private static volatile IfIdManager instance;
    private String ifId;

    private static final String VERSION_NAME = "1.0.0";

    private Context context;

    private IfIdManager(Context context) {
        this.context = context;
    }

    public static IfIdManager getInstance(Context context) {
        if(instance == null) {
            synchronized(IfIdManager.class) {
                if(instance == null) {
                    instance = new IfIdManager(context);
                }
            }
        }
        return instance;
    }

    public static String getVersion() {
        return VERSION_NAME;
    }

    String getIfId() {
        if(TextUtils.isEmpty(ifId)) {
            if (IxriZaIdentifier.chinaVersion) {
                ifId = IdentifierUtil.getAndroidId(context);
            } else { // 国际版
                // Checked before getAdId, which also throws on the main thread and blocks until
                // the ad id fetch is done.
                if (IdentifierUtil.isMainThread()) {
                    throw new RuntimeException("不能在主线程中调用getIfId方法来获取IfId !!!");
                }
                ifId = GoogleAdIdCache.getInstance(context).getAdId();
            }
            if (TextUtils.isEmpty(ifId)) {
                // Reached when the source gave null or empty, for example when no ad id was ever
                // fetched or stored.
                ifId = UuidManager.getInstance(context).getUuid();
            }
            if (!TextUtils.isEmpty(ifId)) {
                ifId = ifId.toUpperCase();
            }
        }
        return ifId;
    }

    String getCachedIfId() {
        // Doesn't block; null until getIfId has produced a value.
        return ifId;
    }
}
