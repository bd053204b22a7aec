package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams;

/**
 * Request holder for querying OOAP entitlements. Its only option is the market filter flag.
 */
public class NPGetOoapEntitlementsInfo {

    /**
     * Unfiltered unless setFilterMarket(true) is called.
     */
    private boolean filterMarket= false;

    /**
     * Creates a new instance of {@link NUIGetOoapEntitlementsParams} based on this object's properties.
     *
     * @return A new instance of the corresponding params class.
     */
    @ExcludeFromDocs
    public NUIGetOoapEntitlementsParams createParams() {
        // The flag is the only value passed to the store params.
        return new NUIGetOoapEntitlementsParams.Builder(filterMarket).build();
    }

    /** Is the query filtered with store fields? (Required, default false) */
    public boolean getFilterMarket() {
        return filterMarket;
    }

    /** Is the query filtered with store fields? (Required, default false) */
    public NPGetOoapEntitlementsInfo setFilterMarket(boolean filterMarket) {
        this.filterMarket = filterMarket;
        return this;
    }

    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        return ("NPGetOoapEntitlementsInfo { filterMarket:")
                .concat(this.filterMarket + (" }"));
    }
}
