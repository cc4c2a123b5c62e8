/*
 * Checks how FeatureBridge reports billing to Unity, with the test playing Unity through a
 * UnityNativeBridge that records each nativeCallback as "name content" in unity. The BillingClient
 * on the test classpath keeps static fields that the test sets by reflection. sAvailable decides
 * whether setup succeeds, and sOwned lists the purchases already held. Purchase updates are
 * injected by reading IxriZaBilling's static billingService, created by the first billing call,
 * and calling its onPurchasesUpdated. Each test empties that service and the owned list first, so
 * no billing state carries over.
 */
package com.ixriza.wolves.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixriza.wolves.pay.impl.IxriZaBilling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The test plays the Unity side of the game activity's FeatureBridge, and Play for paid purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureBridgeTest {
    /**
     * One entry per callback, in the order Unity would receive them.
     */
    private final List<String> unity = new ArrayList<>();
    private FeatureBridge bridge;

    @Before
    public void setUp() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new FeatureBridge(new UnityNativeBridge() {
            public FeatureBridge getFeatureBridge() {
                return bridge;
            }

            public Activity getActivity() {
                return activity;
            }

            public void nativeCallback(String name, String content) {
                unity.add(name + " " + content);
            }
        });
        // Nulling the static service makes each test build a new one on its first billing call.
        staticField(IxriZaBilling.class, "billingService").set(null, null);
        owned().clear();
        billingAvailable(true);
    }

    private static void billingAvailable(boolean available) throws Exception {
        staticField(BillingClient.class, "sAvailable").set(null, available);
    }

    /** Runs the main looper's tasks one by one, at most 50, and says whether none is left. */
    private static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time instead of idle, so a task that keeps reposting itself stops the
        // loop after 50 and yields false rather than hanging the test.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    private static final String UNAVAILABLE = "OnQueryBillingsFailed {\"code\":1,\"sdkCode\":3}";

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static List<Purchase> owned() throws Exception {
        return (List<Purchase>) staticField(BillingClient.class, "sOwned").get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidAccountCancelsPurchaseAndOwnsNothing() {
        bridge.purchase("o1", "gem_100", "role9");
        idle();
        // With no setup done and nothing owned, the purchase fails at once.
        assertEquals(Arrays.asList("OnPurchaseFailed {\"code\":3,\"sdkCode\":1}"), unity);

        unity.clear();
        bridge.queryBillings();
        idle();
        // With nothing owned, a query sends Unity nothing at all.
        assertTrue(unity.isEmpty());
    }

    @Test
    public void paidPurchaseReachesUnityAndIsConsumedOnce() throws Exception {
        Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseTime\":1700000000123,"
                + "\"purchaseState\":0,\"purchaseToken\":\"tok1\",\"acknowledged\":false}", "sig");
        Purchase pending = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gem_500\",\"purchaseTime\":1700000005000,"
                + "\"purchaseState\":4,\"purchaseToken\":\"tok2\"}", "sig");
        owned().add(paid);
        // The query sets up the billing service so its listener can be read below; the query's own
        // output is dropped.
        bridge.queryBillings();
        idle();
        unity.clear();

        PurchasesUpdatedListener play = (PurchasesUpdatedListener) staticField(IxriZaBilling.class, "billingService").get(null);
        play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(paid, pending));
        idle();
        // The pending purchase comes first, with state 1 and no currency; the paid one follows
        // with state 2 and USD. Times drop the milliseconds, so 1700000000123 becomes 1700000000.
        assertEquals(Arrays.asList(
                "OnBillingsUpdate [{\"orderId\":\"GPA.2\",\"productId\":\"gem_500\",\"state\":1,\"time\":1700000005,\"token\":\"tok2\",\"price\":0}]",
                "OnBillingsUpdate [{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"state\":2,\"time\":1700000000,\"token\":\"tok1\",\"price\":0,\"currencyCode\":\"USD\"}]"),
                unity);

        unity.clear();
        bridge.confirmBilling("o1", "tok1", true);
        idle();
        // The second confirm of the same token fails, so the purchase is consumed only once.
        bridge.confirmBilling("o1", "tok1", true);
        idle();
        assertEquals(Arrays.asList("OnConfirmBillingSuccess null", "OnConfirmBillingFailed {\"code\":6,\"sdkCode\":8}"), unity);
    }

    private static Purchase paid() throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseTime\":1700000000123,"
                + "\"purchaseState\":0,\"purchaseToken\":\"tok1\"}", "sig");
    }

    private static void purchaseUpdate(Purchase p) throws Exception {
        PurchasesUpdatedListener play = (PurchasesUpdatedListener) staticField(IxriZaBilling.class, "billingService").get(null);
        play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(p));
    }

    @Test
    public void failedBillingSetupIsReportedAndThePaidBillingWaitsForTheNextQuery() throws Exception {
        billingAvailable(false);
        // With setup failing, the query and the later purchase update each report UNAVAILABLE
        // once, and settles shows that neither keeps retrying.
        bridge.queryBillings();
        idle();
        purchaseUpdate(paid());
        assertTrue(settles());
        assertEquals(Arrays.asList(UNAVAILABLE, UNAVAILABLE), unity);

        unity.clear();
        billingAvailable(true);
        // The paid billing was not kept from the failed update; it is delivered by the next query
        // that finds it owned.
        owned().add(paid());
        bridge.queryBillings();
        idle();
        assertEquals(Arrays.asList("OnBillingsUpdate [{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"state\":2,"
                + "\"time\":1700000000,\"token\":\"tok1\",\"price\":0,\"currencyCode\":\"USD\"}]"), unity);
    }

    @Test
    public void failedPriceQueryIsReportedOnce() throws Exception {
        bridge.queryBillings();
        idle();
        // Setup has already succeeded, so only the later lookup for the update fails, and it is
        // reported exactly once.
        billingAvailable(false);
        purchaseUpdate(paid());
        assertTrue(settles());
        assertEquals(Arrays.asList(UNAVAILABLE), unity);
    }
}
