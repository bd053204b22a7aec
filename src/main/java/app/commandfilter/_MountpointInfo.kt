/*
 * Describes one entry with a numeric id and ports that default to zero, and text fields, including
 * video_rtcp_port, that default to null, so partial input still decodes.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._MountpointInfo")
data class _MountpointInfo(
        val id: Long = 0,
        val is_private: Int = 0,
        val audio_port: Int = 0,
        val video_port: Int = 0,
        val host: String? = null,
        val description: String? = null,
        val type: String? = null,
        val region: String? = null,
        val video_rtcp_port: String? = null)
