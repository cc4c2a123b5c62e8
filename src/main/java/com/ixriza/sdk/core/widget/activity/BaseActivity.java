package com.ixriza.sdk.core.widget.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 界面的基类。进程被回收后重建时，CrashHandler 对它重新拉起游戏
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    protected abstract void onCreateActivity(Bundle savedInstanceState);
}
