/*
 * Carries an authentication failure as a Throwable whose message is the error text, along with a
 * numeric code, a detail string and a per-instance map of extra data. The NXPStandardError getters
 * expose the code, detail and text.
 */
package com.callalin.platform.auth.model;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.NXPStandardError;

import java.util.HashMap;
import java.util.Map;

public class NXPAuthError extends Throwable implements NXPStandardError {

    public static final String KEY_PROVIDER_AUTHENTICATION_INFO = "NXPProviderAuthenticationInfo";

    public final int errorCode;

    public final String errorText;

    public final String errorDetail;

    @NonNull
    public final Map<String, Object> dataSet;

    /**
     * Delegates to the three-argument constructor first, so dataSet exists before the provider
     * info is stored under KEY_PROVIDER_AUTHENTICATION_INFO.
     */
    public NXPAuthError(int errorCode, @NonNull String errorText, @NonNull String errorDetail, @NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
        this(errorCode, errorText, errorDetail);
        dataSet.put(KEY_PROVIDER_AUTHENTICATION_INFO, nxpProviderAuthenticationInfo);
    }

    public NXPAuthError(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        super(errorText);

        // A new HashMap per error, so entries added to one instance never reach another.
        this.dataSet = new HashMap<>();

        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }

    @Override
    public int getStandardErrorCode() {
        return errorCode;
    }

    @NonNull
    @Override
    public String getStandardErrorDetail() {
        return NXStringUtil.getOrEmpty(errorDetail);
    }

    @NonNull
    @Override
    public String getStandardErrorMessage() {
        return NXStringUtil.getOrEmpty(errorText);
    }
}
