/*
 * Receives billing outcomes: updates as a list of PurchaseBilling, failures as a result code plus
 * an SDK response code, and confirmation success with no data.
 */
package com.ixriza.wolves.pay;

import android.support.annotation.NonNull;

import java.util.List;

public interface BillingObserver {
    void onBillingsUpdate(@NonNull List<PurchaseBilling> billings);

    void onPurchaseFailed(int resultCode, int sdkResponseCode);

    void onQueryBillingsFailed(int resultCode, int sdkResponseCode);

    void onConfirmBillingSuccess();

    void onConfirmBillingFailed(int resultCode, int sdkResponseCode);
}
