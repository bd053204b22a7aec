/*
 * Turns a version-check reply into the latest and minimum build versions and numbers, plus a patch
 * when the reply holds a patch object. One constructor reads a response whose data holds both. The
 * other takes the version entry named by data's group name from a separate versionData object.
 * Parse failures are printed and leave fields at their defaults.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

abstract class NXPatcherVersion {
    private static final String NXPatchVersionKeyDebugDevice = "debug_device";

    private static final String NXPatchVersionKeyGroup = "group";
    private static final String NXPatchVersionKeyGroupName = "name";

    private static final String NXPatchVersionKeyLatestBuildNumber = "latest_build_number";
    private static final String NXPatchVersionKeyLatestBuildVersion = "latest_build_version";
    private static final String NXPatchVersionKeyMinBuildNumber = "min_build_number";
    private static final String NXPatchVersionKeyMinBuildVersion = "min_build_version";
    private static final String NXPatchVersionKeyPatch = "patch";

    private int _latestBuildNumber;
    private String _latestBuildVersion;

    private int _latestPatchVersion;

    private int _minBuildNumber;
    private String _minBuildVersion;

    private NXPatcher.Patch _patch;

    /**
     * Set after parsing to the label of whichever constructor ran, for getVersionApiInfo.
     */
    private String versionCheckApi = "";

    @SuppressWarnings("unused")
    private NXPatcherVersion(){

    }

    /**
     * A null response or null data leaves every field at its default, but the label is still set.
     */
    NXPatcherVersion(Context context, NXResponse res) {
        if(res != null){
            if(res.getData() != null){
                setVersionData(res.getData());
                createPatch(context, res.getData());
            }
        }
        versionCheckApi = "VersionCheck";
    }

    NXPatcherVersion(Context context, JSONObject data, JSONObject versionData) {
        try {
           if(data != null && versionData != null) {
               JSONObject groupObject = data.getJSONObject(NXPatchVersionKeyGroup);
               // e.g. group name "main" reads versionData's "main" object; if that entry is
               // missing, the lookup throws and the patch is not created.
               JSONObject version = versionData.getJSONObject(groupObject.optString(NXPatchVersionKeyGroupName));
               setVersionData(version);
               createPatch(context, data);
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        versionCheckApi = "StaticVersionCheck";
    }

    private void setVersionData(JSONObject versionData){
        try {
            // An explicit JSON null becomes ""; a missing key throws, and since both reads share
            // one try, the minimum version is skipped too.
            _latestBuildVersion = versionData.isNull(NXPatchVersionKeyLatestBuildVersion) ? "" : versionData.getString(NXPatchVersionKeyLatestBuildVersion);
            _minBuildVersion = versionData.isNull(NXPatchVersionKeyMinBuildVersion) ? "" : versionData.getString(NXPatchVersionKeyMinBuildVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String latestBuildNumberString = versionData.optString(NXPatchVersionKeyLatestBuildNumber);
            // A number is parsed only if it is all digits; an overflowing value such as
            // 99999999999 throws NumberFormatException, which is caught and leaves the field
            // unchanged.
            if (!TextUtils.isEmpty(latestBuildNumberString) && TextUtils.isDigitsOnly(latestBuildNumberString)) {
                _latestBuildNumber = Integer.parseInt(latestBuildNumberString);
            }
        } catch (NumberFormatException e) { // TextUtils.isDigitsOnly 이 999999999999999999999999999999999999999999999999등판단못하기때문에
            e.printStackTrace();
        }

        try {
            String minBuildNumberString = versionData.optString(NXPatchVersionKeyMinBuildNumber);
            if (!TextUtils.isEmpty(minBuildNumberString) && TextUtils.isDigitsOnly(minBuildNumberString)) {
                _minBuildNumber = Integer.parseInt(minBuildNumberString);
            }
        } catch (NumberFormatException e) { // TextUtils.isDigitsOnly 이 999999999999999999999999999999999999999999999999등판단못하기때문에
            e.printStackTrace();
        }

        // debug_device can only turn debug mode on; nothing here turns it off.
        if((versionData.has(NXPatchVersionKeyDebugDevice)) && (versionData.optBoolean(NXPatchVersionKeyDebugDevice))){
            NXPatcher.getConfig().setDebugMode(true);
        }
    }

    private void createPatch(Context context, JSONObject data){
        try {
            // A patch is built only when the key exists and is not JSON null; otherwise getPatch
            // returns null.
            if(data.has(NXPatchVersionKeyPatch) && (data.isNull(NXPatchVersionKeyPatch) != true)) {
                _patch = new NXPatcher.Patch(context, data.getJSONObject(NXPatchVersionKeyPatch));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public NXPatcher.Patch getPatch() {
        return _patch;
    }

    public int getLatestBuildNumber() {
        return _latestBuildNumber;
    }

    public String getLatestBuildVersion() {
        return _latestBuildVersion;
    }

    public int getMinBuildNumber() {
        return _minBuildNumber;
    }

    public String getMinBuildVersion() {
        return _minBuildVersion;
    }

    public String getVersionApiInfo(){
        // e.g. "VersionCheck(1.2.0/120/1.0.0/100)".
        return versionCheckApi + "(" + _latestBuildVersion + "/" + _latestBuildNumber + "/" + _minBuildVersion + "/" + _minBuildNumber + ")";
    }

    @NonNull
    @Override
    public String toString(){
        return "Latest\n" + _latestBuildVersion + "(" + _latestBuildNumber + ")-" + _latestPatchVersion + "\n" +
               "Min\n" +_minBuildVersion + "(" + _minBuildNumber + ")-" + "\n" +
               "Patch\n" +String.valueOf(_patch);
    }
}
