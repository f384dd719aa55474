// Stand-in for the Play billing library (a billing service is not rebuilt here): only what GoogleIAP uses.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    /** The stand-in's params are their own builder. */
    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
