/*
 * Builds an authenticated request to the Bolt server whose identity data and body are encrypted
 * with a key taken from the caller's credential. The constructor sets the base URL and then builds
 * the headers, which read the credential and encryption type already assigned; updateNpToken swaps
 * in a new token and rebuilds them. Device and app details go into one JSON map that is encrypted
 * and hex-encoded into the npparams header. Country, language, ids and the hashed advertising id
 * travel as plain headers. Subclasses hand setMessageBody a map, which is serialised to JSON and
 * encrypted the same way before sending.
 */
package com.callalin.core.requestpostman.request;

import android.os.Build;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest {
    private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
    private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
    private static final String APP_ID_HEADER_FIELD_NAME = "appId";
    private static final String APP_SET_ID_HEADER_FIELD_NAME = "appset-id";
    private static final String APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope";
    private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";
    private static final String CHARSET_HEADER_FIELD_NAME = "charset";
    private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";
    private static final String DEVICE_COUNTRY_HEADER_FIELD_NAME = "deviceCountry";
    private static final String GAID_ENCODING_KEY = "<GAID_ENCODING_KEY>";
    private static final String GAID_HEADER_FIELD_NAME = "gaid";
    private static final String GAME_SERVER_CODE = "x-game-server-code";
    private static final String INITIAL_COUNTRY_HEADER_FIELD_NAME = "initialCountry";
    private static final String MARKET_TYPE_HEADER_FIELD_NAME = "mk";
    private static final String MCC_HEADER_FIELD_NAME = "mcc";
    private static final String MNC_HEADER_FIELD_NAME = "mnc";
    private static final String MODEL_HEADER_FIELD_NAME = "model";
    private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";
    private static final String NPSN_HEADER_FIELD_NAME = "npsn";
    private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private static final String UUID2_HEADER_FIELD_NAME = "uuid2";
    private static final String UUID_HEADER_FIELD_NAME = "uuid";
    private static final String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";

    /**
     * Not final because updateNpToken replaces it; every header and the crypto key are derived
     * from it.
     */
    @NonNull
    private NXPAuthRequestCredential authRequestCredential;
    /**
     * The encrypt type is applied to both the npparams header and the body; the decrypt type is
     * only stored here and returned by getDecryptType.
     */
    private final NXToyCryptoType encryptType;
    private final NXToyCryptoType decryptType;

    public NXToyBoltRequest(
            @NonNull NXPAuthRequestCredential authRequestCredential,
            NXToyCryptoType encryptType,
            NXToyCryptoType decryptType) {
        // These fields must be set before setRequestHeader runs, because it reads the credential
        // and the encrypt type.
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;

        // Sets only the Bolt server base URL, without an endpoint path.
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt));
        this.setRequestHeader();
    }

    /**
     * Rebuilds the whole header map from current preferences, device state and credential. It runs
     * only at construction and on a token update, so later changes to those sources are not picked
     * up in between.
     */
    private void setRequestHeader() {
        Map<String, String> messageHeader = new HashMap<>();

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        Map<String, Object> npparamsMap = new HashMap<>();
        npparamsMap.put(SDK_VERSION_HEADER_FIELD_NAME, "1.6.34");
        npparamsMap.put(OS_TYPE_HEADER_FIELD_NAME, preferenceController.getOs());
        npparamsMap.put(SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        npparamsMap.put(NPTOKEN_HEADER_FIELD_NAME, authRequestCredential.getNpToken());
        npparamsMap.put(APP_VERSION_CODE_HEADER_FILED_NAME, preferenceController.getAppVersionCode());
        npparamsMap.put(APP_ID_HEADER_FIELD_NAME, preferenceController.getAppId());
        npparamsMap.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        npparamsMap.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, preferenceController.getAdvertisingId());
        npparamsMap.put(MNC_HEADER_FIELD_NAME, preferenceController.getMNC());
        npparamsMap.put(MCC_HEADER_FIELD_NAME, preferenceController.getMCC());
        npparamsMap.put(MODEL_HEADER_FIELD_NAME, preferenceController.getDeviceModel());
        npparamsMap.put(CARRIER_NAME_HEADER_FIELD_NAME, preferenceController.getCarrierName());
        npparamsMap.put(MARKET_TYPE_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getStoreType());

        // The JSON text is encrypted with the credential's npsn as key and sent as a hex string.
        // If encryption throws, the error is logged and the npparams header is left out, while all
        // the other headers are still sent.
        String authData = NXJsonUtil.toJsonString(npparamsMap);
        String encodedAuthData;
        try {
            encodedAuthData = NXByteUtil.bytesToHexString(new NXCrypto().encrypt(authData.getBytes(), this.encryptType, authRequestCredential.getNpsn()));
            messageHeader.put(NPPARAMS_HEADER_FIELD_NAME, encodedAuthData);
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }

        // The npsn is also sent as a plain decimal string; for example, 12345 becomes "12345".
        messageHeader.put(NPSN_HEADER_FIELD_NAME, Long.toString(authRequestCredential.getNpsn()));

        messageHeader.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        messageHeader.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, preferenceController.getLocale());
        messageHeader.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, preferenceController.getCountry());
        messageHeader.put(INITIAL_COUNTRY_HEADER_FIELD_NAME, preferenceController.getInitialCountry());
        // Device country comes from the default JVM locale, separate from the stored accept and
        // initial countries.
        messageHeader.put(DEVICE_COUNTRY_HEADER_FIELD_NAME, Locale.getDefault().getCountry());

        messageHeader.put(UUID_HEADER_FIELD_NAME, preferenceController.getUUID());
        messageHeader.put(UUID2_HEADER_FIELD_NAME, preferenceController.getUUID2());
        messageHeader.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);

        messageHeader.put(GAME_SERVER_CODE, Games.getInstance().getGameServerCode());

        messageHeader.put("osVersion", "Android " + Build.VERSION.RELEASE);

        // The advertising id is sent as an HMAC-SHA256 hex digest; on failure the plain value is sent
        String advertisingId = preferenceController.getAdvertisingId();
        String encodedAdid = advertisingId;
        // An empty advertising id skips hashing and is sent as an empty string.
        if (!advertisingId.isEmpty()) {
            try {
                encodedAdid = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, advertisingId);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        messageHeader.put(GAID_HEADER_FIELD_NAME, encodedAdid);

        NXPDevice device = NXPDevice.INSTANCE;
        // The app set scope is sent as its integer written in decimal text, next to the app set
        // id.
        messageHeader.put(APP_SET_ID_SCOPE_HEADER_FIELD_NAME, Integer.toString(device.getAppSetScope()));
        messageHeader.put(APP_SET_ID_HEADER_FIELD_NAME, device.getAppSetId());

        // All headers are collected first and then passed to the parent in one map.
        super.putMessageHeader(messageHeader);
    }

    // region Getter
    @NonNull public NXPAuthRequestCredential getAuthRequestCredential() {
        return this.authRequestCredential;
    }
    /**
     * The npsn doubles as the encryption key for the body and for the npparams header.
     */
    public long getCryptoKey() {
        return this.authRequestCredential.getNpsn();
    }

    public NXToyCryptoType getDecryptType() {
        return this.decryptType;
    }

    public NXToyCryptoType getEncryptType() {
        return this.encryptType;
    }

    public String getNpToken() {
        String npToken = this.authRequestCredential.getNpToken();
        // A null token becomes an empty string, so callers never receive null.
        if (npToken == null) {
            npToken = "";
        }
        return npToken;
    }
    // endregion

    protected void setMessageBody(Map<String, Object> messageBody) {
        // Logs the plain body at debug level before encryption. It then serialises the map to
        // JSON, encrypts it with the encrypt type and the npsn key, and hands the encrypted bytes
        // to the parent.
        ToyLog.dd(getClass().getSimpleName() +" request plainMessageBody:" + messageBody);
        byte[] messageBodyByteArray = NXJsonUtil.toJsonString(messageBody).getBytes();
        byte[] finalBody = new NXCrypto().encrypt(messageBodyByteArray, this.encryptType, getCryptoKey());
        super.setMessageBody(finalBody);
    }

    public void updateNpToken(@NonNull String npToken) {
        // Builds a fresh credential from the old guid and the new token, then reruns the whole
        // header build, so the npToken inside the encrypted npparams header reflects the new
        // token.
        this.authRequestCredential = new NXPAuthRequestCredential(this.authRequestCredential.getGuid(), npToken);
        this.setRequestHeader();
    }
}
