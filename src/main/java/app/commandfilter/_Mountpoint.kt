/*
 * Holds three optional _MountpointInfo entries under the keys US, EU and KR, and any key that is
 * absent decodes as null.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._Mountpoint")
data class _Mountpoint(
        val US: _MountpointInfo? = null,
        val EU: _MountpointInfo? = null,
        val KR: _MountpointInfo? = null)
