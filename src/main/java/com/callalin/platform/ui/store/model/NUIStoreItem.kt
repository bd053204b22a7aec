/*
 * Carries an item code and whether the item can be bought, which is false unless set.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIStoreItem internal constructor(

    val itemCode: String,

    val isPurchasable: Boolean = false,

    )
