package com.ixriza.sdk.identifier;

/**
 * Told on the main thread once IxriZaIdentifier has loaded all ids.
 */
public interface IdCompletionCallback {
    void onComplete();
}
