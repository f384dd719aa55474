// Stand-in for the Play billing library (a billing service is not rebuilt here): only what GoogleIAP uses.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
