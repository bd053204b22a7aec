/*
 * Describes how a survey screen is shown (title bar, full-screen and close flags, a center offset,
 * a local size and a backdrop color) and carries a hand-written serializer for it. Every element
 * is optional. Deserialize starts from the same defaults as the constructor and overwrites only
 * what it reads, while serialize leaves out values equal to those defaults unless the format asks
 * for defaults. Because the two sides share one set of defaults, an omitted element decodes back
 * to the value it had. Both methods use the descriptor's index order 0 to 8.
 */
package app.commandfilter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * These constructor defaults must match the starting values in deserialize and the comparisons in
 * serialize; changing one without the others breaks the round trip for omitted elements.
 */
@Serializable(with = SurveyScreenOption.SurveyScreenOptionSerializer::class)
data class SurveyScreenOption(
    val isShowTitleBar: Boolean = false,
    val isFullScreen: Boolean = true,
    val isShowCloseButton: Boolean = true,
    val isCloseInputEnabled: Boolean = true,
    val centerOffsetX: Int = 0,
    val centerOffsetY: Int = 0,
    val localSpaceWidth: Int = 0,
    val localSpaceHeight: Int = 0,
    val backdropColor: RgbaColor = RgbaColor(0, 0, 0, 204)
) {
    /**
     * The text form uses the label KmmSurveyScreenOption and lists all nine properties, including
     * backdropColor through its own toString.
     */
    override fun toString(): String {
        return "KmmSurveyScreenOption(" +
                "isShowTitleBar=$isShowTitleBar, " +
                "isFullScreen=$isFullScreen, " +
                "isShowCloseButton=$isShowCloseButton, " +
                "isCloseInputEnabled=$isCloseInputEnabled, " +
                "centerOffsetX=$centerOffsetX, " +
                "centerOffsetY=$centerOffsetY, " +
                "localSpaceWidth=$localSpaceWidth, " +
                "localSpaceHeight=$localSpaceHeight, " +
                "backdropColor=$backdropColor" +
                ")"
    }

    object SurveyScreenOptionSerializer : KSerializer<SurveyScreenOption> {
        /**
         * All nine elements are marked optional, so formats accept input that leaves any of them
         * out. Indexes 0 to 8 match the when branches in deserialize and the encode calls in
         * serialize.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("io.lorralor.sharedmodule.model.KmmSurveyScreenOption") {
                element<Boolean>("isShowTitleBar", isOptional = true)
                element<Boolean>("isFullScreen", isOptional = true)
                element<Boolean>("isShowCloseButton", isOptional = true)
                element<Boolean>("isCloseInputEnabled", isOptional = true)
                element<Int>("centerOffsetX", isOptional = true)
                element<Int>("centerOffsetY", isOptional = true)
                element<Int>("localSpaceWidth", isOptional = true)
                element<Int>("localSpaceHeight", isOptional = true)
                element<RgbaColor>("backdropColor", isOptional = true)
            }

        /**
         * No presence tracking is needed here: a missing element simply keeps the starting value
         * assigned below.
         */
        override fun deserialize(decoder: Decoder): SurveyScreenOption {
            var isShowTitleBar = false
            var isFullScreen = true
            var isShowCloseButton = true
            var isCloseInputEnabled = true
            var centerOffsetX = 0
            var centerOffsetY = 0
            var localSpaceWidth = 0
            var localSpaceHeight = 0
            // Starts as null rather than the default color, so the default is built only when no
            // color was read, at the return below.
            var backdropColor: RgbaColor? = null

            decoder.decodeStructure(descriptor) {
                // Sequential formats supply every element in order, so all nine are read without
                // checking indexes.
                if (decodeSequentially()) {
                    isShowTitleBar = decodeBooleanElement(descriptor, 0)
                    isFullScreen = decodeBooleanElement(descriptor, 1)
                    isShowCloseButton = decodeBooleanElement(descriptor, 2)
                    isCloseInputEnabled = decodeBooleanElement(descriptor, 3)
                    centerOffsetX = decodeIntElement(descriptor, 4)
                    centerOffsetY = decodeIntElement(descriptor, 5)
                    localSpaceWidth = decodeIntElement(descriptor, 6)
                    localSpaceHeight = decodeIntElement(descriptor, 7)
                    backdropColor = decodeSerializableElement(descriptor, 8, RgbaColor.serializer(), null)
                } else {
                    // Indexes come in any order until DECODE_DONE. A repeated index overwrites the
                    // earlier value, and any index above 8 fails the decode.
                    while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            0 -> isShowTitleBar = decodeBooleanElement(descriptor, index)
                            1 -> isFullScreen = decodeBooleanElement(descriptor, index)
                            2 -> isShowCloseButton = decodeBooleanElement(descriptor, index)
                            3 -> isCloseInputEnabled = decodeBooleanElement(descriptor, index)
                            4 -> centerOffsetX = decodeIntElement(descriptor, index)
                            5 -> centerOffsetY = decodeIntElement(descriptor, index)
                            6 -> localSpaceWidth = decodeIntElement(descriptor, index)
                            7 -> localSpaceHeight = decodeIntElement(descriptor, index)
                            // The color read so far is handed over as the previous value for a
                            // repeated element.
                            8 -> backdropColor = decodeSerializableElement(
                                descriptor,
                                index,
                                RgbaColor.serializer(),
                                backdropColor
                            )
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }
            }

            // Example: input with only isFullScreen=false yields isFullScreen false, the other
            // flags and ints at their defaults, and backdropColor RgbaColor(0, 0, 0, 204).
            return SurveyScreenOption(
                isShowTitleBar = isShowTitleBar,
                isFullScreen = isFullScreen,
                isShowCloseButton = isShowCloseButton,
                isCloseInputEnabled = isCloseInputEnabled,
                centerOffsetX = centerOffsetX,
                centerOffsetY = centerOffsetY,
                localSpaceWidth = localSpaceWidth,
                localSpaceHeight = localSpaceHeight,
                backdropColor = backdropColor ?: RgbaColor(0, 0, 0, 204)
            )
        }

        // Elements equal to their defaults are written only when the format asks for defaults.
        override fun serialize(encoder: Encoder, value: SurveyScreenOption) {
            encoder.encodeStructure(descriptor) {
                // Each check writes an element when the format wants defaults or the value differs
                // from its default. For example, isShowTitleBar=false is skipped and true is
                // written.
                if (shouldEncodeElementDefault(descriptor, 0) ||
                    value.isShowTitleBar
                ) {
                    encodeBooleanElement(descriptor, 0, value.isShowTitleBar)
                }
                // The test is negated because this default is true: isFullScreen=false is written,
                // and true is skipped unless defaults are wanted.
                if (shouldEncodeElementDefault(descriptor, 1) ||
                    !value.isFullScreen
                ) {
                    encodeBooleanElement(descriptor, 1, value.isFullScreen)
                }
                if (shouldEncodeElementDefault(descriptor, 2) ||
                    !value.isShowCloseButton
                ) {
                    encodeBooleanElement(descriptor, 2, value.isShowCloseButton)
                }
                if (shouldEncodeElementDefault(descriptor, 3)||
                    !value.isCloseInputEnabled) {
                    encodeBooleanElement(descriptor,
                        3,value.isCloseInputEnabled)
                }
                // Int elements follow the same rule against 0; for example, centerOffsetX=-5 is
                // written and 0 is left out.
                if (shouldEncodeElementDefault(descriptor, 4)||
                    value.centerOffsetX != 0) {
                    encodeIntElement(descriptor, 4, value.centerOffsetX)
                }
                if (shouldEncodeElementDefault(descriptor, 5)||
                    value.centerOffsetY != 0) {
                    encodeIntElement(descriptor, 5, value.centerOffsetY)
                }
                if (shouldEncodeElementDefault(descriptor, 6)||
                    value.localSpaceWidth != 0) {
                    encodeIntElement(descriptor, 6, value.localSpaceWidth)
                }
                if (shouldEncodeElementDefault(descriptor, 7)||
                    value.localSpaceHeight != 0) {
                    encodeIntElement(descriptor, 7, value.localSpaceHeight)
                }
                // Compares against a freshly built default through equals, so a color equal to
                // RgbaColor(0, 0, 0, 204) is left out and decodes back to that same default.
                if (shouldEncodeElementDefault(descriptor, 8) ||
                    value.backdropColor != RgbaColor(0, 0, 0, 204)) {
                    encodeSerializableElement(
                        descriptor,
                        8,
                        RgbaColor.serializer(),
                        value.backdropColor
                    )
                }
            }
        }
    }
}
