/*
 * Plain mutable record of one billing, with state limited to PurchaseState values.
 */
package com.ixriza.wolves.pay;

public class PurchaseBilling {
    public String orderId;
    public String productId;
    @PurchaseState
    public int state;
    public long time;
    public String token;
    public float price;
    public String currencyCode;
}
