package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer of linking a membership to the signed-in account.
 */
class NXPLinkMembershipResponse : NXToyResult()
