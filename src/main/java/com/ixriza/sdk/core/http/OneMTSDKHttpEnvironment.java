/*
 * Names the server environments the SDK can target; IxriZaCore starts on RELEASE.
 */
package com.ixriza.sdk.core.http;

/**
 * SDK接口环境
 */
public enum OneMTSDKHttpEnvironment {
    DEV,
    DEBUG,
    BETA,
    RELEASE
}
