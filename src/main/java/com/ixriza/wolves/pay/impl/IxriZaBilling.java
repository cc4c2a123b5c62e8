/*
 * Exposes billing through static methods that share one lazily created Play billing service,
 * forwarding each call unchanged.
 */
package com.ixriza.wolves.pay.impl;

import android.app.Activity;

import com.ixriza.wolves.pay.BillingObserver;
import com.ixriza.wolves.pay.BillingService;

public class IxriZaBilling {

  private static BillingService billingService;
  /**
   * The first activity passed is the one the service keeps; activities passed in later calls are
   * not used.
   */
  private static BillingService getBillingService(Activity activity) {
    if (billingService == null) {
      billingService = new GooglePlayBillingServiceImpl(activity);
    }
    return billingService;
  }

  public static void setObserver(Activity activity, BillingObserver observer) {
    getBillingService(activity).setObserver(observer);
  }
  public static void purchase(Activity activity, String orderId, String productId, String accountId){
    getBillingService(activity).purchase(orderId, productId, accountId);
  }
  public static void queryBillings(Activity activity){
    getBillingService(activity).queryBillings();
  }
  public static void confirmBilling(Activity activity, String orderId, String token, boolean consumable) {
    getBillingService(activity).confirmBilling(orderId, token, consumable);
  }
}
