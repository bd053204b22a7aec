/*
 * Public logging entry point that turns level-specific calls into NXPLogManager.log calls. Every
 * method except it passes NotDefine as the integration test code. v and dd fall back to the NONE
 * category and an empty feature map. Typed feature maps are flattened by convertFeature, while the
 * errorCode overloads build their ErrorCode and ErrorText entries directly.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogFeature
import com.callalin.core_ktx.core.log.constant.NXPLogFeatureKey
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory

object ToyLog {
    fun setSendToServer(sendToServer: Boolean) {
        NXPLogManager.setSendToServer(sendToServer)
    }
    /**
     * Fetched from the Plex logger on every access rather than cached.
     */
    val instanceId: String
        get() = NXPLogManager.getInstanceId()

    /**
     * Error Level
     */
    fun e(
        category: NXPLogCategory,
        message: String,
        features: Map<out NXPLogFeatureKey, String>? = null
    ) {
        NXPLogManager.log(
            NXPLogLevel.ERROR,
            category,
            NXPIntegrationTestCode.NotDefine,
            message,
            convertFeature(features)
        )
    }

    /**
     * debug Level
     */
    fun d(
        category: NXPLogCategory = DefaultCategory.NONE,
        message: String,
        features: Map<out NXPLogFeatureKey, String>? = null
    ) {
        NXPLogManager.log(
            NXPLogLevel.DEBUG,
            category,
            NXPIntegrationTestCode.NotDefine,
            message,
            convertFeature(features)
        )
    }

    /**
     * debug Level, IntegrationTestCode 
     */
    fun it(
        category: NXPLogCategory,
        integrationTestCode: NXPIntegrationTestCode,
        message: String
    ) {
        // Only this method passes a caller-chosen test code. Its name becomes the record's test
        // case, and no features are attached.
        NXPLogManager.log(
            NXPLogLevel.DEBUG,
            category,
            integrationTestCode,
            message,
            mapOf()
        )
    }
    /**
     * verbose Level
     */
    fun v(
        message: String
    ) {
        NXPLogManager.log(
            logLevel = NXPLogLevel.VERBOSE,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message
        )
    }


    fun dd(message: String) {
        NXPLogManager.log(
            NXPLogLevel.DEVELOP,
            integrationTestCode = NXPIntegrationTestCode.NotDefine,
            message = message
        )
    }


    /**
     * info Level
     */
    fun i(
        category: NXPLogCategory,
        message: String,
        features: Map<out NXPLogFeatureKey, String>? = null
    ) {
        NXPLogManager.log(
            NXPLogLevel.INFO,
            category,
            NXPIntegrationTestCode.NotDefine,
            message,
            convertFeature(features)
        )
    }

    /**
     * error Level with CODE
     */
    fun e(
        category: NXPLogCategory,
        message: String,
        errorCode: Int,
        errorText: String
    ) {
        // The code is stored as text, so 404 becomes "404", matching the String values that
        // convertFeature produces.
        val featureMap: Map<Any, Any> = mapOf(
            NXPLogFeature.ErrorCode.key to errorCode.toString(),
            NXPLogFeature.ErrorText.key to errorText
        )
        NXPLogManager.log(
            NXPLogLevel.ERROR,
            category,
            NXPIntegrationTestCode.NotDefine,
            message,
            featureMap
        )
    }

    /**
     * Uses the same feature layout as the error overload, logged at INFO level.
     */
    fun i(
        category: NXPLogCategory,
        message: String,
        errorCode: Int,
        errorText: String
    ) {
        val featureMap: Map<Any, Any> = mapOf(
            NXPLogFeature.ErrorCode.key to errorCode.toString(),
            NXPLogFeature.ErrorText.key to errorText
        )
        NXPLogManager.log(
            NXPLogLevel.INFO,
            category,
            NXPIntegrationTestCode.NotDefine,
            message,
            featureMap
        )
    }

    /**
     * Each entry is keyed by its key's own key property. Null input gives an empty map, and when
     * two typed keys share one key the later entry wins.
     */
    private fun convertFeature(originalFeatures: Map<out NXPLogFeatureKey, String>?): Map<Any, Any> {
        try {
            return originalFeatures?.entries?.associate {
                it.key.key as Any to it.value as Any
            }?: mapOf()
        } catch (e: RuntimeException) {
            return mapOf()
        }

    }

    /**
     * Until this adds the Logcat logger, only the Plex logger receives records.
     */
    fun setupLogcatLogger(packageManager: PackageManager){
        NXPLogManager.setupLogcatLogger(packageManager)
    }
}
