/*
 * Keeps a cached trusted-device status for the current session and runs a web dialog where the
 * user registers or deletes devices. requestStatus and showSettings both require a valid
 * main-provider session before calling fetchStatus, which queries NXPTrustedDeviceKt and caches
 * the result together with that session's npToken. A session observer drops the cache when the
 * session ends or its token changes. showSettings picks a registration or management page from the
 * status, and scheme callbacks from the page update the cache. Closing the dialog hands the cached
 * status to the stored settings callback, whose presence also blocks a second settings flow.
 */
package com.callalin.platform.ui.security.device;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceError;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceStatus;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceStatusType;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

public class NUITrustedDevice {

    /**
     * Custom-scheme URLs the web page navigates to; showTrustedDeviceSettingsDialog registers an
     * action for each of these three.
     */
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches LazyHolder, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class LazyHolder {
        private static final NUITrustedDevice INSTANCE = new NUITrustedDevice();
    }

    public interface NUITrustedDeviceStatusCallback {
        void onResult(@Nullable TrustedDeviceStatusType deviceStatusType, @Nullable NUIError nuiError);
    }

    public interface NUITrustedDeviceSettingsCallback {
        void onResult(@Nullable TrustedDeviceStatusType deviceStatus, @Nullable NUIError nuiError);
    }

    /**
     * Internal result type carrying the full TrustedDeviceStatus; the public flows adapt it to
     * their own callbacks.
     */
    private interface TrustedDeviceStatusCallback {
        void onSuccess(@NonNull TrustedDeviceStatus deviceStatus);
        void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail);
    }

    /**
     * Cached status tagged with the npToken of the session it was fetched for; null means unknown,
     * which makes showSettings fetch from the server.
     */
    @Nullable
    private TrustedDeviceStatus deviceStatus;
    /**
     * Web dialog currently shown, kept so the close scheme can dismiss it; onCloseSettingsDialog
     * resets it to null.
     */
    private NUIWebDialog settingsDialog;
    /**
     * Callback of the settings flow in progress; showSettings returns early while it is non-null,
     * and dispatchSettingsResult clears it.
     */
    @Nullable
    private NUITrustedDeviceSettingsCallback settingsCallback;
    /**
     * Device limit from the last successful fetch (0 until then); the deletion handler compares
     * the remaining count against it.
     */
    private int maxDeviceCount;

    /**
     * Keeps the cache tied to the session it was fetched for, so a status from another account is
     * never reused.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        @Override
        public void onUpdate(@NonNull NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        // A null session (logged out) clears the cache; a session with a different npToken clears
        // it; the same token keeps it.
        private void clearCacheIfNeeded(@Nullable NXToySession nxToySession) {
            if (deviceStatus == null) {
                return;
            }

            if (nxToySession == null) {
                deviceStatus = null;
                return;
            }

            if (!nxToySession.getNptoken().equals(deviceStatus.getNpToken())) {
                deviceStatus = null;
            }
        }
    };

    /**
     * Runs once because the singleton is created once, so the observer is registered a single
     * time.
     */
    private NUITrustedDevice() {
        init();
    }

    public static NUITrustedDevice getInstance() {
        return LazyHolder.INSTANCE;
    }

    private void init() {
        // observe session changed
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }

    /**
     * Always asks the server rather than returning the cache, though the fetch refreshes the cache
     * as a side effect; without a session or with a non-main-provider login it fails at once with
     * a localized client error.
     */
    public void requestStatus(@NonNull Context context, @NonNull NUITrustedDeviceStatusCallback callback) {
        Context localizedContext = NUILocaleManager.localizedContext(context);

        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            callback.onResult(null, creteUIError(localizedContext, TrustedDeviceError.NEED_TO_LOGIN));
            return;
        }

        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            callback.onResult(null, creteUIError(localizedContext, TrustedDeviceError.GUEST_UNSUPPORTED));
            return;
        }

        // The original context is passed; fetchStatus localizes it itself for its own error
        // messages.
        fetchStatus(session, context, new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus deviceStatus) {
                callback.onResult(deviceStatus.getType(), null);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                callback.onResult(null, new NUIError(errorCode, errorText, errorDetail));
            }
        });
    }

    /**
     * Builds an NUIError with the error's code and a localized message, without error detail.
     */
    private NUIError creteUIError(Context context, TrustedDeviceError error) {
        return new NUIError(error.getCode(), error.getMessage(context));
    }

    /**
     * The lambda returns null to satisfy a Kotlin Unit-returning function type. Server errors are
     * forwarded with null texts turned into empty strings; a missing response or an unknown status
     * code becomes INTERNAL_ERROR; success stores the status and maxDeviceCount before calling
     * onSuccess.
     */
    private void fetchStatus(@NonNull NXToySession session, @NonNull Context context, @NonNull TrustedDeviceStatusCallback callback) {
        Context localizedContext = NUILocaleManager.localizedContext(context);
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, error) -> {
            if (error != null) {
                if (error.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {
                    // If the trusted device service is turned off, clear the cached deviceStatus value.
                    deviceStatus = null;
                }
                callback.onFailure(error.getErrorCode(), NXStringUtil.getOrEmpty(error.getErrorText()), NXStringUtil.getOrEmpty(error.getErrorDetail()));
                return null;
            }

            //success
            if (response == null) {
                ToyLog.e("TrustedDevice fetchStatus success, response is null");
                TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(localizedContext), "");
                return null;
            }

            int responseStatus = response.getResult().getStatus();
            TrustedDeviceStatusType status = TrustedDeviceStatusType.Companion.from(responseStatus);
            if (status == null) {
                ToyLog.e("Undefined deviceStatus:" + responseStatus);
                TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(localizedContext), "");
                return null;
            }

            // The token comes from the session the request was made for, so the observer can later
            // tell whether this cache still matches.
            deviceStatus = new TrustedDeviceStatus(status, session.getNptoken());
            maxDeviceCount = response.getResult().getMaxDeviceCount();

            callback.onSuccess(deviceStatus);
            return null;
        });
    }

    /**
     * Shows the trusted-device web dialog, preceded by an alert when the device cannot be used or
     * registered.
     */
    @MainThread
    public void showSettings(@NonNull Activity activity, @Nullable NUITrustedDeviceSettingsCallback callback) {
        //If the dialog is already open, do nothing.
        if (settingsCallback != null) {
            return;
        }

        // Stored before the checks so every error path below also reaches this callback through
        // dispatchSettingsResult.
        settingsCallback = callback;

        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
            return;
        }

        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
            return;
        }

        // A cached status skips the network round trip.
        if (deviceStatus != null) {
            // At the device limit an alert is shown first; its confirm button still opens the
            // management page so the user can free a slot.
            if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                return;
            }

            showTrustedDeviceSettingsDialog(activity, deviceStatus.getType());
            return;
        }

        // The application context is used for the fetch so the request does not hold on to the
        // activity.
        fetchStatus(session, activity.getApplicationContext(), new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus deviceStatus) {
                if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                    handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                    return;
                }

                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType());
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                handleSettingsServerError(activity, errorCode, errorText, errorDetail);
            }
        });
    }

    /**
     * Clears the field before invoking the callback so the callback can start a new showSettings
     * without being blocked by the guard.
     */
    private void dispatchSettingsResult(@Nullable TrustedDeviceStatusType deviceStatusType, @Nullable NUIError nuiError) {
        NUITrustedDeviceSettingsCallback tempCallback = settingsCallback;
        settingsCallback = null;

        if (tempCallback != null) {
            tempCallback.onResult(deviceStatusType, nuiError);
        }
    }

    /**
     * For CAN_NOT_REGISTER_ANYMORE, confirming opens the management page and leaves the flow
     * running; cancelling, or confirming any other error, ends the flow with the error.
     */
    private void handleSettingsClientError(@NonNull Activity activity, @NonNull TrustedDeviceError error) {
        int code = error.getCode();
        String message = error.getMessage(NUILocaleManager.localizedContext(activity));

        Runnable dispatchError = () -> dispatchSettingsResult(null, new NUIError(code, message));

        showAlertDialog(activity, message, () -> {
            if (code == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                // If reach the maximum number of device registrations
                showTrustedDeviceSettingsDialog(activity, TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE);
            } else {
                // callback ERROR
                dispatchError.run();
            }
        }, dispatchError);
    }

    /**
     * Shows the server text with the code appended, e.g. text "Failed" and code 5 give
     * "Failed\n(5)"; confirm and cancel both end the flow with the server error.
     */
    private void handleSettingsServerError(@NonNull Activity activity, int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        Runnable dispatchError = () -> dispatchSettingsResult(null, new NUIError(errorCode, errorText, errorDetail));
        showAlertDialog(activity, errorText + "\n(" + errorCode + ")", dispatchError, dispatchError);
    }

    /**
     * The confirm label is localized; the positive button runs onConfirm and cancelling the dialog
     * runs onCancel.
     */
    private void showAlertDialog(@NonNull Activity activity, @NonNull String alertDialogMessage, @NonNull Runnable onConfirm, @NonNull Runnable onCancel) {
        Context localizedContext = NUILocaleManager.localizedContext(activity);
        String confirmText = localizedContext.getString(R.string.confirm);

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(alertDialogMessage);
        alertDialog.setPositiveButton(confirmText, v -> onConfirm.run());
        alertDialog.setOnCancelListener(dialog -> onCancel.run());

        alertDialog.show();
    }

    @NonNull
    private String getTrustedDeviceUrlString(@NonNull Context context, TrustedDeviceStatusType deviceStatus) {
        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String trustedDeviceDomain = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        String uuid = prefController.getUUID();

        Uri.Builder uriBuilder;

        if (deviceStatus == TrustedDeviceStatusType.REGISTERED || deviceStatus == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
            uriBuilder = addPathForSettings(Uri.parse(trustedDeviceDomain).buildUpon());
            uriBuilder
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
                    .appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode());
        } else {
            uriBuilder = addPathForRegistration(Uri.parse(trustedDeviceDomain).buildUpon());
            uriBuilder
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                    .appendQueryParameter("mid", uuid)
                    .appendQueryParameter("model", prefController.getDeviceModel())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode());
        }

        return uriBuilder.build().toString();
    }

    /**
     * JPPC adds global/japan and ARENA adds global/arena; any other environment adds no prefix.
     * Under ARENA the path ends in global/arena/mobile/devices.
     */
    private Uri.Builder addPathForSettings(Uri.Builder builder) {
        switch (NXPService.INSTANCE.getAuthenticationEnvironment()) {
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
        }
        builder.appendPath("mobile")
                .appendPath("devices");
        return builder;
    }

    /**
     * Same environment prefix as the management path, with registration appended, e.g.
     * global/japan/mobile/devices/registration under JPPC.
     */
    private Uri.Builder addPathForRegistration(Uri.Builder builder) {
        switch (NXPService.INSTANCE.getAuthenticationEnvironment()) {
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
        }
        builder.appendPath("mobile")
                .appendPath("devices")
                .appendPath("registration");
        return builder;
    }

    /**
     * Builds the page URL from the status, registers the scheme actions that keep the cache in
     * step with the page, and routes every dialog close to onCloseSettingsDialog.
     */
    private void showTrustedDeviceSettingsDialog(@NonNull Activity activity, TrustedDeviceStatusType deviceStatus) {
        String trustedDeviceUrl = getTrustedDeviceUrlString(activity, deviceStatus);
        NUIWebInfo webInfo = new NUIWebInfo(trustedDeviceUrl);
        webInfo.setInSignSSO(true);
        webInfo.setHasTitleBar(false);
        // The page signals a finished registration, so the cache becomes REGISTERED without
        // another fetch.
        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device registration.");
            updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
        });
        // Here deviceStatus is the status the dialog was opened with, not the field. The query
        // carries key (the deleted device's UUID) and remain (devices left), and the checks run in
        // order. With maxDeviceCount 5 and a full list, remain 4 means a slot was freed, giving
        // NOT_REGISTERED_DEVICE. Otherwise remain 0 gives NOT_REGISTERED_ANY_DEVICE. Otherwise,
        // deleting this device's own UUID gives NOT_REGISTERED_DEVICE, while deleting another
        // device leaves the cache unchanged.
        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("completed to device deletion. queryString:" + queryString);
            Map<String, String> result = NXStringUtil.parseQueryString(queryString);
            String uuid = result.get("key");
            if (NXStringUtil.isNullOrEmpty(uuid)) {
                ToyLog.e("invalid queryString. uuid:" + uuid);
                return;
            }

            int remain = Integer.parseInt(result.get("remain"));
            if (deviceStatus == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE && remain == maxDeviceCount -1) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            } else if (remain == 0) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
            } else if (uuid.equals(NXToyCommonPreferenceController.getInstance().getUUID())) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            }
        });
        // Dismissing the dialog here triggers the close listener, which reports the result.
        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (scheme, queryString) -> {
            ToyLog.dd("close webView");
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }
        });
        webInfo.setBackButtonHidden(true);

        settingsDialog = NUIWebDialog.newInstance(activity, webInfo, true);
        // Every close reason goes through onCloseSettingsDialog; null is returned for a Kotlin
        // Unit function.
        settingsDialog.setCloseListener((reason, url) -> {
            onCloseSettingsDialog();
            return null;
        });
        settingsDialog.showDialog(activity, "NUIWebDialog");
    }

    /**
     * Keeps the npToken of the cached status; if the observer has cleared the cache meanwhile, the
     * token of the current session is used instead.
     */
    private void updateDeviceStatusType(TrustedDeviceStatusType deviceStatus) {
        String nptoken;
        if (this.deviceStatus != null) {
            nptoken = this.deviceStatus.getNpToken();
        } else {
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            nptoken = NXToySessionManager.getInstance().getSession().getNptoken();
        }
        this.deviceStatus = new TrustedDeviceStatus(deviceStatus, nptoken);
    }

    /**
     * Reports the cached status with no error, including any change made by the scheme actions, or
     * null if the status is unknown; then forgets the dialog.
     */
    private void onCloseSettingsDialog() {
        if (deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");
            dispatchSettingsResult(null, null);
        } else {
            dispatchSettingsResult(deviceStatus.getType(), null);
        }

        settingsDialog = null;
    }
}
