/*
 * Source-only int constants for PurchaseBilling.state, from Unknown (0) to Completed (3).
 */
package com.ixriza.wolves.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseState {
    int Unknown = 0;
    int Pending = 1;
    int Purchased = 2;
    int Completed = 3;
}
