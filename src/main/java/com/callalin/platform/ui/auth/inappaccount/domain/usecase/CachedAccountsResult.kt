/*
 * Bundles account list items with a separate count and a maximum cacheable count.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem

internal data class CachedAccountsResult(
    val items: List<NUIAccountListItem>,
    val count: Int,
    val maxCacheableCount: Int
)
