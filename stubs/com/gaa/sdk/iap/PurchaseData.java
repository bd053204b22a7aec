// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): a purchase, read from its JSON (orderId, packageName, productId,
// purchaseTime, purchaseId, purchaseToken, purchaseState (0 purchased), quantity,
// developerPayload, acknowledgeState).
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject object;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.object = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return object.optString("orderId");
    }

    public String getPackageName() {
        return object.optString("packageName");
    }

    public String getProductId() {
        return object.optString("productId");
    }

    public long getPurchaseTime() {
        return object.optLong("purchaseTime");
    }

    public String getPurchaseId() {
        return object.optString("purchaseId");
    }

    public String getPurchaseToken() {
        return object.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return object.optInt("purchaseState");
    }

    public int getQuantity() {
        return object.optInt("quantity", 1);
    }

    public String getDeveloperPayload() {
        return object.optString("developerPayload");
    }

    public boolean isAcknowledged() {
        return object.optInt("acknowledgeState") == 1;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
