/*
 * Builds the guest customer-center address from app configuration: the CSPage server URL, the path
 * cc/report/guest/write, and the app's client_id. It is recomputed on every read.
 */
package com.callalin.platform.ui.board.customercenter

import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NUIGlobalGuestCustomerCenter : NUIGuestCustomerCenter {
    override val screenName: String = "customerCenter"
    override val url: String?
        get() {
            val configManager = NXPApplicationConfigManager.getInstance()
            return Uri.parse(configManager.getServerURL(NXPApplicationConfigInterface.ServerType.CSPage)).buildUpon()
                .appendEncodedPath("cc/report/guest/write")
                .appendQueryParameter("client_id", configManager.getClientId())
                .build().toString()
        }
}
