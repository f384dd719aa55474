// Stand-in for the Play billing library (a billing service is not rebuilt here): only what GoogleIAP uses.
// It answers at once, on the caller's thread, but for consumeAsync: as from the service, that answer comes later,
// posted to the main looper, so the game hears of a purchase before it hears of its consumption.
// Purchase flows end unpaid unless a test's own call says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The account's paid purchases that are not consumed yet. */
    private static final List<Purchase> account = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int flowResponseCode = BillingResponseCode.USER_CANCELED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Context is ignored here; the library needs it to reach the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; the library's build throws unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** For tests only: the code this client's purchase flows end with; OK pays. */
    public void setFlowResponseCode(int responseCode) {
        flowResponseCode = responseCode;
    }

    /** For tests only: a paid purchase of an earlier run, still on the account. */
    public static void addUnconsumedPurchase(String sku) {
        account.add(new Purchase(sku));
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        // Every SKU asked gets details here; the library returns only SKUs the store lists.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = null;
        if (flowResponseCode == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(params.skuDetails.getSku());
            account.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(flowResponseCode), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(account));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = find(params.purchaseToken);
        BillingResult result = new BillingResult(account.remove(purchase) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : account) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
