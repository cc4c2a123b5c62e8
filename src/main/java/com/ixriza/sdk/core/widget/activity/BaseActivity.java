package com.ixriza.sdk.core.widget.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * SDK 界面的基类。进程被回收后重建时，CrashHandler 对它重新拉起游戏
 * A FragmentActivity, so it is the LifecycleOwner that the SDK screens bind their work to.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    protected abstract void onCreateActivity(Bundle savedInstanceState);
}
