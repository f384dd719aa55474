// Stand-in for the Play billing library (a billing service is not rebuilt here): only what GoogleIAP uses.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    /** The stand-in's params are their own builder. */
    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
