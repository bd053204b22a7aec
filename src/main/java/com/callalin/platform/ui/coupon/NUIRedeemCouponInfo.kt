package com.callalin.platform.ui.coupon

/**
 * This class defines the coupon information required for redeemCoupon function of the NUICoupon class.
 *
 * @property orderId Order ID to be used for coupon issuance.
 * @property pin PIN to be used to send to coupon issuance.
 * @property characterName The game character name.
 * @property worldName The name of the game world.
 * @property characterLevel The level of game character.
 * @property characterClass The class of game character.
 * @property realmId The ID of the game realm.
 */
data class NUIRedeemCouponInfo(
    val orderId: String,
    val pin: String,
    val characterName: String?,
    val worldName: String?,
    val characterLevel: Int?,
    val characterClass: String?,
    val realmId: String?
)
