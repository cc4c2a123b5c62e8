/*
 * Receives a source tag, a subject such as a URL, and stack trace text.
 */
package com.ixriza.sdk.component.preload;

/**
 * Hears preload failures.
 */
public interface EventReportProvider {

    void report(String where, String what, String exception);
}
