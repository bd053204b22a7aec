package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPurchaseParams;
import com.callalin.platform.ui.store.model.NUIPurchaseProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents payment information including product details, metadata, and payment-related parameters.
 * Contains logic for creating parameters for payment processing.
 */
public class NXPPaymentInfoV2 {
    /**
     * The caller's list is kept by reference, so changes made to it after construction show up in
     * the next createPaymentParams.
     */
    private List<NXPPaymentProduct> products;
    @Nullable
    private JSONObject meta;
    @Nullable
    private JSONObject servicePayload;
    @Nullable
    private String presentFlag;
    @Nullable
    private String presentMeta;
    private boolean quantityDialogFlag;

    public NXPPaymentInfoV2(List<NXPPaymentProduct> products) {
        this.products = products;
        // The quantity dialog is shown by default. Only notUseQuantityDialog switches it off, and
        // nothing switches it back on.
        this.quantityDialogFlag = true;
    }

    /**
     * Creates payment parameters from the provided information.
     * @return The payment parameters used for initiating payments.
     */
    @ExcludeFromDocs
    public NUIPurchaseParams createPaymentParams() {
        List<NUIPurchaseProduct> purchaseProducts = new ArrayList<>();
        // A null product list throws here. An empty list yields an empty purchase list.
        for (NXPPaymentProduct product : products) {
            NUIPurchaseProduct toyProduct = new NUIPurchaseProduct();
            toyProduct.setProductId(product.productId);
            toyProduct.setQuantity(product.quantity);
            toyProduct.setName(product.name);
            toyProduct.setPrice(product.price);
            toyProduct.setDiscountFlag(product.discountFlag);
            // Per-product meta is copied unchanged. Only the top-level meta and servicePayload
            // below are Base64-encoded.
            toyProduct.setMeta(product.meta);
            purchaseProducts.add(toyProduct);
        }

        String encMeta = null;
        // Same encoding as NXPPaymentInfo: JSON text, Base64 with NO_WRAP, and null stays null.
        if (meta != null) encMeta = NXStringUtil.base64EncodeStr(meta.toString(), Base64.NO_WRAP);
        String encServicePayload = null;
        if (servicePayload != null) encServicePayload = NXStringUtil.base64EncodeStr(servicePayload.toString(), Base64.NO_WRAP);

        // presentFlag and presentMeta are passed as raw strings without encoding. Argument order
        // must match the Builder's positions.
        NUIPurchaseParams params = new NUIPurchaseParams.Builder(purchaseProducts,
                encMeta,
                encServicePayload,
                presentFlag,
                presentMeta,
                quantityDialogFlag,
                null,
                null
        ).build();
        return params;
    }

    /**
     * Retrieves the metadata associated with the payment.
     * @return The payment metadata in JSON format.
     */
    @Nullable
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * Retrieves the flag indicating whether the payment is for a gift.
     * @return The present flag.
     */
    @Nullable
    public String getPresentFlag() {
        return presentFlag;
    }

    /**
     * Retrieves the metadata of the gift, if applicable.
     * @return The gift metadata.
     */
    @Nullable
    public String getPresentMeta() {
        return presentMeta;
    }

    /**
     * Retrieves the list of purchase products.
     * @return The purchase products.
     */
    public List<NXPPaymentProduct> getProducts() {
        return products;
    }

    /**
     * Retrieves the payment service data.
     * @return The payment service data in JSON format.
     */
    @Nullable
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * Disables the quantity dialog during payment.
     */
    public NXPPaymentInfoV2 notUseQuantityDialog() {
        this.quantityDialogFlag = false;
        return this;
    }

    /**
     * Sets the metadata associated with the payment.
     * @param meta The payment metadata in JSON format.
     * @return The payment information.
     */
    public NXPPaymentInfoV2 setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Sets the flag indicating whether the payment is for a gift.
     * @param presentFlag The present flag.
     * @return The payment information.
     */
    public NXPPaymentInfoV2 setPresentFlag(String presentFlag) {
        this.presentFlag = presentFlag;
        return this;
    }

    /**
     * Sets the metadata of the gift, if applicable.
     * @param presentMeta The gift metadata.
     * @return The payment information.
     */
    public NXPPaymentInfoV2 setPresentMeta(String presentMeta) {
        this.presentMeta = presentMeta;
        return this;
    }

    /**
     * Sets the payment service data.
     * @param servicePayload The payment service data in JSON format.
     * @return The payment information.
     */
    public NXPPaymentInfoV2 setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    /**
     * 모든 객체 필드를 문자열 형태로 반환하는 메서드
     * meta, servicePayload, presentMeta는 hidden으로 출력한다.
     * @return 객체의 문자열 표현
     */
    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        // Each product prints through the list's toString, so the element type decides what
        // product data appears. meta, servicePayload and presentMeta are always masked.
        return ("NXPPaymentInfo { products:")
                .concat(products + (",\n"))
                .concat("meta:")
                .concat("hidden")
                .concat(",\n")
                .concat("servicePayload:")
                .concat("hidden")
                .concat(",\n")
                .concat("presentFlag:")
                .concat(presentFlag + "")
                .concat(",\n")
                .concat("presentMeta:")
                .concat("hidden")
                .concat(",\n")
                .concat("quantityDialogFlag:")
                .concat(quantityDialogFlag + "")
                .concat(" }");
    }
}
