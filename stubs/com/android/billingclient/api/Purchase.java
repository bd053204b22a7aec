// Stand-in for Google Play Billing (com.android.billingclient.api): a purchase, read from its JSON (productIds, quantity, purchaseToken, orderId,
// packageName, purchaseTime, purchaseState, acknowledged, autoRenewing, developerPayload,
// obfuscatedAccountId, obfuscatedProfileId).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject object;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.object = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = object.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int getQuantity() {
        return object.optInt("quantity", 1);
    }

    public String getPurchaseToken() {
        return object.optString("purchaseToken");
    }

    public String getOrderId() {
        return object.has("orderId") ? object.optString("orderId") : null;
    }

    public String getPackageName() {
        return object.optString("packageName");
    }

    public long getPurchaseTime() {
        return object.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return object.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return object.optBoolean("acknowledged");
    }

    public boolean isAutoRenewing() {
        return object.optBoolean("autoRenewing");
    }

    public String getDeveloperPayload() {
        return object.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** Null when the purchase carries neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        if (!object.has("obfuscatedAccountId") && !object.has("obfuscatedProfileId")) {
            return null;
        }
        return new AccountIdentifiers(object.optString("obfuscatedAccountId", null),
                object.optString("obfuscatedProfileId", null));
    }

    /** A copy with one more JSON field set. */
    Purchase with(String key, Object value) {
        try {
            JSONObject copy = new JSONObject(originalJson);
            copy.put(key, value);
            return new Purchase(copy.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }
}
