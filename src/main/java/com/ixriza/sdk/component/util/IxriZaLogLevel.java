package com.ixriza.sdk.component.util;

import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SDK日志等级，取值同 {@link Log} 的等级，低于该等级的日志不输出
 */
@IntDef({Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT})
@Retention(RetentionPolicy.SOURCE)
public @interface IxriZaLogLevel {
}
