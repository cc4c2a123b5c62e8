/*
 * Stand-in for ARouter's IProvider: a routed service, created once and handed the application
 * context before first use.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
