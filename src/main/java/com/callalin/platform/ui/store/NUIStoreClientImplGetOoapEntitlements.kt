/*
 * Fetches the logged-in user's Ooap entitlements as a Result. It fails with invalidUser when no
 * valid session exists, or with the initialize error when clientImpl cannot start.
 */
package com.callalin.platform.ui.store

import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.billing.NUIOoapHandler
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement

internal suspend fun getOoapEntitlements(
    context: Context,
    clientImpl: NUIStoreClientImpl,
    params: NUIGetOoapEntitlementsParams,
): Result<List<NUIOoapEntitlement>> {
    val session = NXToySessionManager.getInstance().getValidSession() ?: return Result.failure(
        NUIStoreLocalizedErrors(context).invalidUser(
            failureReason = "not logged in user.",
        ),
    )
    clientImpl.initialize(context).onFailure {
        return Result.failure(it as NUIStoreError)
    }
    // Whatever npToken the caller set is replaced by the current session's nptoken.
    return NUIOoapHandler().getEntitlements(
        params = params.copy(npToken = session.nptoken),
    )
}
