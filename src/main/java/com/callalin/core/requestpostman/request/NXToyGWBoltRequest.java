/*
 * Base class for requests to the GW Bolt server that send plain JSON and take part in token-expiry
 * handling. The constructor sets the base URL and a fixed set of JSON and locale headers, once.
 * Authentication comes from a per-request credential when one has been set, and otherwise from the
 * session manager; updateWith stores a copy carrying a new token as that per-request credential.
 * refreshToken obtains a new token through the create-token request, and validateAuth maps server
 * error codes to the states the expiry handler acts on.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

abstract public class NXToyGWBoltRequest extends NXToyRequest implements NXPToyTokenExpiryHandler {
    /**
     * Null until setAuthRequestCredential or updateWith stores one; while it is null, the
     * session's credential is read on every call.
     */
    @Nullable
    private NXPAuthRequestCredential authRequestCredential;

    public NXToyGWBoltRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GWBolt));

        Map<String, String> messageHeader = new ArrayMap<>();
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        messageHeader.put("Accept", "application/json");
        messageHeader.put("acceptLanguage", preferenceController.getLocale());
        messageHeader.put("os", preferenceController.getOs());
        messageHeader.put("uuid", preferenceController.getUUID());
        messageHeader.put("uuid2", preferenceController.getUUID2());
        messageHeader.put("acceptCountry", preferenceController.getCountry());

        super.putMessageHeader(messageHeader);
    }

    @Override
    public @NonNull NXPAuthRequestCredential getAuthRequestCredential() {
        if (this.authRequestCredential != null) {
            return this.authRequestCredential;
        }
        return NXToySessionManager.getInstance().getAuthRequestCredential();
    }

    @Override
    public void refreshToken(
        @NonNull TokenRefreshSuccessCallback refreshSuccess,
        @NonNull TokenRefreshFailureCallback refreshFailed
    ) {
        // The new-token request is built from whichever credential is current, this request's own
        // or the session's, and is sent through the shared postman.
        NXToyCreateNPTokenRequest createNPTokenRequest = new NXToyCreateNPTokenRequest(this.getAuthRequestCredential());
        NXToyRequestPostman.getInstance().postRequest(createNPTokenRequest, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The cast relies on a successful create-token call returning an
                // NXToyCreateTokenResult; only the token string reaches the success callback.
                NXToyCreateTokenResult createTokenResult = (NXToyCreateTokenResult) result;
                refreshSuccess.onSuccess(createTokenResult.result.npToken);
            } else {
                // On failure the error is logged, and its code, text and detail are forwarded
                // unchanged.
                ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
                refreshFailed.onFailed(result.errorCode, result.errorText, result.errorDetail);
            }
        });
    }

    @Override
    public void setAuthRequestCredential(@Nullable NXPAuthRequestCredential authRequestCredential) {
        this.authRequestCredential = authRequestCredential;
    }

    protected void setMessageBody(Map<String, Object> messageBody) {
        // Unlike the Bolt request, the body is sent as plain JSON bytes, without encryption.
        byte[] messageBodyByteArray = NXJsonUtil.toJsonString(messageBody).getBytes();
        super.setMessageBody(messageBodyByteArray);
    }

    @Override
    public void updateWith(@NonNull String npToken) {
        // Copies whichever credential is current with the new token and pins the copy on this
        // request, so later calls no longer follow the session.
        this.setAuthRequestCredential(
            this.getAuthRequestCredential().copyWith(npToken)
        );
    }

    @Override
    public @NonNull AuthState validateAuth(int errorCode) {
        // Any other code, including success, is treated as normal auth.
        if (errorCode == AuthErrorCode.InvalidAuth.value) {
            return AuthState.UnauthorizedAuthToken;
        } else if (errorCode == AuthErrorCode.TokenExpired.value) {
            return AuthState.ExpiredAuthToken;
        }
        return AuthState.Normal;
    }
}
