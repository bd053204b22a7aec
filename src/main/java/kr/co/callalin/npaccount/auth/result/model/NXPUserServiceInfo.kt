package kr.co.callalin.npaccount.auth.result.model

/** A game of the user's service list. */
class NXPUserServiceInfo(
    @JvmField
    var title: String? = null
)
