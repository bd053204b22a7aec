package com.callalin.platform.ui.board

/**
 * Which event-builder page to show (NUIEventBuilder.showEventBuilder) and what the page may ask
 * the game for through its JavaScript bridge.
 */
interface INUIEventBuilderInfo {
    val projectId: String?
    val placementSlug: String?
    val serverRegion: String?
    val optionalInfo: String?
    val billingMeta: String?
    val billingServicePayload: String?
    /** The pre-release ("-pre") page of the service instead of the live one. */
    val isPreEnvironment: Boolean
}
