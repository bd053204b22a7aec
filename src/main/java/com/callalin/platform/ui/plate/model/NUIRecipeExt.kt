package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * A recipe's meta as JSON, the form the game gets it in (Meta, GameInfo).
 */
internal fun Map<String, Any>.toJsonString(): String = NXPJsonUtil.toJsonString(this)
