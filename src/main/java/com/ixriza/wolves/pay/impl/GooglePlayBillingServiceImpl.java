/*
 * Adapts the Play Billing client to the app's BillingService and BillingObserver contracts. Each
 * public request is wrapped in a ServiceRequest and run through executeServiceRequest, which
 * connects first when needed and sends connection failures to the matching observer callback. A
 * purchase first looks up the product's SKU details and then launches the billing flow. Results
 * come back through onPurchasesUpdated and are turned into PurchaseBilling records. Purchased but
 * unacknowledged records wait per SKU in mWaitQuerySkuDetailBillings until a second SKU query
 * supplies their price and currency, and only then reach the observer; every result and error
 * passes through this class's own observer methods.
 */
package com.ixriza.wolves.pay.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixriza.wolves.pay.BillingObserver;
import com.ixriza.wolves.pay.BillingService;
import com.ixriza.wolves.pay.PurchaseBilling;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * The class is its own listener for purchase updates, purchase-time SKU lookups and consume
 * results, so those callbacks share the fields below with the request methods.
 */
public class GooglePlayBillingServiceImpl implements BillingService,
    PurchasesUpdatedListener,
    SkuDetailsResponseListener,
    BillingObserver,
    ConsumeResponseListener {

  /**
   * Saved by purchase and read when the billing flow is launched from onSkuDetailsResponse, so a
   * second purchase before that callback overwrites it.
   */
  private String mAccountId;
  private String mOrderId;
  private Activity mActivity;
  private BillingObserver mObserver;
  private BillingClient mBillingClient;
  /**
   * True only after a setup callback reported OK and until a disconnect callback; while false,
   * each request opens a new connection before running.
   */
  private boolean mIsServiceConnected;

  /**
   * One deferred client call: execute runs once the client is connected, and
   * onServiceConnectFailed receives the mapped error code and the raw response code when setup
   * fails.
   */
  private interface ServiceRequest {
    void execute();
    void onServiceConnectFailed(int errCode, int subErrCode);
  }

  public GooglePlayBillingServiceImpl(Activity activity) {
    mActivity   = activity;
    // Registering this object as listener sends every purchase update to onPurchasesUpdated;
    // enablePendingPurchases allows purchases in the pending state.
    mBillingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build();
    mIsServiceConnected = false;
  }

  @Override
  public void setObserver(BillingObserver observer) {
    this.mObserver = observer;
  }

  @Override
  public void purchase(final String orderId, final String productId, final String accountId) {
    mAccountId = accountId;
    mOrderId = orderId;
    // The SKU lookup answers in this object's onSkuDetailsResponse, which launches the flow for
    // the first detail returned.
    executeServiceRequest(new ServiceRequest() {
      @Override
      public void execute() {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(skuList)
            .build();
        mBillingClient.querySkuDetailsAsync(params, GooglePlayBillingServiceImpl.this);
      }

      @Override
      public void onServiceConnectFailed(int errCode, int subErrCode) {
        onPurchaseFailed(errCode, subErrCode);
      }
    });
  }

  /**
   * Answers the price lookup started by querySkuDetailsForPurchasedBillings: each returned SKU
   * with waiting billings gets its price and currency filled in, and its list is cleared so a
   * later query leaves it out.
   */
  private SkuDetailsResponseListener mQuerySkuDetailsForPurchasedBillingsListner
      = new SkuDetailsResponseListener() {
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
        List<SkuDetails> skuDetailsList) {
      if (billingResult.getResponseCode() == BillingResponseCode.OK) {
        List<PurchaseBilling> billings = new ArrayList<>();
        for (SkuDetails sd : skuDetailsList) {
          String sku = sd.getSku();
          List<PurchaseBilling> pbs = mWaitQuerySkuDetailBillings.get(sku);
          if (pbs != null && pbs.size() > 0) {
            // The price comes in micros, so 1990000 micros gives 1.99.
            float price = sd.getPriceAmountMicros() / 1000000f;
            for(PurchaseBilling pb : pbs) {
              pb.price = price;
              pb.currencyCode = sd.getPriceCurrencyCode();
              billings.add(pb);
            }
            pbs.clear();
          }
        }
        // Skipped when no returned SKU had waiting billings, so this path never calls the observer
        // with an empty list.
        if (billings.size() > 0) {
          onBillingsUpdate(billings);
        }
      } else {
        Log.e("ixriza", "onSkuDetailsResponse query failed");
        onQueryBillingsFailed(
            convertErrorCode(billingResult.getResponseCode()),
            billingResult.getResponseCode());
      }
    }
  };

  /**
   * Keyed by SKU, it holds purchased, unacknowledged billings whose price is still unknown.
   * convertPurchaseBillings fills it and the listener above empties it per SKU; Hashtable methods
   * are synchronized.
   */
  private Hashtable<String, List<PurchaseBilling>> mWaitQuerySkuDetailBillings
      = new Hashtable<>();

  /**
   * Asks only for SKUs that still have waiting billings. Lists left empty by earlier deliveries
   * are skipped. A failure is reported as a failed query, and the billings keep waiting for the
   * next query that sees them.
   */
  private void querySkuDetailsForPurchasedBillings() {
    executeServiceRequest(new ServiceRequest() {
      @Override
      public void execute() {
        List<String> skuList = new ArrayList<>();
        Set<String> keys = mWaitQuerySkuDetailBillings.keySet();
        for (String key : keys) {
          List<PurchaseBilling> pbs = mWaitQuerySkuDetailBillings.get(key);
          if (pbs != null && pbs.size() > 0) {
            skuList.add(key);
          }
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(skuList)
            .build();
        mBillingClient.querySkuDetailsAsync(params, mQuerySkuDetailsForPurchasedBillingsListner);
      }

      @Override
      public void onServiceConnectFailed(int errCode, int subErrCode) {
        onQueryBillingsFailed(errCode, subErrCode);
      }
    });
  }

  @Override
  public void queryBillings() {
    executeServiceRequest(new ServiceRequest() {
      @Override
      public void execute() {
        // queryPurchases returns its result directly, so no listener is involved here.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingResponseCode.OK) {
          if (result.getPurchasesList() != null) {
            // Billings in state 2 are held back for pricing, so this list can be empty and those
            // billings arrive later in a separate update.
            onBillingsUpdate(convertPurchaseBillings(result.getPurchasesList()));
          }
        } else {
          onQueryBillingsFailed(
              convertErrorCode(result.getResponseCode()),
              result.getResponseCode());
        }
      }

      @Override
      public void onServiceConnectFailed(int errCode, int subErrCode) {
        onQueryBillingsFailed(errCode, subErrCode);
      }
    });
  }

  @Override
  public void confirmBilling(final String orderId, final String token, boolean consumable) {
    // Non-consumable billings are not consumed, and the observer gets no callback for them.
    if (!consumable) {
      return;
    }
    executeServiceRequest(new ServiceRequest() {
      @Override
      public void execute() {
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        // The outcome reaches onConsumeResponse, which reports success or the mapped failure.
        mBillingClient.consumeAsync(consumeParams, GooglePlayBillingServiceImpl.this);
      }

      @Override
      public void onServiceConnectFailed(int errCode, int subErrCode) {
        onConfirmBillingFailed(errCode, subErrCode);
      }
    });
  }

  /**
   * Every client call goes through here, so each request either runs now or after a connection
   * attempt.
   */
  private void executeServiceRequest(ServiceRequest request) {
    if (mIsServiceConnected) {
      request.execute();
    } else {
      startServiceConnection(request);
    }
  }

  private void startServiceConnection(final ServiceRequest request) {
    // Each call opens a fresh attempt carrying its own request; the flag is set before the request
    // runs, so calls it makes go straight through.
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult BillingResult) {
        mIsServiceConnected = BillingResult.getResponseCode() == BillingResponseCode.OK;
        if (request != null) {
          if (mIsServiceConnected) {
            request.execute();
          } else {
            request.onServiceConnectFailed(
                convertErrorCode(BillingResult.getResponseCode()),
                BillingResult.getResponseCode());
          }
        }
      }
      @Override
      public void onBillingServiceDisconnected() {
        // Only clears the flag; the next request reconnects.
        mIsServiceConnected = false;
      }
    });
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      if (purchases != null) {
        onBillingsUpdate(convertPurchaseBillings(purchases));
      }
    } else {
      // Failures such as a user cancel, mapped to 3, are reported as failed purchases.
      onPurchaseFailed(
          convertErrorCode(billingResult.getResponseCode()),
          billingResult.getResponseCode());
    }
  }

  @Override
  public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      // An OK answer without details means the product was not found; 2 matches the code
      // convertErrorCode gives ITEM_UNAVAILABLE.
      if (skuDetailsList == null || skuDetailsList.size() == 0) {
        onPurchaseFailed(2, billingResult.getResponseCode());
      } else {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetailsList.get(0))
            .setAccountId(mAccountId)
            .build();
        // The result of the flow arrives later in onPurchasesUpdated.
        mBillingClient.launchBillingFlow(mActivity, flowParams);
      }
    } else {
      onPurchaseFailed(
          convertErrorCode(billingResult.getResponseCode()),
          billingResult.getResponseCode());
    }
  }

  @Override
  public void onConsumeResponse(BillingResult result, String purchaseToken) {
    if (result.getResponseCode() == BillingResponseCode.OK) {
      onConfirmBillingSuccess();
    } else {
      onConfirmBillingFailed(
          convertErrorCode(result.getResponseCode()),
          result.getResponseCode());
    }
  }

  /**
   * Maps Play response codes onto the app's error codes; anything unlisted, including ERROR,
   * becomes 1000. Several codes share a value: BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED and
   * DEVELOPER_ERROR all give 1, and both service codes give 7. Example: USER_CANCELED gives 3.
   */
  private int convertErrorCode(@BillingResponseCode int errCode){
    Log.i("ixriza", String.format("GooglePlay Purchase ErrorCode:%d", errCode));
    int payError = 1000;
    switch (errCode) {
      case BillingResponseCode.SERVICE_TIMEOUT:
        payError = 8;
        break;
      case BillingResponseCode.BILLING_UNAVAILABLE:
        payError = 1;
        break;
      case BillingResponseCode.SERVICE_DISCONNECTED:
        payError = 7;
        break;
      case BillingResponseCode.SERVICE_UNAVAILABLE:
        payError = 7;
        break;
      case BillingResponseCode.USER_CANCELED:
        payError = 3;
        break;
      case BillingResponseCode.ITEM_UNAVAILABLE:
        payError = 2;
        break;
      case BillingResponseCode.ITEM_NOT_OWNED:
        payError = 6;
        break;
      case BillingResponseCode.FEATURE_NOT_SUPPORTED:
        payError = 1;
        break;
      case BillingResponseCode.ERROR:
        payError = 1000;
        break;
      case BillingResponseCode.DEVELOPER_ERROR:
        payError = 1;
        break;
      case BillingResponseCode.ITEM_ALREADY_OWNED:
        payError = 5;
        break;
    }
    return payError;
  }

  /**
   * Splits purchases: billings in state 2 go to the waiting table and are left out of the returned
   * list, and all others are returned at once. One price query is issued per call when anything
   * was parked.
   */
  private List<PurchaseBilling> convertPurchaseBillings(List<Purchase> purchases){
    List<PurchaseBilling> billings = new ArrayList<>();
    boolean hasUnspecifiedPrice = false;
    for(Purchase pc : purchases) {
      PurchaseBilling pb = convertPurchaseBilling(pc);
      // Purchased but not yet acknowledged: hold back until the price is known from the SKU details
      if (pb.state == 2) {
        hasUnspecifiedPrice = true;
        List<PurchaseBilling> pbs = mWaitQuerySkuDetailBillings.get(pc.getSku());
        if (pbs == null) {
          pbs = new ArrayList<>();
          mWaitQuerySkuDetailBillings.put(pc.getSku(), pbs);
        }
        // A billing seen again before its price arrives is queued once, by its token.
        boolean queued = false;
        for (PurchaseBilling waiting : pbs) {
          queued |= waiting.token.equals(pb.token);
        }
        if (!queued) {
          pbs.add(pb);
        }
      } else {
        billings.add(pb);
      }
    }
    if (hasUnspecifiedPrice) {
      querySkuDetailsForPurchasedBillings();
    }
    return billings;
  }

  private PurchaseBilling convertPurchaseBilling(Purchase pc) {
    PurchaseBilling pb = new PurchaseBilling();
    pb.orderId = pc.getOrderId();
    pb.productId = pc.getSku();
    pb.state = convertPurchaseState(pc.isAcknowledged(), pc.getPurchaseState());
    // Purchase time comes in milliseconds and is stored in whole seconds, so 1500 ms gives 1.
    pb.time = pc.getPurchaseTime() / 1000;
    pb.token = pc.getPurchaseToken();
    return pb;
  }

  /**
   * Each observer method below is a null-guarded pass-through, so events that arrive before
   * setObserver are dropped.
   */
  @Override
  public void onBillingsUpdate(@NonNull List<PurchaseBilling> results) {
    if (mObserver == null) {
      return;
    }
    mObserver.onBillingsUpdate(results);
  }

  @Override
  public void onPurchaseFailed(int errCode, int subErrCode) {
    if (mObserver == null) {
      return;
    }
    mObserver.onPurchaseFailed(errCode, subErrCode);
  }

  @Override
  public void onQueryBillingsFailed(int errCode, int subErrCode) {
    if (mObserver == null) {
      return;
    }
    mObserver.onQueryBillingsFailed(errCode, subErrCode);
  }

  @Override
  public void onConfirmBillingSuccess() {
    if (mObserver == null) {
      return;
    }
    mObserver.onConfirmBillingSuccess();
  }

  @Override
  public void onConfirmBillingFailed(int errCode, int subErrCode) {
    if (mObserver == null) {
      return;
    }
    mObserver.onConfirmBillingFailed(errCode, subErrCode);
  }

  /**
   * Acknowledged purchases map to 3 whatever their Play state; otherwise pending gives 1,
   * purchased gives 2, and anything else gives 0. Only state 2 waits for a price.
   */
  private int convertPurchaseState(boolean isAcknowledged, @Purchase.PurchaseState int state) {
    if (isAcknowledged) {
      return 3;
    }
    switch (state) {
      case Purchase.PurchaseState.PENDING:
        return 1;
      case Purchase.PurchaseState.PURCHASED:
        return 2;
      default:
        return 0;
    }
  }
}
