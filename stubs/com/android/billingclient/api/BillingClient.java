// Stand-in for Google Play Billing Library 2.x's BillingClient: there is no Play Store here, so
// it answers as an account that pays for nothing. It connects, lists any SKU it is asked about,
// every billing flow ends with the user cancelling, and it owns no purchase to list or consume.
// A test may make billing unavailable (sAvailable), as on a device without Play billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, unlike the library, which throws when no listener is set or
         * pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The account's purchases not yet consumed; only a completed billing flow would add one. */
    private static final List<Purchase> sOwned = new ArrayList<>();
    /** False plays a device without Play billing: setup and every call answer BILLING_UNAVAILABLE. */
    private static boolean sAvailable = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private int connectionCode() {
        if (!sAvailable) {
            return BillingResponseCode.BILLING_UNAVAILABLE;
        }
        return connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The client counts as connected at once, before the setup callback runs, whereas the
        // library answers SERVICE_DISCONNECTED until setup has finished.
        connected = sAvailable;
        final int code = connectionCode();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(code));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = connectionCode();
        final List<SkuDetails> details = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            String currency = "USD";
            try {
                currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } catch (IllegalArgumentException e) {
                // a locale without a country keeps USD
            }
            // Every SKU asked about is listed at price 0, whereas Play lists only the app's
            // configured SKUs with their real prices.
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku)
                            .put("type", params.getSkuType()).put("price_amount_micros", 0L)
                            .put("price_currency_code", currency).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(code), code == BillingResponseCode.OK ? details : null);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = connectionCode();
        if (code == BillingResponseCode.OK) {
            // the user closes the payment sheet without paying
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return result(code);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        int code = connectionCode();
        List<Purchase> list = null;
        if (code == BillingResponseCode.OK) {
            list = new ArrayList<>();
            synchronized (sOwned) {
                for (Purchase p : sOwned) {
                    if (skuType.equals(p.getSkuType())) {
                        list.add(p);
                    }
                }
            }
        }
        return new Purchase.PurchasesResult(result(code), list);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        int code = connectionCode();
        final String token = params.getPurchaseToken();
        if (code == BillingResponseCode.OK) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (sOwned) {
                for (Purchase p : sOwned) {
                    if (p.getPurchaseToken().equals(token)) {
                        sOwned.remove(p);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final int answer = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(answer), token);
            }
        });
    }
}
