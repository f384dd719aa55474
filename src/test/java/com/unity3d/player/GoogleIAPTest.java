/*
 * Runs GoogleIAP under Robolectric against a BillingClient that answers at once, except
 * consumeAsync, whose answer is posted to the main looper. Before each test, a MyInit activity is
 * started, a new GoogleIAP is made the shared Instance, and it is initialised with two SKUs. Each
 * test then drives Pay, QueryPurchases or getCountryCode. What reaches the game is read back from
 * log tag "Unity", where UnitySendMessage writes object.method(message).
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
    private GoogleIAP iap;

    @Before
    public void startAndInitIAP() {
        MyInit activity = Robolectric.buildActivity(MyInit.class).setup().get();
        // Replacing the shared Instance means each test starts from a GoogleIAP that has seen only
        // the InitIAP call below.
        iap = GoogleIAP.Instance = new GoogleIAP();
        // Setup and the SKU query answer on this thread, so the details are in place when InitIAP
        // returns; initHoldsTheDetailsOfEachSku relies on that.
        iap.InitIAP(activity, new String[] {"coins_100", "coins_500"}, true);
    }

    /** What the game has been told through the engine, once the main thread has caught up. */
    private static List<String> gameMessages() {
        // Runs what was posted to the main looper, such as consumeAsync's answer; without it the
        // consume message would be missing.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initHoldsTheDetailsOfEachSku() {
        List<String> skus = new ArrayList<>();
        for (SkuDetails details : iap.vecSkuDetails) {
            skus.add(details.getSku());
        }
        assertEquals(Arrays.asList("coins_100", "coins_500"), skus);
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        // The flow code defaults to USER_CANCELED, so launchBillingFlow reports a cancel and
        // passes a null purchase list.
        iap.Pay("coins_500");
        assertEquals(Arrays.asList("GoogleIAP.JavaCallPayCanceled(coins_500)"), gameMessages());
    }

    @Test
    public void paidPurchaseSucceedsThenIsConsumed() {
        // With OK, launchBillingFlow adds the purchase to the account. Success is reported at
        // once, while consumption is reported only after the looper idles, which fixes the order
        // asserted below.
        iap.billingClient.setFlowResponseCode(BillingClient.BillingResponseCode.OK);
        iap.Pay("coins_100");
        assertEquals(Arrays.asList("GoogleIAP.JavaCallPaySuccess(coins_100)", "GoogleIAP.JavaCallConsumePurchase(coins_100)"),
                gameMessages());
    }

    @Test
    public void purchaseErrorIsReportedAsFailed() {
        // ERROR (6) must be reported as failed, not canceled.
        iap.billingClient.setFlowResponseCode(BillingClient.BillingResponseCode.ERROR);
        iap.Pay("coins_100");
        assertEquals(Arrays.asList("GoogleIAP.JavaCallPayFailed(coins_100)"), gameMessages());
    }

    @Test
    public void unknownSkuStartsNoFlow() {
        // coins_999 was not among the SKUs passed to InitIAP, so there are no details for it and
        // the game hears nothing, not even a failure.
        iap.Pay("coins_999");
        assertEquals(Collections.emptyList(), gameMessages());
    }

    @Test
    public void restoreConsumesWhatTheAccountHolds() {
        // This puts a paid, unconsumed purchase on the account. queryPurchases returns a copy of
        // the account, so only consumption is expected, with no PaySuccess.
        BillingClient.addUnconsumedPurchase("coins_500");
        iap.QueryPurchases();
        assertEquals(Arrays.asList("GoogleIAP.JavaCallConsumePurchase(coins_500)"), gameMessages());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryCodeIsTheCurrentActivitysCountry() {
        assertEquals("FR", iap.getCountryCode());
    }

    @Test
    public void countryCodeIsCNWithoutActivity() {
        // Without the activity that UnityPlayer remembered, the country code falls back to "CN".
        UnityPlayer.currentActivity = null;
        assertEquals("CN", iap.getCountryCode());
    }

    @Test
    public void testFunPrints() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured for the assertion, and the finally block restores System.out even if
        // TestFun throws.
        System.setOut(new PrintStream(printed));
        try {
            GoogleIAP.TestFun();
        } finally {
            System.setOut(out);
        }
        // The expected text includes the platform line separator, as println writes it.
        assertEquals("GoogleIAP::TestFun()" + System.lineSeparator(), printed.toString());
    }
}
