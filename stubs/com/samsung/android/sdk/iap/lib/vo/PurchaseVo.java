// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.vo): a finished payment (adds purchaseId, orderId, paymentId,
// purchaseDate, obfuscatedAccountId, obfuscatedProfileId to the base fields).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class PurchaseVo extends BaseVo {
    public PurchaseVo(String json) throws JSONException {
        super(json);
    }

    public String getPurchaseId() {
        return object.optString("purchaseId");
    }

    public String getOrderId() {
        return object.optString("orderId");
    }

    public String getPaymentId() {
        return object.optString("paymentId");
    }

    public String getPurchaseDate() {
        return object.optString("purchaseDate");
    }

    public String getObfuscatedAccountId() {
        return object.optString("obfuscatedAccountId");
    }

    public String getObfuscatedProfileId() {
        return object.optString("obfuscatedProfileId");
    }
}
