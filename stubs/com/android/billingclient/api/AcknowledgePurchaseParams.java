// Stand-in for the Play billing library (a billing service is not rebuilt here): only what GoogleIAP uses.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    /** The stand-in's params are their own builder. */
    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public AcknowledgePurchaseParams build() {
        return this;
    }
}
