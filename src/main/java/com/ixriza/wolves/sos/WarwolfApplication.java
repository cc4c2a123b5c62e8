package com.ixriza.wolves.sos;

import android.content.Context;

import com.ixriza.sdk.entry.IxriZaApplication;

/**
 * Adds nothing beyond IxriZaApplication; attachBaseContext only forwards to the superclass.
 */
public class WarwolfApplication extends IxriZaApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
	}
}
