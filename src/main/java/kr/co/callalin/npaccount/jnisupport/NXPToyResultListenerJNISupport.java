/*
 * Serves as one native-backed listener for many kinds of SDK results. Every typed onResult
 * overload funnels into processResult, which serializes the result to JSON and calls the native
 * OnResult with the stored handle and the resultType fixed at construction. Kakao connection, user
 * info and friends results and migration results are serialized by a lazily built shared Gson that
 * writes Long values as strings, keeps nulls and skips HTML escaping; all other results go through
 * NXJsonUtil. setIsNeedFree(true) makes the handle one-shot, and finalize passes a still-nonzero
 * handle to the native Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.lang.reflect.Type;

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;
import kr.co.callalin.npaccount.auth.result.NPGameInputResult;
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;
import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPDeliverOoapEntitlementListener;
import kr.co.callalin.npaccount.listener.NPEventBuilderListener;
import kr.co.callalin.npaccount.listener.NPGameInputResultListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPGetOoapEntitlementsListener;
import kr.co.callalin.npaccount.listener.NPInAppLoginListener;
import kr.co.callalin.npaccount.listener.NPInstantMessageListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.stats.result.NPAnalyticsResult;

public class NXPToyResultListenerJNISupport implements NXPKakaoConnectionListener,
        NXPKakaoConnectionStatusListener, NXPKakaoUserInfoListener, NXPKakaoFriendsListener,
        NXPKakaoMessageSettingsListener, NXPCreateKakaoGuildChatListener,
        NXPPromotionDisplayListener, NXPGameMetaInfoListener, NXPGetAdMessagePolicyListener,
        NXPGetUrlCallSettingsListener, NXPToyIDFVListener, NXPCheckMaintenanceListener,
        NXPTrustedDeviceSettingsListener, NXPTrustedDeviceStatusListener,
        NXPToyCreateMGTokenListener, NXPToyRestoreGuestDataListener, NXPCommunityAlarmInfoListener,
        NXPGetNgsmTokenListener, NXPAccountSettingsListener, NPInAppLoginListener,
        NXPUserConsentStateListener, NPInstantMessageListener,
        NPAnalyticsListener, NPPushInitializeListener, NPNgsListener, NPGetNexonOpenApiPolicyListener,
        NPEventBuilderListener, NPGetOoapEntitlementsListener, NPDeliverOoapEntitlementListener,
        NPGameInputResultListener, NPSignOutListener, NPVerifyParentalIdentityListener,
        NPGetCloudSaveListener, NPPutCloudSaveListener, NPDeleteCloudSaveListener,
        NPGetCloudSaveListListener {
    /**
     * Native handle for this listener; once it is zero, processResult and finalize make no further
     * native calls.
     */
    private long nativePtr;
    private boolean isNeedFree = false;
    /**
     * An opaque tag passed unchanged with every OnResult call; nothing in this class reads or
     * branches on it.
     */
    private final int resultType;
    /**
     * Static, so once it is built every instance of this class shares one Gson; it stays null
     * until the first sharedDefaultGson call.
     */
    private static Gson defaultGson;


    /**
     * resultType is fixed for the listener's lifetime, so an instance that receives several result
     * kinds reports all of them under the same tag.
     */
    public NXPToyResultListenerJNISupport (long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType = resultType;
    }

    /**
     * Releases the native side only if no one-shot delivery has already zeroed the handle;
     * super.finalize still runs if Finalize throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.nativePtr != 0) {
                NXPToyResultListenerJNISupport.Finalize(this.nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Reached only from finalize, and only with a nonzero handle, so it runs at most once per
     * instance.
     */
    public static native void Finalize(long nativePtr);

    /**
     * Receives the handle, the constructor's resultType and the JSON text, or {} when
     * serialization failed.
     */
    public static native void OnResult(long nativePtr, int resultType, String json);

    private void processResult(NXToyResult result) {
        if (nativePtr == 0) {
            return;
        }

        // Stays {} if either serializer throws, so native receives an empty object rather than a
        // partial string.
        String json = "{}";
        try {
            // Chooses by runtime class, not by which overload was called, so a Kakao friends
            // result delivered through onResult(NXToyResult) still takes the shared Gson path.
            if (result instanceof NXPKakaoConnectionResult || result instanceof NXPKakaoUserInfoResult || result instanceof NXPKakaoFriendsResult || result instanceof NXToyMigrationResult) {
                json = sharedDefaultGson().toJson(result);
            } else {
                json = NXJsonUtil.toJsonString(result);
            }
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + result);
            e.printStackTrace();
        }

        // Called even after a serialization failure, so each result delivered while the handle is
        // nonzero produces exactly one native callback.
        OnResult(nativePtr, resultType, json);

        // Cleared only after the native call returns; from then on, further results to this
        // instance are dropped and finalize skips Finalize.
        if (this.isNeedFree) {
            nativePtr = 0;
        }
    }

    /**
     * Lazily creates the shared Gson. The unsynchronized null check avoids locking once it is
     * built. The second check inside the lock on NXJsonUtil.class stops a thread that also saw
     * null from building a second instance.
     */
    public static Gson sharedDefaultGson() {
        if(defaultGson == null){
            synchronized (NXJsonUtil.class) {
                if(defaultGson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Registered for boxed Long values. A value such as 9007199254740993, above
                    // 2^53, is written as the string "9007199254740993" instead of a number that a
                    // double-based JSON parser would round to 9007199254740992.
                    gsonBuilder.registerTypeAdapter(Long.class, new LongSerializer());
                    gsonBuilder.disableHtmlEscaping();
                    // Writes null fields as explicit null entries instead of omitting them, so
                    // their keys still appear in the JSON.
                    gsonBuilder.serializeNulls();
                    defaultGson = gsonBuilder.create();
                }
            }
        }
        return defaultGson;
    }

    /**
     * Each typed overload below only forwards to processResult; the serializer used depends on the
     * result's runtime class, not on the overload.
     */
    @Override
    public void onResult(NXPKakaoConnectionResult result) {
        processResult(result);
    }

    /**
     * Status results are not in processResult's Gson list, so unlike the connection result above
     * they go through NXJsonUtil.
     */
    @Override
    public void onResult(NXPKakaoConnectionStatusResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoUserInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoFriendsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPKakaoMessageSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCreateKakaoGuildChatResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyDisplayPromotionResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGameMetaInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetAdMessagePolicyResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetUrlCallSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyIDFVResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCheckMaintenanceResult result) {
        processResult(result);
    }
    @Override
    public void onResult(NXPTrustedDeviceSettingsResult result) {
        processResult(result);
    }
    @Override
    public void onResult(NXPTrustedDeviceStatusResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXToyCreateMGTokenResult result) {
        processResult(result);
    }

    /**
     * Migration results take the shared Gson path in processResult, alongside the three Kakao
     * result types.
     */
    @Override
    public void onResult(NXToyMigrationResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPCommunityAlarmInfoResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPGetNgsmTokenResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NXPToyAccountSettingsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPInAppLoginResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NXPUserConsentStateResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPInstantMessageResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPAnalyticsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPPushInitializeResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPNgsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPNexonOpenApiPolicyResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPEventBuilderResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPGetOoapEntitlementsResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPDeliverOoapEntitlementResult result) {
        processResult(result);
    }

    @Override
    public void onResult(@NonNull NPGameInputResult result) {
        processResult(result);
    }

    /**
     * This overload serves interfaces whose callback takes the base NXToyResult. processResult
     * still checks the runtime class, so a listed subclass passed here uses the shared Gson.
     */
    @Override
    public void onResult(NXToyResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPVerifyParentalIdentityResult result) {
        processResult(result);
    }

    /**
     * None of the four cloud-save result types is in processResult's Gson list, so they all go
     * through NXJsonUtil.
     */
    @Override
    public void onResult(NPGetCloudSaveResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPPutCloudSaveResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPDeleteCloudSaveResult result) {
        processResult(result);
    }

    @Override
    public void onResult(NPGetCloudSaveListResult result) {
        processResult(result);
    }

    /**
     * Read only inside processResult, after the native call, so it affects later deliveries, not
     * past ones. Once the handle is zeroed, clearing the flag does not restore it.
     */
    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    private static class LongSerializer implements JsonSerializer<Long> {

        @Override
        public JsonElement serialize(Long value, Type type, JsonSerializationContext jsonSerializationContext) {
            // Wraps the decimal text of the Long as a JSON string primitive, so -42L becomes
            // "-42".
            return new JsonPrimitive(String.valueOf(value));
        }

    }

}
