/*
 * Fetches the SDK key set through NXPSecurity and returns the entry for one key name as a Result,
 * turning a missing key or a fetch failure into an NXPError with SDK_KEYS_ERROR and a localized
 * retry message.
 */
package com.callalin.platform.ui.security

import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.security.NXPSecurity
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

@ExcludeFromDocs
object NUISecurity {
    internal suspend fun getSdkKey(context: Context, keyName: String): Result<String> {
        try {
            // getOrThrow rethrows the stored failure, so an NXPError lands in the catch below; any
            // other exception type is not caught and leaves this method.
            val sdkKeysResponse = NXPSecurity.getSdkKeys().getOrThrow()
            val apiKey: String? = sdkKeysResponse.result.apiKeys[keyName]
            // A key absent from the map and a key mapped to an empty string fail the same way.
            return if (apiKey.isNullOrEmpty()) {
                Result.failure(
                    NXPError(
                        NXToyErrorCode.SDK_KEYS_ERROR.getCode(),
                        NUILocaleManager.localizedContext(context)
                            .getString(R.string.npres_common_error_retry_message),
                        "API key is null or empty"
                    )
                )
            } else {
                Result.success(apiKey)
            }
        } catch (exception: NXPError) {
            // The user-facing message is replaced by the localized retry text, but the caught
            // error's errorDetail is kept.
            return Result.failure(
                NXPError(
                    NXToyErrorCode.SDK_KEYS_ERROR.getCode(),
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_error_retry_message),
                    exception.errorDetail
                )
            )
        }
    }
}
