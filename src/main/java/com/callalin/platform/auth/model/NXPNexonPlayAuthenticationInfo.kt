package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * Authentication info that signs in through another provider and names the login type behind it.
 */
interface NXPNexonPlayAuthenticationInfo {
    val realLoginType: NXToyLoginType
}
