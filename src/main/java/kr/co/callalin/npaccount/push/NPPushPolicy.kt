package kr.co.callalin.npaccount.push

import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Represents a single push notification policy.
 *
 * This data class encapsulates a policy associated with push notifications.
 *
 * The [key] is required and uniquely identifies the policy.
 * The [enable] flag indicates whether the policy is active.
 * The [name] provides a human-readable description of the policy.
 * The [category] contains the category information from the [NXToyGetPolicyResult].
 *
 * @property key Unique identifier for the push policy. Must not be `null`.
 * @property enable Indicates whether this policy is enabled. Defaults to `false`.
 * @property name A human-readable name or description of the push policy, or `null` if not provided.
 * @property category The category information of the policy.
 * @see NXToyGetPolicyResult
 */
data class NPPushPolicy @JvmOverloads constructor(
    val key: String = "",
    var enable: Boolean = false,
    val name: String? = "",
    val category: NXToyGetPolicyResult.Category = NXToyGetPolicyResult.Category(),
) {
    /**
     * Converts this [NPPushPolicy] instance to a JSON string.
     *
     * This overridden `toString` method returns the JSON representation
     * of the [NPPushPolicy] object. If serialization fails for any reason,
     * it returns an empty JSON object `"{}"`.
     *
     * @return A JSON string representation of this [NPPushPolicy].
     */
    override fun toString(): String {
        // toString is overridden to emit JSON, so string templates and logs print the serialized
        // form, or "{}" if serialization returns null. The generated equals and hashCode still
        // cover all four properties, including the mutable enable.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
