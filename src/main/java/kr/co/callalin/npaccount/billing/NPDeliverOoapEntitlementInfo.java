package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams;

/**
 * Mutable request holder for delivering an OOAP entitlement. Setters chain, and createParams
 * converts the current values into store params.
 */
public class NPDeliverOoapEntitlementInfo {

    @NonNull
    private String stampToken = "";

    /**
     * Defaults to false until setCheckDeliveryStatus is called.
     */
    private boolean checkDeliveryStatus;

    @Nullable
    private String csMeta;

    @Nullable
    private String servicePayload;

    @Nullable
    private String productMeta;

    /**
     * Creates a new instance of {@link NUIDeliverOoapEntitlementParams} based on this object's properties.
     *
     * @return A new instance of the corresponding params class.
     */
    @ExcludeFromDocs
    public NUIDeliverOoapEntitlementParams createParams() {
        // Arguments are positional. The three trailing strings share one type, so swapping csMeta,
        // servicePayload or productMeta would still compile.
        return new NUIDeliverOoapEntitlementParams.Builder(stampToken, checkDeliveryStatus,
                csMeta, servicePayload, productMeta).build();
    }


    /** String value that contains platform and account information. (Required)*/
    @NonNull
    public String getStampToken() {
        return stampToken;
    }

    /** * Whether the server should request the game to retrieve the recipient's delivery result.
     * (Required)*/
    public boolean getCheckDeliveryStatus() {
        return checkDeliveryStatus;
    }
    /** * Data that should be delivered to the user
     * (Optional)*/
    @Nullable
    public String getCsMeta() {
        return csMeta;
    }

    /** * Data that should be delivered to the game
     * (Optional)*/
    @Nullable
    public String getServicePayload() {
        return servicePayload;
    }

    /** * Product information configured in the web store
     * (Optional)*/
    @Nullable
    public String getProductMeta() {
        return productMeta;
    }
    /** String value that contains the platform and account information.*/
    public NPDeliverOoapEntitlementInfo setStampToken(@NonNull String stampToken) {
        this.stampToken = stampToken; return this;
    }

    /** Whether the server should request the game to retrieve the recipient's delivery result.*/
    public NPDeliverOoapEntitlementInfo setCheckDeliveryStatus(boolean checkDeliveryStatus) {
        this.checkDeliveryStatus = checkDeliveryStatus; return this;
    }

    /** Data that should be delivered to the user*/
    public NPDeliverOoapEntitlementInfo setCsMeta(@Nullable String csMeta) {
        this.csMeta = csMeta; return this;
    }

    /** Data that should be delivered to the game*/
    public NPDeliverOoapEntitlementInfo setServicePayload(@Nullable String servicePayload) {
        this.servicePayload = servicePayload; return this;
    }

    /** Product information configured in the web store*/
    public NPDeliverOoapEntitlementInfo setProductMeta(@Nullable String productMeta) {
        this.productMeta = productMeta; return this;
    }

    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        // stampToken is printed in full, but the three optional strings are masked as "hidden".
        // Null and empty both print "(null)", so the output cannot tell them apart.
        return ("NPDeliverOoapEntitlementInfo { stampToken:")
                .concat(stampToken + (",\n"))
                .concat("checkDeliveryStatus:")
                .concat(checkDeliveryStatus + (",\n"))
                .concat("csMeta:")
                .concat((null == csMeta || csMeta.isEmpty())?"(null)":"hidden")
                .concat(",\n")
                .concat("servicePayload:")
                .concat((null == servicePayload || servicePayload.isEmpty())?"(null)":"hidden")
                .concat(",\n")
                .concat("productMeta:")
                .concat((null == productMeta || productMeta.isEmpty())?"(null)":"hidden")
                .concat(" }");
    }

}
