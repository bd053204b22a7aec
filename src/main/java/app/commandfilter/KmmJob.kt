/*
 * Holds one command job (ID, one-time flag, KmmCommandAction, auth token) and converts it to and
 * from any kotlinx.serialization format through a hand-written serializer. Descriptor indexes 0 to
 * 3 are shared by serialize and deserialize. Deserialize records each element it reads in a
 * bitmask and refuses to build a job unless all four were present. The text form hides the token.
 */
package app.commandfilter

import kotlinx.serialization.InternalSerializationApi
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
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = KmmJob.KmmJobSerializer::class)
data class KmmJob(
    val commandID: String,
    val isOneTimeTrigger: Boolean,
    val action: KmmCommandAction,
    val authToken: String
) {
    /**
     * Prints authToken as *** instead of its value.
     */
    override fun toString(): String {
        return "KmmJob(commandID=$commandID, isOneTimeTrigger=$isOneTimeTrigger, action=$action, authToken=***)"
    }

    object KmmJobSerializer : KSerializer<KmmJob> {
        /**
         * The indexes commandID 0, isOneTimeTrigger 1, action 2 and authToken 3 are also the when
         * branches, seen bits and encode calls below, and none of them is optional.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("io.lorralor.sharedmodule.model.KmmJob") {
                element<String>("commandID")
                element<Boolean>("isOneTimeTrigger")
                element<KmmCommandAction>("action")
                element<String>("authToken")
            }

        @OptIn(InternalSerializationApi::class)
        override fun deserialize(decoder: Decoder): KmmJob {
            var commandID: String? = null
            var isOneTimeTrigger = false
            var action: KmmCommandAction? = null
            var authToken: String? = null
            // Bit i is set once element i has been read.
            var seen = 0
            decoder.decodeStructure(descriptor) {
                // Sequential formats give elements in descriptor order, so all four are read
                // directly and every bit is set at once (15 = 1|2|4|8).
                if (decodeSequentially()) {
                    commandID = decodeStringElement(descriptor, 0)
                    isOneTimeTrigger = decodeBooleanElement(descriptor, 1)
                    action = decodeSerializableElement(descriptor, 2, KmmCommandAction.serializer(), null)
                    authToken = decodeStringElement(descriptor, 3)
                    seen = 15
                } else {
                    // Otherwise indexes arrive in any order until DECODE_DONE. A repeated index
                    // overwrites the earlier value, and an index outside 0..3 fails the decode.
                    while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            0 -> {
                                commandID = decodeStringElement(descriptor, index)
                                seen = seen or 1
                            }
                            1 -> {
                                isOneTimeTrigger = decodeBooleanElement(descriptor, index)
                                seen = seen or 2
                            }
                            2 -> {
                                // The action read so far is passed as the previous value for a
                                // repeated element.
                                action = decodeSerializableElement(
                                    descriptor,
                                    index,
                                    KmmCommandAction.serializer(),
                                    action
                                )
                                seen = seen or 4
                            }
                            3 -> {
                                authToken = decodeStringElement(descriptor, index)
                                seen = seen or 8
                            }
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }
            }
            // All four elements are required.
            if (seen != 15) {
                // Example: input with no authToken gives seen = 1|2|4 = 7, so bit 8 is reported
                // missing and this call throws.
                throwMissingFieldException(seen, 15, descriptor)
            }
            // Once seen is 15, each nullable local has been assigned; the elvis throws only
            // satisfy the non-null types.
            return KmmJob(
                commandID ?: throw SerializationException("Missing commandID"),
                isOneTimeTrigger,
                action ?: throw SerializationException("Missing action"),
                authToken ?: throw SerializationException("Missing authToken")
            )
        }

        /**
         * Writes all four elements in index order every time, with no skipping of default values.
         */
        override fun serialize(encoder: Encoder, value: KmmJob) {
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.commandID)
                encodeBooleanElement(descriptor, 1, value.isOneTimeTrigger)
                encodeSerializableElement(descriptor, 2, KmmCommandAction.serializer(), value.action)
                encodeStringElement(descriptor, 3, value.authToken)
            }
        }
    }
}
