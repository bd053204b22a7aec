package com.callalin.platform.ui.coupon

/**
 * This class defines the coupon information required for the showCouponRedemptionWeb function of the NUICoupon class.
 *
 * @property characterName The game character name.
 * @property worldName The name of the game world.
 * @property regionId The ID of the game region.
 * @property regionName The name of the game region.
 * @property realmId The ID of the game realm.
 * @property characterLevel The level of game character.
 * @property characterClass The class value of the game character.
 */
data class NUIWebRedeemCouponInfo(
    val characterName: String?,
    val worldName: String?,
    val regionId: String?,
    val regionName: String?,
    val realmId: String?,
    val characterLevel: Int?,
    val characterClass: String?
)
