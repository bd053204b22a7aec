/*
 * Picks and caches one store vendor for the process based on the configured store type string, and
 * pairs it with its type. The first read of get builds the holder: the store type is matched
 * case-insensitively against the vendor type names, and the matching billing library class must be
 * loadable. If either step fails, it caches a default holder instead, with an UNKNOWN type and a
 * failing vendor that carries a library-not-found error. dispose releases the vendor and clears
 * the cache, so the next get builds a new holder.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.Disposable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.google.NUIGoogleStoreVendorManager
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendorManager
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungStoreVendorManager

internal data class NUIVendorHolder(
    val vendor: NUIVendor,
    val type: NUIVendorType,
) : Disposable {
    /**
     * Assigned only by getDefaultHolder; on holders built for a real vendor it stays
     * uninitialised, so reading it there throws.
     */
    lateinit var reasonError: NUIStoreError

    override fun dispose() {
        vendor.dispose()
    }

    companion object {
        private const val GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient"
        private const val ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient"
        private const val SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper"

        private var _holder: NUIVendorHolder? = null

        private fun getDefaultHolder(failureReason: String? = null, error: NUIStoreError? = null): NUIVendorHolder {
            // An explicit error takes precedence; otherwise a vendor-not-initialized error is
            // built from the message, which may itself be null.
            val error = error ?: NUIStoreErrors.vendorNotInitializedError(reasonMsg = failureReason)

            return NUIVendorHolder(
                vendor = NUIDefaultVendorManager(error),
                type = NUIVendorType.UNKNOWN
            ).apply {
                reasonError = error
            }
        }

        private fun getHolder(): NUIVendorHolder {
            val storeType: String = NXPApplicationConfigManager.getInstance().storeType

            // runCatching is inline, so the inner return leaves getHolder directly with the
            // matched holder after logging it. Any throw, from an unmatched type or a missing
            // class, falls through to getOrElse.
            return runCatching {
                // The match ignores case, so "google" or "Google" both select GOOGLE; when nothing
                // matches, type is null and the else branch throws.
                val type = NUIVendorType.values().firstOrNull { it.name.equals(storeType, true) }
                return when {
                    type == NUIVendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_LIB_CLASS_NAME) ->
                        NUIVendorHolder(NUIGoogleStoreVendorManager(), NUIVendorType.GOOGLE)

                    type == NUIVendorType.ONE && isIncludedClasses(ONE_STORE_LIB_CLASS_NAME) ->
                        NUIVendorHolder(NUIOneStoreVendorManager(), NUIVendorType.ONE)

                    type == NUIVendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_LIB_CLASS_NAME) ->
                        NUIVendorHolder(NUISamsungStoreVendorManager(), NUIVendorType.SAMSUNG)

                    else -> {
                        throw Throwable("Unhandled vendor")
                    }
                }.also {
                    NUIStoreLog.dd("create holder:$it")
                }
            }.getOrElse {
                val reasonMsg = "in getHolder, type:$storeType, throwable:$it"

                NUIStoreLog.dd(reasonMsg)
                getDefaultHolder(
                    error = NUIStoreErrors.storeLibraryNotFoundError(
                        reasonMsg = reasonMsg,
                        throwable = it
                    )
                )
            }
        }

        /**
         * Returns true only when every class loads. The first missing class is logged and its
         * exception rethrown, so callers see a throw rather than false.
         */
        private fun isIncludedClasses(vararg classNames: String): Boolean {
            classNames.forEach { className ->
                runCatching { Class.forName(className) }
                    .onFailure {
                        NUIStoreLog.dd("in isIncludedClasses, className:$className, throwable:$it")
                        throw it
                    }
            }

            return true
        }

        fun dispose() {
            _holder?.dispose()
            _holder = null
        }

        val get: NUIVendorHolder
            get() {
                // The holder is built once; later reads return the cached one until dispose clears
                // it.
                if (_holder == null) {
                    _holder = getHolder()
                }

                return _holder ?: getDefaultHolder(failureReason = "holder is null.")
            }

        /**
         * This and name read only the cached holder and never create one, so they return empty
         * strings before the first get or after dispose.
         */
        val internalInfo: String
            get() = _holder?.vendor?.internalInfo ?: ""

        val name: String
            get() = _holder?.vendor?.name ?: ""
    }
}
