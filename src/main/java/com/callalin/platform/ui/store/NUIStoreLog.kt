/*
 * Routes store logging to ToyLog. For the d, i and e calls it attaches feature entries keyed by
 * StoreFeatureKey, always including the current vendor name and internal info read from
 * NUIVendorHolder. The v and dd calls pass only the message.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPLogFeatureKey
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class NUIStoreLog {
    /**
     * Both key and toString return rawValue, so entries appear in the log under names such as
     * "storeVendorName".
     */
    enum class StoreFeatureKey(val rawValue: String) : NXPLogFeatureKey {
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct");

        override val key: String
            get() = rawValue

        override fun toString(): String {
            return rawValue
        }
    }

    companion object {

        /**
         * The `+` on maps lets the right-hand side win on duplicate keys, so the holder's vendor
         * values override any the caller passed. For example, {StoreVendorName: "x", StoreError:
         * "e"} becomes {StoreVendorName: holder name, StoreError: "e"}.
         */
        private fun extensionFeature(additionalFeature: Map<StoreFeatureKey, String>?): Map<StoreFeatureKey,String> {
            // NUIVendorHolder is read on every call, so each log line reflects the vendor at the
            // time of logging.
            val defaultFeatures = mapOf(
                StoreFeatureKey.StoreVendorName to NUIVendorHolder.name,
                StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.internalInfo
                )

            return if (additionalFeature.isNullOrEmpty()) {
                defaultFeatures
            } else {
                additionalFeature + defaultFeatures
            }
        }

        fun v(message: String) {
            ToyLog.v(message)
        }
        fun dd(message: String) {
            ToyLog.dd(message)
        }
        fun d(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey,String>? = null) {
            ToyLog.d(category, message,extensionFeature(features))
        }
        fun i(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey,String>? = null) {
            ToyLog.i(category, message,extensionFeature(features))
        }
        fun e(category: NXPLogCategory, message: String, features: Map<StoreFeatureKey,String>? = null) {
            ToyLog.e(category, message,extensionFeature(features))
        }
    }

}
