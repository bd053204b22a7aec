/*
 * Keeps one in-app purchase store client in companion-object state and picks its implementation
 * from the vendor holder. initializeIAP disposes any earlier vendor and store, prepares store
 * preferences, and records the package name and a ticket. The store getter builds and caches a
 * client on first access, and the delegating properties read through it, so reading any of them
 * creates the client. dispose clears the cache, so the next access builds a new client.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.core_ktx.store.NXPStoreUUID
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import java.lang.ref.WeakReference

class NUIStore {

    companion object {
        private var _activityForDebug: WeakReference<Activity>? = null
        private var _store: NUIStoreClientInterface? = null

        val deliveryVersion: Int
            get() = store.deliveryVersion

        val marketType: String
            get() = store.marketType

        val storeInitialized: Boolean
            get() = store.storeInitialized

        val vendorType: NUIVendorType
            get() = store.vendorType

        internal val vendorInitialized: Boolean
            get() = store.vendorInitialized

        const val userType: String = "toy"

        internal var packageName: String = ""
        var ticket: String = ""
            private set
        internal val clientId: String
            get() = NXPApplicationConfigManager.getInstance().clientId

        /**
         * Held through a WeakReference so this field does not keep the Activity alive; reads
         * return null once it is collected.
         */
        var activityForDebug: Activity?
            get() = _activityForDebug?.get()
            set(value) {
                _activityForDebug?.clear()
                _activityForDebug = null

                if (value != null) {
                    _activityForDebug = WeakReference(value)
                }
            }

        fun initializeIAP(context: Context) {
            // Disposing first makes a repeated call replace the previous vendor and store instead
            // of reusing them.
            dispose()

            NXPStorePreference.initialize(context)

            packageName = context.packageName
            ticket = "ttc.ne1." + NXPStoreUUID.uuid

            // The value is read and discarded; only the access to the vendor holder matters here.
            NUIVendorHolder.get

            NUIStoreLog.dd("Store.initializeIAP().")
        }

        val store: NUIStoreClientInterface
            get() {
                _store?.let {
                    return it
                }
                var init: NUIStoreClientInterface
                // GOOGLE, SAMSUNG and ONE get a working client; any other type gets a placeholder
                // that carries an initialize-fail error built from the holder's reason.
                val type = NUIVendorHolder.get.type
                when (type) {
                    NUIVendorType.GOOGLE,
                    NUIVendorType.SAMSUNG,
                    NUIVendorType.ONE -> init = NUIStoreClientImpl()
                    else -> {
                        val reason = NUIVendorHolder.get.reasonError
                        init = NUIStoreNotInitializedImpl(
                            NUIStoreErrors.storeInitializeFailError(
                                "${reason.errorDescription} (reason:${reason.failureReason})", reason
                            )
                        )
                    }
                }
                NUIStoreLog.dd("Store.init(). store:$init, vendor:$type")
                _store = init
                return init
            }

        fun dispose() {
            NUIVendorHolder.dispose()
            (_store as? Disposable)?.dispose()
            _store = null
        }
    }

}
