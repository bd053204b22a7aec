/*
 * Supplies the identity, locale and device values a request needs. Only gid and clientID are fixed
 * at construction. Every other property is a getter that reads the common preferences, NXPDevice
 * or the default Locale on each access, so a changed value shows up in the next read without
 * building a new configuration.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import java.util.Locale

class NXPRequestConfiguration(gid: String, clientID: String) {
    private val commonPreferenceController: NXToyCommonPreferenceController =
        NXToyCommonPreferenceController.getInstance()

    val acceptCountry: String
        get() = NXPDevice.getCountry().getCountryCode()

    val acceptLanguage: String
        get() = commonPreferenceController.locale

    val appVersionCode: Int
        get() = commonPreferenceController.appVersionCode

    val adid: String
        get() = commonPreferenceController.advertisingId

    val gid: String = gid

    val clientID: String = clientID

    val initialCountry: String
        get() = commonPreferenceController.initialCountry

    val termsApiVersion: Int
        get() = commonPreferenceController.termsApiVer

    val policyApiVersion: Int
        get() = commonPreferenceController.policyApiVer

    val applicationID: String
        get() = commonPreferenceController.appId

    val uuid: String
        get() = NXPDevice.uuid

    val uuid2: String
        get() = NXPDevice.uuid2

    /**
     * A missing app set ID becomes an empty string, so callers always get a non-null value.
     */
    val appSetID: String
        get() = NXPDevice.appSetId ?: ""

    val appSetScope: Int
        get() = NXPDevice.appSetScope

    val mnc: String
        get() = commonPreferenceController.mnc

    val mcc: String
        get() = commonPreferenceController.mcc

    val carrierName: String
        get() = commonPreferenceController.getCarrierName()

    val deviceModel: String
        get() = commonPreferenceController.getDeviceModel()

    /**
     * Unlike acceptCountry, this reads the JVM default Locale rather than NXPDevice.
     */
    val deviceCountry: String
        get() = Locale.getDefault().country
}
