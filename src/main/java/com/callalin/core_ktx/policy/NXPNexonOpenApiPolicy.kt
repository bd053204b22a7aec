/*
 * Reads and writes an on/off policy through suspending requests that carry the current session's
 * credential and the shared request configuration. Both calls pass the raw response through
 * toDataResult, which turns a missing result into InvalidNetworkException. The write then compares
 * the returned state with the requested one. No state is kept between calls.
 */
package com.callalin.core_ktx.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPGetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPSetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response.NXPNexonOpenApiPolicyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * @exclude
 */
@ExcludeFromDocs
class NXPNexonOpenApiPolicy {
    /**
     * @exclude
     */
    class InvalidNetworkException : Exception()
    /**
     * @exclude
     */
    class OperationFailedException : Exception()

    /**
     * A failed Result passes through unchanged. On success, the response's result field is
     * unwrapped, and a null there becomes a failure carrying InvalidNetworkException instead of
     * escaping as a throw.
     */
    private fun Result<NXPNexonOpenApiPolicyResponse>.toDataResult(): Result<NXPNexonOpenApiEnable> {
        return if (isSuccess) {
            try {
                Result.success(getOrThrow().result ?: throw InvalidNetworkException())
            } catch (e: Throwable) {
                Result.failure(e)
            }
        } else {
            // exceptionOrNull is non-null whenever isSuccess is false, so the !! cannot throw
            // here.
            Result.failure(exceptionOrNull()!!)
        }
    }

    /**
     * Suspends until the request completes; a success holds the policy value the server reports.
     */
    suspend fun getPolicy(): Result<NXPNexonOpenApiEnable> {
        return with(NXPBoltRequestManager()) {
            execute(
                NXPGetNexonOpenApiPolicyRequest(
                    NXToySessionManager.getInstance().authRequestCredential,
                    NXPAuth.requestConfiguration
                ),
                NXPNexonOpenApiPolicyResponse::class.java
            ).toDataResult()
        }
    }

    suspend fun setPolicy(enable: NXPNexonOpenApiEnable): Result<Unit> {
        return with(NXPBoltRequestManager()) {
            execute(
                NXPSetNexonOpenApiPolicyRequest(
                    NXToySessionManager.getInstance().authRequestCredential,
                    NXPAuth.requestConfiguration,
                    enable.state
                ),
                NXPNexonOpenApiPolicyResponse::class.java
            ).toDataResult().run {
                // Failures from the request or from a null result skip the comparison and are
                // passed on as they are.
                if (isSuccess) {
                    try {
                        // If the server answers with a state other than the one sent, the call
                        // fails with OperationFailedException even though the request itself
                        // succeeded.
                        return if (enable.state == getOrThrow().state) {
                            Result.success(Unit)
                        } else {
                            Result.failure(OperationFailedException())
                        }
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                } else {
                    Result.failure(exceptionOrNull()!!)
                }
            }
        }
    }
}
