package kr.co.callalin.npaccount.billing;

/**
 * One product of a payment or of a transaction the store hands back.
 */
public class NXPPaymentProduct {
    public String productId;
    public int quantity = 1;
    public String name;
    public String price;
    public String discountFlag;
    public String meta;

    public NXPPaymentProduct() {
    }

    public NXPPaymentProduct(String productId, int quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "NXPPaymentProduct{productId='" + productId + "', quantity=" + quantity + ", name='" + name
                + "', price='" + price + "', discountFlag='" + discountFlag + "'}";
    }
}
