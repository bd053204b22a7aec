/*
 * Describes one policy: a type code, a title, a status and its list of terms, with the two toast
 * flags kept private and read only through methods. toString renders the whole object as JSON.
 */
package com.callalin.core.push

import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NXPPolicy(
    var type: Int = 0,
    var title: String? = null,
    var status: Int = 0,
    var termsList: List<NXToyTerm> = emptyList(),
    private val isAgreeToast: Int = 0,
    private val isDisagreeToast: Int = 0
) {
    fun isAgreeToast(): Int = isAgreeToast
    fun isDisagreeToast(): Int = isDisagreeToast

    /**
     * Falls back to an empty JSON object when the serializer returns null, so toString never
     * returns null.
     */
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"

    companion object {
        const val CODE_POLICY_TYPE_PHONE_NUMBER: Int = 1
        const val CODE_POLICY_TYPE_EMAIL: Int = 2
        const val CODE_POLICY_TYPE_FUNDS_SETTLEMENT: Int = 3
        const val CODE_POLICY_TYPE_AD_PUSH: Int = 4
        const val CODE_POLICY_TYPE_NIGHT_PUSH: Int = 5
        const val CODE_POLICY_TYPE_NEXON_OPEN_API = 6

        /**
         * Values for status; POLICY_NONE matches the constructor's default of 0.
         */
        const val POLICY_NONE: Int = 0
        const val POLICY_AGREE: Int = 1
        const val POLICY_DISAGREE: Int = 2
    }
}
