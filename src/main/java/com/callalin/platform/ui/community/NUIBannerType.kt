/*
 * Tells a banner adapter which view-model list and item count to use.
 */
package com.callalin.platform.ui.community

enum class NUIBannerType {
    MAIN_BANNER,
    SUB_BANNER,
}
