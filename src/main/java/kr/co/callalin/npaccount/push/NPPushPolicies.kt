package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Represents push notification policies, including ad, night push, and game-specific policies.
 *
 * This data class encapsulates the [adPolicy], [nightPolicy], and [gamePolicies] configurations
 * and provides utility methods for managing and serializing them.
 *
 * @property adPolicy The global advertisement push notification policy.
 * @property nightPolicy The global night push notification policy.
 * @property gamePolicies A map of game-specific push policies, keyed by their identifiers.
 *
 * @see NPPushPolicy
 */
data class NPPushPolicies(
    var adPolicy: NPPushPolicy? = null,
    var nightPolicy: NPPushPolicy? = null,
    val gamePolicies: MutableMap<String, NPPushPolicy> = mutableMapOf(),
) {

    /**
     * The list of all game-specific push notification policies.
     *
     * @see getGamePolicy
     */
    fun getGamePolicyList(): List<NPPushPolicy> = gamePolicies.values.toList()

    /**
     * Retrieves the push notification policy for the given game key.
     *
     * @param key The unique key identifying the game.
     * @return The [NPPushPolicy] associated with the specified game key, or `null` if not found.
     *
     * @see getGamePolicyList
     */
    fun getGamePolicy(key: String): NPPushPolicy? = gamePolicies[key]

    /**
     * Enables or disables the advertisement push notification policy.
     *
     * @param enable The desired state of the ad policy.
     *
     * @see NPPushPolicies.setEnableNightPolicy
     */
    fun setEnableAdPolicy(enable: Boolean) {
        // Because the assignment inside let yields Unit, not null, the run block executes only
        // when adPolicy is null. An existing policy is changed in place and keeps its name and
        // category. A missing one is created with key "1" and default name and category, and is
        // not added to gamePolicies.
        adPolicy?.let {
            it.enable = enable
        } ?: run {
            adPolicy = NPPushPolicy(
                key = "1",
                enable = enable
            )
        }
    }

    /**
     * Enables or disables the night push notification policy.
     *
     * @param enable The desired state of the night policy.
     *
     * @see NPPushPolicies.setEnableAdPolicy
     */
    fun setEnableNightPolicy(enable: Boolean) {
        // As with the ad policy, an existing night policy keeps its name and category. Only a null
        // one is replaced by a bare policy with key "2".
        nightPolicy?.let {
            it.enable = enable
        } ?: run {
            nightPolicy = NPPushPolicy(
                key = "2",
                enable = enable
            )
        }
    }

    /**
     * Adds or updates a game-specific push notification policy.
     *
     * @param policy The [NPPushPolicy] to add or update.
     *
     * @see NPPushPolicies.setGamePolicyEnable
     */
    fun setGamePolicy(policy: NPPushPolicy) {
        // Stored under the policy's own key, so a later policy with the same key replaces the
        // earlier one. An empty key is stored like any other.
        gamePolicies[policy.key] = policy
    }

    /**
     * Enables or disables a game-specific push notification policy.
     *
     * @param key The unique key identifying the game.
     * @param enabled The desired state of the game-specific policy.
     *
     * @see NPPushPolicies.setGamePolicy
     */
    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        // An existing entry is updated in place and keeps its name and category. An unknown key
        // gets a new bare policy under that same key.
        gamePolicies[key]?.let {
            it.enable = enabled
        } ?: run {
            gamePolicies[key] = NPPushPolicy(
                key = key,
                enable = enabled
            )
        }
    }

    /**
     * Converts the [NPPushPolicies] object to its JSON string representation.
     *
     * @return The JSON string representation of the object, or `"{}"` if serialization fails.
     *
     * @see from
     */
    override fun toString(): String {
        // The output includes the gamePolicies map. A null from the serializer becomes "{}", so
        // this never returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {

        /**
         * Creates an [NPPushPolicies] instance from a JSON string.
         *
         * @param jsonString The JSON string representing [NPPushPolicies].
         * @return An [NPPushPolicies] instance. If deserialization fails, an empty [NPPushPolicies] instance is returned.
         *
         * @see NPPushPolicies.toString
         */
        @JvmStatic
        fun from(jsonString: String): NPPushPolicies {
            // A failed parse returns a fresh instance with no ad, night or game policies instead
            // of null. Callers cannot tell bad input apart from an empty configuration.
            return NXPJsonUtil.fromObject(jsonString, NPPushPolicies::class.java)
                ?: NPPushPolicies()
        }
    }
}
