/*
 * Source-only int constants for billing results, passed as resultCode and sdkResponseCode. Success
 * is 0, errors run from 1 to 10, and there are two separate unknown values.
 */
package com.ixriza.wolves.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseErrorCode {
    int Success = 0;
    int NotSupportFeature = 1;
    int NotSupportProduct = 2;
    int UserCancel = 3;
    int FatalError = 4;
    int ItemAlreadyOwned = 5;
    int ItemNotOwned = 6;
    int NetworkDown = 7;
    int TimeOut = 8;
    int DependenceServiceNotInstall = 9;
    int ServiceBusy = 10;

    int UnknownSdkResponseCode = 9999;
    int Unknown = 1000;
}
