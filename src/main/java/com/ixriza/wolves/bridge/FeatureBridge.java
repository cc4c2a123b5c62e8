/*
 * Purchase, query and confirm requests each move to the activity's UI thread, register this object
 * again as the IxriZaBilling observer, and then call IxriZaBilling. An exception there becomes the
 * matching failure callback with the fixed codes FatalError and ItemNotOwned. Results come back
 * through the BillingObserver methods, which build JSON and forward it by name through
 * nativeCallback. A flag lets the SDK-initialized message go out only once per initialize call.
 */
package com.ixriza.wolves.bridge;

import android.support.annotation.NonNull;

import com.ixriza.wolves.pay.BillingObserver;
import com.ixriza.wolves.pay.PurchaseBilling;
import com.ixriza.wolves.pay.PurchaseErrorCode;
import com.ixriza.wolves.pay.impl.IxriZaBilling;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes Unity billing requests to IxriZaBilling and turns BillingObserver callbacks into named
 * nativeCallback messages carrying JSON.
 */
public class FeatureBridge implements BillingObserver {
    private UnityNativeBridge unityNativeBridge;
    /**
     * Set only by onSDKInitialized and cleared by initialize.
     */
    private boolean ixrizaSDKInitialized;

    public FeatureBridge(UnityNativeBridge unityNativeBridge) {
        initialize(unityNativeBridge);
    }

    public void initialize(UnityNativeBridge unityNativeBridge) {
        this.unityNativeBridge = unityNativeBridge;
        // Clearing the flag means a second call to initialize lets onSDKInitialized notify Unity
        // again.
        this.ixrizaSDKInitialized = false;
    }

    public void onSDKInitialized() {
        // Calls after the first return here, so Unity gets OnSDKInitialized at most once until the
        // next initialize; its content is null.
        if (ixrizaSDKInitialized) {
            return;
        }
        ixrizaSDKInitialized = true;
        unityNativeBridge.nativeCallback(Constant.OneMTSDKCallback.SDK_INITIALIZED, null);
    }

    public boolean isIxrizaSDKInitialized() {
        return ixrizaSDKInitialized;
    }

    public void purchase(final String orderId, final String productId, final String accountId) {
        // getActivity is read both here and inside run; a null activity at this point throws on
        // the caller's thread, outside the try below.
        unityNativeBridge.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The observer is set again before every billing call, so results go to this
                    // bridge even if another observer was registered in between.
                    IxriZaBilling.setObserver(unityNativeBridge.getActivity(), FeatureBridge.this);
                    IxriZaBilling.purchase(unityNativeBridge.getActivity(), orderId, productId, accountId);
                } catch (Exception e) {
                    // This failure is reported synchronously on the UI thread with a fixed code
                    // pair, whatever the actual exception was.
                    onPurchaseFailed(PurchaseErrorCode.FatalError, PurchaseErrorCode.ItemNotOwned);
                }
            }
        });
    }

    public void queryBillings() {
        unityNativeBridge.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IxriZaBilling.setObserver(unityNativeBridge.getActivity(), FeatureBridge.this);
                    IxriZaBilling.queryBillings(unityNativeBridge.getActivity());
                } catch (Exception e) {
                    onQueryBillingsFailed(PurchaseErrorCode.FatalError, PurchaseErrorCode.ItemNotOwned);
                }
            }
        });
    }

    public void confirmBilling(final String orderId, final String token, final boolean success) {
        unityNativeBridge.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IxriZaBilling.setObserver(unityNativeBridge.getActivity(), FeatureBridge.this);
                    IxriZaBilling.confirmBilling(unityNativeBridge.getActivity(), orderId, token, success);
                } catch (Exception e) {
                    onConfirmBillingFailed(PurchaseErrorCode.FatalError, PurchaseErrorCode.ItemNotOwned);
                }
            }
        });
    }

    @Override
    public void onBillingsUpdate(@NonNull List<PurchaseBilling> billingList) {
        // An empty list sends nothing, so Unity gets no update message for zero billings.
        if (billingList.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (PurchaseBilling billing : billingList) {
            // A record whose put throws is logged and left out while the others still go through;
            // for example, three billings with one failure send a two-element array.
            // JSONObject.put rejects NaN or infinite numbers, so the float price can trigger this.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constant.BillingParameterKey.BILLING_ORDER_ID, billing.orderId);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PRODUCT_ID, billing.productId);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PURCHASE_STATE, billing.state);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PURCHASE_UNIX_TIME, billing.time);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PURCHASE_TOKEN, billing.token);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PURCHASE_PRICE, billing.price);
                jsonObject.put(Constant.BillingParameterKey.BILLING_PURCHASE_CURRENCY_CODE, billing.currencyCode);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The content is the array's JSON text, one object per billing keyed by the
        // BillingParameterKey names.
        unityNativeBridge.nativeCallback(Constant.BillingCallback.BILLING_UPDATES, jsonArray.toString());
    }

    @Override
    public void onPurchaseFailed(int resultCode, int sdkResponseCode) {
        // The content is {"code":resultCode,"sdkCode":sdkResponseCode}; the query and confirm
        // failures use the same shape under their own callback names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", resultCode);
            jsonObject.put("sdkCode", sdkResponseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unityNativeBridge.nativeCallback(Constant.BillingCallback.PURCHASE_FAILED, jsonObject.toString());
    }

    @Override
    public void onQueryBillingsFailed(int resultCode, int sdkResponseCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", resultCode);
            jsonObject.put("sdkCode", sdkResponseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unityNativeBridge.nativeCallback(Constant.BillingCallback.QUERY_FAILED, jsonObject.toString());
    }

    @Override
    public void onConfirmBillingSuccess() {
        // Success carries no data, so the content is null.
        unityNativeBridge.nativeCallback(Constant.BillingCallback.CONFIRM_SUCCESS, null);
    }

    @Override
    public void onConfirmBillingFailed(int resultCode, int sdkResponseCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", resultCode);
            jsonObject.put("sdkCode", sdkResponseCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unityNativeBridge.nativeCallback(Constant.BillingCallback.CONFIRM_FAILED, jsonObject.toString());
    }
}
