/*
 * Fetches URL call settings for a list of placement IDs, keeps them in a cache keyed by placement
 * ID, and later opens the URL of one placement in one of three ways chosen by its type code. A
 * placement must first come back from a successful, non-empty getPLCCInfo call before showPLCC can
 * open it, because showPLCC reads only the cache and never sends a request. Both entry points
 * first require a valid session login type and then non-blank placement IDs. There is a single
 * shared instance, and it owns the cache map.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.toy.listener.NPListener;

import kotlin.Unit;

/**
 * URL 호출 설정 내부 관리 클래스
 */
@ExcludeFromDocs
public class NXPUrlCallSettingsManager {

    /**
     * Maps each placement ID to its latest settings. The map stays null until the first successful
     * fetch that returns at least one entry, and showPLCC treats a null map as empty data.
     */
    private HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings;

    /**
     * Creates the map on first use and then stores each entry by placementId. A later entry with
     * the same ID overwrites an earlier one, even within one list.
     */
    private void cacheUrlCallSettings(List<NXPUrlCallSettings> urlCallSettingsList) {
        if (cachedUrlCallSettings == null) {
            cachedUrlCallSettings = new HashMap<>();
        }

        for (NXPUrlCallSettings urlCallSettings : urlCallSettingsList) {
            cachedUrlCallSettings.put(urlCallSettings.placementId, urlCallSettings);
        }
    }

    /**
     * Removes only the given IDs and leaves other placements cached. It does nothing if the map
     * was never created.
     */
    private void clearUrlCallSettingsWithPlacementIDs(List<String> placementIds) {
        if (cachedUrlCallSettings == null) return;

        for (String id : placementIds) {
            cachedUrlCallSettings.remove(id);
        }
    }

    /**
     * Lets showPLCC accept a null listener. When the listener is null, results are simply dropped.
     */
    private void dispatchResult(@Nullable NPListener listener, @NonNull NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Holder idiom: LazyHolder is initialized, and the instance created, only on the first
     * getInstance call, and class initialization runs just once.
     */
    private static class LazyHolder {
        private static final NXPUrlCallSettingsManager instance = new NXPUrlCallSettingsManager();

        static NXPUrlCallSettingsManager getInstance() {
            return instance;
        }
    }

    public static NXPUrlCallSettingsManager getInstance() {
        return LazyHolder.getInstance();
    }

    /**
     * URL 호출 설정 정보을 요청합니다.
     * @param activity 해당 Activity
     * @param placementIds URL 호출 설정을 식별하는 placement ID 목록
     * @param listener URL 호출 설정 콜백 리스너
     */
    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIds, @NonNull NXPGetUrlCallSettingsListener listener) {
        // The session is checked before the parameters, so an invalid session returns
        // TOYSERVER_AUTH_NOT_VALID even if the ID list is also empty.
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        if (placementIds.isEmpty()) {
            listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)));
            return;
        }

        // A single null or blank ID rejects the whole call. No request is sent, and the cache is
        // untouched because clearing happens after this loop.
        for (String placementId : placementIds) {
            if (NXStringUtil.isNullOrBlank(placementId)) {
                listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)));
                return;
            }
        }

        // request start
        clearUrlCallSettingsWithPlacementIDs(placementIds);

        // The requested IDs have just been removed from the cache. If this request fails or comes
        // back empty, showPLCC reports those IDs as empty data instead of opening older settings.
        // The third argument forwards the request to NXToyRequestPostman and uses the emitter's
        // onComplete as its callback.
        NXPRequestPostmanCache.postRequest(
                new NXPGetUrlCallSettingsRequest(placementIds),
                placementIds.toString(),
                (req, emitter) -> NXToyRequestPostman.getInstance().postRequest(req, emitter::onComplete),
                result -> {
                    NXPGetUrlCallSettingsResult urlCallSettingsResult = (NXPGetUrlCallSettingsResult) result;

                    // A failed result is passed to the listener as received, and the cache stays
                    // as cleared.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(urlCallSettingsResult);
                    } else {
                        // A successful response with an empty list becomes
                        // URL_CALL_SETTINGS_EMPTY_DATA and caches nothing, so the map may still be
                        // null afterward.
                        if (urlCallSettingsResult.result.urlCallSettings.size() == 0) {
                            listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)));
                        } else {
                            // caching
                            cacheUrlCallSettings(urlCallSettingsResult.result.urlCallSettings);
                            // Caching walks the response rather than the requested IDs, so any
                            // entry in the response is stored, including one whose ID was not
                            // requested.
                            listener.onResult(urlCallSettingsResult);
                        }
                    }
                }
        );
    }

    /**
     * 주어진 URL을 Custom Tab으로 엽니다.
     * @param activity 해당 Activity
     * @param url 호출될 URL
     * @param listener URL 호출 리스너
     */
    public void showCustomTab(@NonNull Activity activity, @NonNull String url, @Nullable NPListener listener) {
        NUICustomTabs customTabs = NUICustomTabs.INSTANCE;
        // The callback turns the NXPError it receives into an NXToyResult with its code, text and
        // detail. This method sends no other result, and it returns Unit.INSTANCE to satisfy the
        // Kotlin function type.
        customTabs.showCustomTab(activity, url, errorInfo -> {
            NXPError error = errorInfo;
            if (listener != null) listener.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail()));

            return Unit.INSTANCE;
        });
    }

    /**
     * 앱 화면에서 URL 호출 설정에 따라 웹 화면을 제공합니다.
     * @param activity 해당 Activity
     * @param placementId URL 호출 설정을 식별하는 placement ID
     * @param listener URL 호출 리스너
     */
    public void showPLCC(@NonNull Activity activity, @NonNull String placementId, @Nullable NPListener listener) {
        // As in getPLCCInfo, the session check runs first and fails with TOYSERVER_AUTH_NOT_VALID
        // before any parameter is looked at.
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_userinfo_fail)));
            return;
        }

        if (NXStringUtil.isNullOrBlank(placementId)) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)));
            return;
        }

        // No fetch has yet returned data, so nothing can be looked up.
        if (cachedUrlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)));
            return;
        }

        NXPUrlCallSettings urlCallSettings = cachedUrlCallSettings.get(placementId);
        // This covers IDs that were never fetched, and IDs removed by a later getPLCCInfo whose
        // response did not include them.
        if (urlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)));
            return;
        }
        // A cached entry without a URL is reported as an invalid parameter, not as empty data.
        if (NXStringUtil.isNullOrEmpty(urlCallSettings.url)) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)));
            return;
        }

        // The stored integer is mapped through valueOf(int). A code with no matching constant, for
        // example 5, becomes UNKNOWN and reaches the invalid-link-type branch.
        NXPUrlCallSettingsType urlCallSettingsType = NXPUrlCallSettingsType.valueOf(urlCallSettings.type);
        switch (urlCallSettingsType) {
            case TYPE_WEB_VIEW:
                NXPWebInfo webInfo = new NXPWebInfo(urlCallSettings.url);
                // The board manager's result is ignored. The listener gets a default NXToyResult
                // once the board manager calls back.
                NXBoardManager.getInstance().showWeb(activity, webInfo, result -> dispatchResult(listener, new NXToyResult()));
                break;
            case TYPE_BROWSER:
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(urlCallSettings.url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // MATCH_ALL asks the query to include components it would otherwise filter out,
                // and GET_RESOLVED_FILTER attaches the matched filter to each ResolveInfo.
                int flag = PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER;

                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(i, flag);
                // When no activity can handle the URL, the user sees an alert with one confirm
                // button, and the listener also gets URL_CALL_SETTINGS_BROWSER_NOT_FOUND with the
                // same text.
                if (list.isEmpty()) {
                    String errorMsg = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_browser_not_found);
                    NUIAlertDialog dialog = new NUIAlertDialog(activity);
                    dialog.setMessage(errorMsg);
                    dialog.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), null);
                    dialog.create();
                    dialog.show();

                    dispatchResult(
                            listener,
                            new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), errorMsg)
                    );
                } else {
                    // A failure from startActivity is logged, and the listener gets
                    // BROWSER_NOT_FOUND. Otherwise it gets a default success result.
                    try {
                        activity.startActivity(i);
                    } catch (Exception e) {
                        ToyLog.d("NXPUrlCallSettingsManager class, startActivity exception:" + e.getMessage());
                        dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_browser_not_found)));
                        // This break leaves the switch so the success result below is skipped, and
                        // the listener gets exactly one result on either path.
                        break;
                    }
                    if (listener != null) listener.onResult(new NXToyResult());
                }
                break;
            case TYPE_BYPASS_AUTH_WEB_VIEW:
                // The work is handed to showCustomTab, so for this type the listener hears only
                // from the custom tab's callback.
                showCustomTab(activity, urlCallSettings.url, listener);
                break;
            // Besides the explicit -1 code, any unmatched code also lands here, and the listener
            // gets URL_CALL_SETTINGS_INVALID_LINK_TYPE.
            case UNKNOWN:
                // Errors
                String errorMsg = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_url_call_settings_invalid_link_type);
                dispatchResult(
                        listener,
                        new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(), errorMsg)
                );
                break;
            default:
                break;
        }
    }
}
