/*
 * Declares what a guest customer-center page provides, a screen name and an address that may be
 * null, and chooses which implementation to build. The choice depends on the authentication
 * environment first and on the device country only as a fallback.
 */
package com.callalin.platform.ui.board.customercenter

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.service.NUIService

@ExcludeFromDocs
internal interface NUIGuestCustomerCenter {
    companion object {
        @JvmStatic
        fun create(session: NXToySession): NUIGuestCustomerCenter {
            return when (NUIService.getInstance().getAuthenticationEnvironment()) {
                // KRPC always gets the session-based page, whatever the device country.
                NXPAuthenticationEnvironment.KRPC -> {
                    NUINexonGuestCustomerCenter(session)
                }

                NXPAuthenticationEnvironment.ARENA,
                NXPAuthenticationEnvironment.JPPC,
                -> {
                    NUIGlobalGuestCustomerCenter()
                }

                else -> {
                    if (NXPDevice.getCountry() == NXPLocale.COUNTRY.Korea) {
                        NUINexonGuestCustomerCenter(session)
                    } else {
                        NUIGlobalGuestCustomerCenter()
                    }
                }
            }
        }
    }

    val screenName: String
    /**
     * Nullable because the session-based implementation returns null when its token cannot be
     * built.
     */
    val url: String?
}
