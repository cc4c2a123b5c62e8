/*
 * Collects the string names shared with the Unity side. BillingCallback holds the callback names
 * passed to nativeCallback, BillingParameterKey holds the JSON keys of each billing record, and
 * OneMTSDKCallback holds the SDK-ready name.
 */
package com.ixriza.wolves.bridge;

public class Constant {
    /**
     * The nested classes are inner classes but contain only compile-time constants, so they are
     * read as Constant.BillingCallback.X without any instance.
     */
    public class BillingCallback {
        public static final String BILLING_UPDATES = "OnBillingsUpdate";
        public static final String PURCHASE_FAILED = "OnPurchaseFailed";
        public static final String QUERY_FAILED = "OnQueryBillingsFailed";
        public static final String CONFIRM_FAILED = "OnConfirmBillingFailed";
        public static final String CONFIRM_SUCCESS = "OnConfirmBillingSuccess";
    }

    public class BillingParameterKey {
        public static final String BILLING_ORDER_ID = "orderId";
        public static final String BILLING_PRODUCT_ID = "productId";
        public static final String BILLING_PURCHASE_TOKEN = "token";
        public static final String BILLING_PURCHASE_UNIX_TIME = "time";
        public static final String BILLING_PURCHASE_STATE = "state";
        public static final String BILLING_PURCHASE_PRICE= "price";
        public static final String BILLING_PURCHASE_CURRENCY_CODE = "currencyCode";
    }

    public class OneMTSDKCallback {
        public static final String SDK_INITIALIZED = "OnSDKInitialized";
    }
}
