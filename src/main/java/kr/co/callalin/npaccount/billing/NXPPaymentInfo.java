package kr.co.callalin.npaccount.billing;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPurchaseParams;
import com.callalin.platform.ui.store.model.NUIPurchaseProduct;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Encapsulates payment information including product ID, quantity, and metadata
 * to handle payment transactions.
 */
public class NXPPaymentInfo {
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private int quantity;
    private boolean quantityDialogFlag;

    /**
     * Constructs a new NXPPaymentInfo instance.
     *
     * @param productId The product ID involved in the payment.
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
        // With these defaults the quantity dialog is shown and the preset quantity is 1. Only
        // setQuantity turns the dialog off.
        this.quantity = 1;
        this.quantityDialogFlag = true;
    }

    /**
     * Creates a payment parameter object based on the product ID, quantity, meta data,
     * and service payload information.
     *
     * @return NUIPurchaseParams object for processing payments.
     */
    @ExcludeFromDocs
    public NUIPurchaseParams createPaymentParams() {
        NUIPurchaseProduct product = new NUIPurchaseProduct();
        product.setProductId(productId);
        product.setQuantity(quantity);

        String encMeta = null;
        // Meta is sent as its JSON text, Base64-encoded with NO_WRAP so the result is a single
        // line. Null meta is passed as null, not as an encoded value.
        if (meta != null) encMeta = NXStringUtil.base64EncodeStr(meta.toString(), Base64.NO_WRAP);
        String encServicePayload = null;
        if (servicePayload != null) encServicePayload = NXStringUtil.base64EncodeStr(servicePayload.toString(), Base64.NO_WRAP);


        // Only one product is sent. The two nulls after the payload take the positions that V2
        // uses for presentFlag and presentMeta, so gifting is never set from this class.
        NUIPurchaseParams params = new NUIPurchaseParams.Builder(Collections.singletonList(product),
                encMeta,
                encServicePayload,
                null,
                null,
                quantityDialogFlag,
                null,
                null
        ).build();
        return params;
    }

    /**
     * Returns the metadata for the payment.
     *
     * @return JSONObject containing metadata.
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * Returns the product ID for the payment.
     *
     * @return Product ID as a String.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the quantity of products for the payment.
     *
     * @return Quantity as an integer.
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns the service payload for the payment.
     *
     * @return JSONObject containing the service payload.
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * Sets the metadata for the payment.
     *
     * @param meta JSONObject containing the metadata.
     * @return The current NXPPaymentInfo instance.
     */
    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Sets the product ID for the payment.
     *
     * @param productId Product ID as a String.
     * @return The current NXPPaymentInfo instance.
     */
    public NXPPaymentInfo setProductId(String productId) {
        // Replaces the product chosen at construction. The value is read again on each
        // createPaymentParams call.
        this.productId = productId;
        return this;
    }

    /**
     * Sets the quantity of products for the payment and disables the quantity dialog.
     *
     * @param quantity Quantity as an integer.
     * @return The current NXPPaymentInfo instance.
     */
    public NXPPaymentInfo setQuantity(int quantity) {
        // Any call, even setQuantity(1), turns the quantity dialog off, and there is no setter to
        // turn it back on. The value is passed on as given.
        this.quantity = quantity;
        this.quantityDialogFlag = false;
        return this;
    }

    /**
     * Sets the service payload for the payment.
     *
     * @param servicePayload JSONObject containing the service payload.
     * @return The current NXPPaymentInfo instance.
     */
    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    /**
     * 모든 객체 필드를 문자열 형태로 반환하는 메서드
     * meta, servicePayload는 hidden으로 출력한다.
     *
     * @return 객체의 문자열 표현
     */
    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        // meta and servicePayload always print "hidden", even when they are null. productId goes
        // through String.valueOf, so a null id prints "null".
        return ("NXPPaymentInfo { productId:")
                .concat(String.valueOf(productId)).concat((",\n"))
                .concat("meta:")
                .concat("hidden")
                .concat(",\n")
                .concat("servicePayload:")
                .concat("hidden")
                .concat(",\n")
                .concat("quantity:")
                .concat(quantity + "")
                .concat(",\n")
                .concat("quantityDialogFlag:")
                .concat(quantityDialogFlag + "")
                .concat(" }");
    }
}
