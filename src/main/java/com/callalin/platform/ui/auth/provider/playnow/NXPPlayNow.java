/*
 * Signs a user in as a guest with a credential stored on the device, exchanging it with the server
 * for a ticket. login loads that credential and builds a request from it, together with the
 * service id from the app config and the country and UUID from common preferences. It reports the
 * server's result to the listener and puts the ticket in the bundle on success. signIn wraps
 * login, turning its result into provider authentication info or an error. When the server rejects
 * the stored credential, signIn calls logout to delete it.
 */
package com.callalin.platform.ui.auth.provider.playnow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.playnow.NXPLocalCredential;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPSignInGuestWithLocalCredentialRequest;
import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPPlayNow extends NPAuthPlugin implements NXPSignIn {

    private final static String SERVICE_NAME = "playnow";

    public NXPPlayNow(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypePlayNow.getValue();
    }

    @Override
    public void login(Activity activity, NPAuthListener  playNowLinkListener) {

        // With no stored credential no request is sent, and the listener gets
        // PlayNowLocalCredentialNotFound with a null bundle, so callers must not read the bundle
        // on that path.
        final NXPLocalCredential credential = NXPLocalCredential.load(activity.getApplicationContext());
        if(credential == null){
            ToyLog.d("Do not have local credential. Need to login");
            playNowLinkListener.onResult(AuthErrorCode.PlayNowLocalCredentialNotFound.value,"local credential is null",null);
            return;
        }

        final String playNowUserId = credential.playNowUserID;
        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();
        final String guidForPlayNow = NXToyCommonPreferenceController.getInstance().getUUID();
        // The credential's identifier is sent as the password field of the request.
        final String password = credential.identifier;
        final NXPSignInGuestWithLocalCredentialRequest request = new NXPSignInGuestWithLocalCredentialRequest(
                serviceId,
                countryCode,
                guidForPlayNow,
                playNowUserId,
                password);

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // The bundle is created before the check, so on a server error the listener gets an
            // empty but non-null bundle.
            Bundle bundle = new Bundle();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                playNowLinkListener.onResult(result.errorCode, result.errorText, bundle);
            } else {
                // The cast relies on a successful reply to this request being a
                // NXPSignInGuestWithLocalCredentialResponse. The ticket goes under "ticket", the
                // key signIn reads back.
                bundle.putString("ticket", ((NXPSignInGuestWithLocalCredentialResponse) result).ticket);
                playNowLinkListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });

    }

    @Override
    public boolean isConnected() {
        // Reports false whether or not a local credential is stored.
        return false;
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener npAuthListener) {
        if (npAuthListener != null) {
            npAuthListener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void logout(Context context, final NPAuthListener npAuthListener) {
        // Once the credential is deleted, the next login fails locally with
        // PlayNowLocalCredentialNotFound instead of calling the server. The listener may be null,
        // as it is when signIn calls this.
        NXPLocalCredential credential = NXPLocalCredential.load(context);
        if(credential != null){
            credential.deleteLocalCredential();
        }
        if (npAuthListener != null) {
            npAuthListener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void isConnect(Context context, final NPAuthListener npAuthListener) {

    }

    @Override
    public void getFriends(Context context, boolean refresh, final NPAuthFriendsListener npAuthListener) {

    }

    @Override
    public void getAccessToken(Context context, final NPAuthListener npAuthListener) {

    }

    @Override
    public void signIn(@NonNull Activity activity ,@NonNull NXPProviderAuthenticationListener authenticationListener){
        login(activity, (resultCode, errorText, data) -> {
            // These three server codes mean the stored credential can no longer be used. It is
            // deleted, and the caller gets the same not-found error as when no credential exists,
            // in place of the server's own code.
            if(resultCode == AuthErrorCode.PlayNowNotFoundGuid.value || resultCode == AuthErrorCode.PlayNowNotExistUser.value || resultCode == AuthErrorCode.PlayNowInvalidLocalCredential.value){
                logout(activity,null);
                authenticationListener.onFailure(new NXPAuthError(AuthErrorCode.PlayNowLocalCredentialNotFound.value,"local credential is null","local credential is null"));
                return;
            }
            if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                String ticket = data.getString("ticket");

                // The info starts with only the provider code set and empty or null values
                // elsewhere, and the update builder then adds the ticket.
                NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue() ,"", null,"");
                NXPProviderAuthenticationInfo.UpdateBuilder updateBuilder = new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo);
                NXPProviderAuthenticationInfo updatedAuthenticationInfo = updateBuilder.setTicket(ticket).build();
                authenticationListener.onSuccess(updatedAuthenticationInfo);
            } else {
                // Every other failure, including a missing local credential, passes the code and
                // text through with an empty detail string.
                authenticationListener.onFailure(new NXPAuthError(resultCode, errorText, ""));
            }
        });
    }
}
