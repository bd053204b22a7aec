package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * The push policies the toy server keeps for a user: ad push, night push and the game's own
 * policies by key.
 */
data class NUIPushPolicies(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,
    val gamePolicies: MutableMap<String, NUIPushPolicy> = linkedMapOf(),
) {
    val gamePolicyList: List<NUIPushPolicy>
        get() = gamePolicies.values.toList()

    fun putGamePolicy(policy: NUIPushPolicy) {
        gamePolicies[policy.key] = policy
    }

    fun setEnableAdPolicy(enable: Boolean) {
        adPolicy?.let { it.enable = enable } ?: run { adPolicy = NUIPushPolicy("1", enable) }
    }

    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let { it.enable = enable } ?: run { nightPolicy = NUIPushPolicy("2", enable) }
    }

    /** A copy that shares no policy with this one (a setPolicy may turn the night policy off). */
    fun copy(): NUIPushPolicies =
        NUIPushPolicies(adPolicy?.copy(), nightPolicy?.copy(), gamePolicies.mapValuesTo(linkedMapOf()) { it.value.copy() })

    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"
}
