// Stand-in for Google Play Billing (com.android.billingclient.api): the answer to a billing config query.
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
