/*
 * Builds a Community recipe from meta. It turns link_type and link_id into a small navigation map
 * and parses community_id leniently.
 */
package com.callalin.platform.ui.plate.model

internal object CommunityFactory {
    private fun parseCommunityId(meta: Map<String, Any>): Long {
        // A number is truncated to Long and the string "42" gives 42. A missing value, or one like
        // "abc", gives 0.
        return when (val id = meta["community_id"]) {
            is Number -> id.toLong()
            null -> 0L
            else -> id.toString().toLongOrNull() ?: 0L
        }
    }

    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.Community {
        val linkId = meta["link_id"]?.toString().orEmpty()

        // HOME and any unrecognised link_type give an empty map. A missing link_id becomes ""
        // under threadId or boardId.
        val data = when(meta["link_type"]) {
            "HOME" -> emptyMap()
            "THREAD_ID" -> mapOf("threadId" to linkId)
            "BOARD_ID" -> mapOf("boardId" to linkId)
            else -> emptyMap()
        }

        return NUIRecipe.Community(
            title = title,
            meta = data,
            communityId = parseCommunityId(meta),
            code = code
        )
    }
}
