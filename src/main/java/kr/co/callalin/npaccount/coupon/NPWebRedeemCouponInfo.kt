/*
 * Holds the nullable character, realm and region fields that NPCoupon passes to the web redemption
 * screen.
 */
package kr.co.callalin.npaccount.coupon

data class NPWebRedeemCouponInfo(
    val characterName: String?,
    val worldName: String?,
    val characterLevel: Int?,
    val characterClass: String?,
    val realmId: String?,
    val regionId: String?,
    val regionName: String?
)
