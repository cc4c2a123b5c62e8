package com.ixriza.wolves.pay;

/**
 * Results come only through the BillingObserver given to setObserver, so set the observer before
 * calling the other methods.
 */
public interface BillingService {
    /**
     * 设置订单监听器
     */
    void setObserver(BillingObserver observer);

    /**
     * 查询订单信息
     * 查询成功后，可以从BillingObserver#onBillingsUpdate回调中获取订单数据
     * 查询失败后，回调接口BillingObserver#onQueryBillingsFailed
     */
    void queryBillings();

    /**
     * 发起购买
     * @param orderId 订单ID
     * @param productId 商品id
     * @param roleId 角色id
     */
    void purchase(String orderId, String productId, String roleId);

    /**
     * 确认购物信息
     * @param orderId 订单ID
     * @param token 凭证
     * @param purchaseSuccess 是否发放成功
     */
    void confirmBilling(String orderId, String token, boolean purchaseSuccess);

}
