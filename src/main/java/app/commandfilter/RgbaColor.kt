package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Description: A generic RGBA color type.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.RGBA")
class RgbaColor(
    @SerialName("r") private val red: Int,
    @SerialName("g") private val green: Int,
    @SerialName("b") private val blue: Int,
    @SerialName("a") private val alpha: Int
) {
    companion object;

    /**
     * Serializable four-channel color, written under one-letter keys and compared and hashed by
     * all four channel values.
     */
    override fun equals(other: Any?): Boolean =
        other is RgbaColor && red == other.red && green == other.green && blue == other.blue && alpha == other.alpha

    /**
     * The hash weights each channel by a power of 31, so (1,0,0,0) gives 29791 and (0,0,0,1) gives
     * 1; Int overflow wraps around.
     */
    override fun hashCode() = red.hashCode() * 31 * 31 * 31 + green.hashCode() * 31 * 31 + blue.hashCode() * 31 + alpha
    override fun toString() = "RGBA(r=$red, g=$green, b=$blue, a=$alpha)"
}
