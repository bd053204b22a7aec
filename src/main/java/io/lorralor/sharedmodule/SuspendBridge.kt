package io.lorralor.sharedmodule

object SuspendBridge {
    // Placeholder combiner that always yields an empty string.
    private var combiner: suspend (UByteArray, UByteArray, UByteArray) -> String =
        { _, _, _ -> "" }

    /**
     * The result comes only from combiner, and the arguments are passed through in order.
     */
    suspend fun combineBytes(
        masterCipher: UByteArray,
        cacheCipher: UByteArray,
        hmacTag: UByteArray
    ): String = combiner(masterCipher, cacheCipher, hmacTag)
}
