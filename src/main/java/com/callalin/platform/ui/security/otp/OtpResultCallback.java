/*
 * Adapts a Kotlin Function1 callback by holding the arguments of one OTP request and, when the
 * result arrives, handing them with the result to NXPNexonPlayOtpProvider.handleSecurityInfoResult
 * and returning what it returns.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class OtpResultCallback implements Function1 {
    public final NXPNexonPlayOtpProvider provider;
    public final NXPProviderAuthenticationInfo information;
    public final Activity activity;
    public final String secureId;
    public final NXToySession toySession;
    /**
     * The listener is shared through this reference with the provider and the handler, so both see
     * the same in-flight listener.
     */
    public final AtomicReference resultListenerRef;

    public OtpResultCallback(NXPNexonPlayOtpProvider provider, NXPProviderAuthenticationInfo information,
                   Activity activity, String secureId, NXToySession toySession,
                   AtomicReference resultListenerRef) {
        this.provider = provider;
        this.information = information;
        this.activity = activity;
        this.secureId = secureId;
        this.toySession = toySession;
        this.resultListenerRef = resultListenerRef;
    }

    @Override
    public final Object invoke(Object result) {
        // The raw argument is cast to NXToyResult; any other type fails here with a
        // ClassCastException.
        return NXPNexonPlayOtpProvider.handleSecurityInfoResult(
            provider,
            information,
            activity,
            secureId,
            toySession,
            resultListenerRef,
            (NXToyResult) result
        );
    }
}
