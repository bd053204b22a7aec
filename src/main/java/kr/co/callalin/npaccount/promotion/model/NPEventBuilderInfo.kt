/*
 * Holds the event builder parameters, with three string fields defaulting to "{}" and the rest to
 * empty strings or false. The server region getter uses the serialized value when it is set and
 * otherwise falls back to the game's command server id.
 */
package kr.co.callalin.npaccount.promotion.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.games.Games
import com.callalin.platform.ui.board.INUIEventBuilderInfo

data class NPEventBuilderInfo @JvmOverloads constructor(
    override val projectId: String? = "",
    override val placementSlug: String? = "",
    @SerializedName(value = "serverRegion")
    @ExcludeFromDocs
    private val _serverRegion: String? = "",
    override val optionalInfo: String? = "{}",
    override val billingMeta: String? = "{}",
    override val billingServicePayload: String? = "{}",
    override val isPreEnvironment: Boolean = false
) : INUIEventBuilderInfo {

    override val serverRegion: String?
        get() {
            val ssr = _serverRegion ?: "";
            if(ssr.isNotEmpty()){
                return ssr
            }
            // Reached only when the stored region is null or empty; a null id then yields an empty
            // string.
            val cmdId = Games.getInstance().getNXCMDServerID();
            return cmdId ?: "";
        }
}
