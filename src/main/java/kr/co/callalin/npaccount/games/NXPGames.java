/*
 * Exposes cloud-save and game-metadata operations through one lazily created instance. Each
 * cloud-save method checks for a valid session, delegates to the Kotlin core games service, and
 * converts its callback into a completion that always carries an NUIError, with the SUCCESS code
 * when the call worked. An unauthorized-token error from the service is reported in the same shape
 * as a missing session, so callers see one auth failure case. Each metadata method first runs
 * validateAuthStatus, which calls back inline with the session user id in a Bundle. On success it
 * posts a request through the shared request postman and stamps the result with its request tag
 * before passing it to the listener, if there is one.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiErrorCode;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGames {
    /**
     * Bundle key that validateAuthStatus writes and the metadata methods read; both sides must use
     * this same key or the guid they read comes back null.
     */
    private static final String KEY_GUID = "guid";

    private NXPGames() {}

    public static NXPGames getInstance() {
        return NXPGames.Singleton.getInstance();
    }

    /**
     * Holder class: the JVM initializes it only on the first getInstance call, and class
     * initialization runs once and is thread-safe, so the instance is created lazily without
     * explicit locking.
     */
    private static class Singleton {
        private static final NXPGames instance = new NXPGames();

        static NXPGames getInstance() {
            return instance;
        }
    }

    /**
     * Only forwards the code to the platform Games singleton; nothing is stored in this class.
     */
    public void setGameServerCode(String gameServerCode) {
        Games.getInstance().setGameServerCode(gameServerCode);
    }

    //region 클라우드 세이브
    public void deleteCloudSave(@NonNull Context context, @NonNull String key, @NonNull Function5<? super String, ? super String, ? super String, ? super String, ? super NUIError, Unit> completion) {
        // Without a valid session the core service is never called: the completion gets a null
        // npsn, the key echoed as the record id, null updated and rid, and
        // TOYSERVER_AUTH_NOT_VALID with a localized message.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            completion.invoke(null, key,null, null,
                    new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        // Kotlin function types must return Unit, so every branch of the lambda returns
        // Unit.INSTANCE.
        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.deleteCloudSave(key, (npsn, recordID, updated, rid, error) -> {
            if (error == null) {
                // Success still passes a non-null NUIError whose code is SUCCESS and whose text
                // and detail are empty, so callers must test the code rather than test the error
                // for null.
                completion.invoke(npsn, recordID, updated, rid, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "",""));
                return Unit.INSTANCE;
            }
            // A null text or detail from the service becomes an empty string, so the NUIError
            // built below never holds null strings.
            int errorCode = error.getErrorCode();
            String errorText = "";
            if (error.getErrorText() != null) {
                errorText =  error.getErrorText();
            }
            String errorDtail = "";
            if (error.getErrorDetail() != null) {
                errorDtail = error.getErrorDetail();
            }
            // An expired or rejected token is reported exactly like the missing-session case
            // above, so callers need only one path for re-authentication.
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                completion.invoke(null, key,null, null,
                        new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return  Unit.INSTANCE;
            }
            // For any other error, npsn is replaced by the user id of the session captured before
            // the call, the record id comes from the callback, updated and rid are dropped, and
            // the service's code, text and detail pass through unchanged.
            completion.invoke(session.getUserId(), recordID, null, null,
                    new NUIError(errorCode, errorText, errorDtail));
            return Unit.INSTANCE;
        });

    }

    public void getCloudSave(@NonNull Context context, @NonNull String key, @NonNull Function6<? super String, ? super String, ? super String,? super String, ? super String, ? super NUIError, Unit> completion) {
        // Same flow as deleteCloudSave, but with six completion values, and on an auth failure the
        // npsn slot is the string "0" rather than null.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            completion.invoke("0", key, null, null, null,
                    new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        // The callback supplies npsn, the key as echoed by the service (key1), the saved data,
        // updated and rid, in that order.
        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSave(key, (npsn, key1, data, updated, rid, error) -> {
            if (error == null) {
                completion.invoke(npsn, key1, data, updated, rid, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "",""));
                return Unit.INSTANCE;
            }
            int errorCode = error.getErrorCode();
            String errorText = "";
            if (error.getErrorText() != null) {
                errorText =  error.getErrorText();
            }
            String errorDtail = "";
            if (error.getErrorDetail() != null) {
                errorDtail = error.getErrorDetail();
            }
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                completion.invoke("0", key, null, null, null,
                        new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return  Unit.INSTANCE;
            }
            // Unlike delete and put, a non-auth error keeps data, updated and rid from the
            // callback instead of dropping them.
            completion.invoke(session.getUserId(), key1, data, updated, rid,
                    new NUIError(errorCode, errorText, errorDtail));
            return Unit.INSTANCE;
        });

    }

    /**
     * Auth failures pass a null list, while other service errors pass an empty list, so a caller
     * can tell the two apart by null versus empty before it reads the error code.
     */
    public void getCloudSaveList(@NonNull Context context, Function2<? super List<? extends Map<String, String>>, ? super NUIError, Unit> completion) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            completion.invoke(null,
                    new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.getCloudSaveList((strings, error) -> {
            if (error == null) {
                completion.invoke(strings, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                return Unit.INSTANCE;
            }
            int errorCode = error.getErrorCode();
            String errorText = "";
            if (error.getErrorText() != null) {
                errorText = error.getErrorText();
            }
            String errorDtail = "";
            if (error.getErrorDetail() != null) {
                errorDtail = error.getErrorDetail();
            }
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                completion.invoke(null,
                        new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return Unit.INSTANCE;
            }
            // Collections.emptyList is immutable, so a caller that tries to add to the list it
            // receives on error gets an UnsupportedOperationException.
            completion.invoke(Collections.<Map<String, String>>emptyList(),
                    new NUIError(errorCode, errorText, errorDtail));
            return Unit.INSTANCE;
        });

    }

    /**
     * Mirrors deleteCloudSave but also sends data; the completion values and the error mapping are
     * the same, including dropping updated and rid on a non-auth error.
     */
    public void putCloudSave(@NonNull Context context, @NonNull String key, @NonNull String data, @NonNull Function5<? super String, ? super String, ? super String, ? super String, ? super NUIError, Unit> completion) {
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            completion.invoke(null, key,null, null,
                    new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        com.callalin.core_ktx.service.games.NXPGames.INSTANCE.putCloudSave(key, data, (npsn, recordID, updated, rid, error) -> {
            if (error == null) {
                completion.invoke(npsn, recordID, updated, rid, new NUIError(NXToyErrorCode.SUCCESS.getCode(), "",""));
                return Unit.INSTANCE;
            }
            int errorCode = error.getErrorCode();
            String errorText = "";
            if (error.getErrorText() != null) {
                errorText =  error.getErrorText();
            }
            String errorDtail = "";
            if (error.getErrorDetail() != null) {
                errorDtail = error.getErrorDetail();
            }
            if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.getCode()) {
                completion.invoke(null, key,null, null,
                        new NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)));
                return  Unit.INSTANCE;
            }
            completion.invoke(session.getUserId(), recordID, null, null,
                    new NUIError(errorCode, errorText, errorDtail));
            return Unit.INSTANCE;
        });

    }
    //endregion

    //region 게임메타 데이터
    public void deleteMetaInfo(Context context, String worldId, String characterId, NPListener listener) {
        // validateAuthStatus invokes this callback inline on the calling thread, so the auth
        // decision is made before deleteMetaInfo returns.
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @NonNull String resultMsg, Bundle bundle) {
                // On an auth failure the result carries resultMsg in both message fields and the
                // DeleteGameMetaInfo tag, so the listener sees the same tag as for a completed
                // request.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        NXToyResult result = new NXToyResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.DeleteGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                // The bundle is non-null here because validateAuthStatus passes a bundle only
                // together with the SUCCESS code.
                String guid = bundle.getString(KEY_GUID);
                NXPDeleteMetaInfoRequest request = new NXPDeleteMetaInfoRequest(guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            // The tag is overwritten on the postman's result so the listener can
                            // tell which operation produced it.
                            result.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    public void getMetaInfo(Context context, String worldId, String characterId, NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @NonNull String resultMsg, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        NXPGameMetaInfoResult result = new NXPGameMetaInfoResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.GetGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                String guid = bundle.getString(KEY_GUID);
                NXPGetMetaInfoRequest request = new NXPGetMetaInfoRequest(guid, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            // The cast relies on the postman returning the result type that
                            // NXPGetMetaInfoRequest produces; a different type would throw
                            // ClassCastException inside this callback.
                            NXPGameMetaInfoResult metaData = (NXPGameMetaInfoResult) result;
                            metaData.requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();

                            listener.onResult(metaData);
                        }
                    }
                });
            }
        });
    }

    public void getMetaInfoListByNpsns(Context context, List<String> npsns, NXPGameMetaInfoListListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @NonNull String resultMsg, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        NXPGameMetaInfoListResult result = new NXPGameMetaInfoListResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                // The guid check above still gates this call, but the request itself is built only
                // from the npsns list.
                NXPGetMetaInfoListByNpsnsRequest request = new NXPGetMetaInfoListByNpsnsRequest(npsns);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            NXPGameMetaInfoListResult metaDataList = (NXPGameMetaInfoListResult) result;
                            metaDataList.requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();

                            listener.onResult(metaDataList);
                        }
                    }
                });
            }
        });
    }

    public void setMetaInfo(Context context, String worldId, String characterId, Map<String, String> metaInfo, NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, @NonNull String resultMsg, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        NXPGameMetaInfoResult result = new NXPGameMetaInfoResult(resultCode, resultMsg, resultMsg, NXToyRequestTag.SetGameMetaInfo.getValue());
                        listener.onResult(result);
                    }
                    return;
                }

                String guid = bundle.getString(KEY_GUID);
                // Setting metadata is sent as a create request carrying the guid, world, character
                // and the caller's key-value map.
                NXPCreateMetaInfoRequest request = new NXPCreateMetaInfoRequest(guid, worldId, characterId, metaInfo);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener != null) {
                            NXPGameMetaInfoResult metaData = (NXPGameMetaInfoResult) result;
                            metaData.requestTag = NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult(metaData);
                        }
                    }
                });
            }
        });
    }
    //endregion

    //region 사용자 검증
    private void validateAuthStatus(Context context, NPAuthListener listener) {
        // Reads getSession rather than getValidSession as the cloud-save methods do, and only
        // checks that the user id is neither null nor empty.
        String guid = NXToySessionManager.getInstance().getSession().getUserId();

        if (NXStringUtil.isNullOrEmpty(guid)) {
            // On failure the bundle is null; every caller in this class returns before reading it.
            listener.onResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail), null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_GUID, guid);

        // Success is reported with an empty message and the guid stored under KEY_GUID.
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
    //endregion
}
