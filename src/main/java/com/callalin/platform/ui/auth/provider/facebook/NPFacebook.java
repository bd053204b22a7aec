package com.callalin.platform.ui.auth.provider.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Facebook sign-in provider: logs in through the Facebook SDK's LoginManager and hands back the
 * user id and access token. A cancelled login ends in FACEBOOK_USER_CANCEL.
 */
public class NPFacebook extends NPAuthPlugin implements NXPSignIn {
    public static final String SERVICE_NAME = "facebook";
    private static final int REQUEST_CODE_FACEBOOK_LOGIN = 64206;
    private static final int REQUEST_CODE_FACEBOOK_SHARE = 64207;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /** The request of the friends page after the last one given (null: none). */
    private GraphRequest nextFriendsRequest;

    public NPFacebook(Context context) {
        super(context);
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_FACEBOOK_LOGIN,
                callbackManager::onActivityResult);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onResult(AuthErrorCode.Success.value, "", toBundle(loginResult.getAccessToken()));
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "facebook login canceled", null);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), String.valueOf(error.getMessage()), null);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (code, message, result) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(code, message, ""));
                return;
            }
            listener.onSuccess(new NXPProviderAuthenticationInfo(getProviderCode(), result.getString("KEY_ID"),
                    result.getString("KEY_ACCESSTOKEN", "").toCharArray()));
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        LoginManager.getInstance().logOut();
        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        getUserInfo(context, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        getUserInfo(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "facebook is not connected", null);
            return;
        }
        listener.onResult(AuthErrorCode.Success.value, "", toBundle(token));
    }

    /**
     * A page of the signed-in user's friends from the Graph API; nextPage asks for the page after
     * the last one given (the first again once the last page was given).
     */
    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener == null) {
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "facebook is not connected", false, null);
            return;
        }
        GraphRequest request = nextPage ? nextFriendsRequest : null;
        if (request == null) {
            request = GraphRequest.newMyFriendsRequest(token, null);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name");
            parameters.putString("limit", String.valueOf(getFriendLimitCount()));
            request.setParameters(parameters);
        }
        request.setCallback(response -> {
            if (response.getError() != null) {
                listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), response.getError().getErrorMessage(), false, null);
                return;
            }
            nextFriendsRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            JSONArray data = response.getJSONObject().optJSONArray("data");
            List<NPAuthUser> friends = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                NPAuthUser friend = new NPAuthUser();
                friend.memID = data.optJSONObject(i).optString("id");
                friend.name = data.optJSONObject(i).optString("name");
                friends.add(friend);
            }
            listener.onResult(AuthErrorCode.Success.value, "", nextFriendsRequest != null, friends);
        });
        request.executeAsync();
    }

    /**
     * Hands the title, the content with its link (and the image at imagePath, where one is given)
     * to the Facebook app's share screen; a share the user backs out of ends in
     * FACEBOOK_USER_CANCEL. savedInstanceState is the calling screen's state (the app keeps none).
     */
    public void share(Activity activity, Bundle savedInstanceState, String title, String content, String url,
                      @Nullable String imagePath, NPAuthListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(NXToyShareType.FACEBOOK.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        if (imagePath != null) {
            // Another app may not be handed a file:// Uri (FileUriExposedException from Android 7 on),
            // so the image goes as a content Uri of the app's FileProvider, readable by the receiver.
            Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePath));
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_FACEBOOK_SHARE, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(AuthErrorCode.Success.value, "", null);
            } else {
                listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "facebook share canceled", null);
            }
        });
        activity.startActivityForResult(intent, REQUEST_CODE_FACEBOOK_SHARE);
    }

    private static Bundle toBundle(AccessToken token) {
        Bundle result = new Bundle();
        result.putString("KEY_ID", token.getUserId());
        result.putString("KEY_ACCESSTOKEN", token.getToken());
        return result;
    }
}
