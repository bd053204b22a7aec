// Stand-in for the OneStore IAP SDK (com.gaa.sdk.iap): what a purchase flow buys.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    final String productId;
    final String developerPayload;
    final int quantity;

    private PurchaseFlowParams(Builder builder) {
        productId = builder.productId;
        developerPayload = builder.developerPayload;
        quantity = builder.quantity;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String developerPayload;
        private int quantity = 1;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setProductType(String productType) {
            return this;
        }

        public Builder setPromotionApplicable(boolean promotionApplicable) {
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            return this;
        }

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
