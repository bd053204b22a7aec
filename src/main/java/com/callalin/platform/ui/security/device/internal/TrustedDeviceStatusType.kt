/*
 * Maps integer trusted-device status values to enum entries.
 */
package com.callalin.platform.ui.security.device.internal

internal enum class TrustedDeviceStatusType(val value: Int) {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    companion object {
        private val CACHE: Map<Int, TrustedDeviceStatusType> =
            entries.associateBy { it.value }

        /**
         * Uses a map built once from the entries: from(3) is NOT_REGISTERED_DEVICE, and an unknown
         * value such as 5 is null.
         */
        fun from(value: Int): TrustedDeviceStatusType? {
            return CACHE[value]
        }
    }
}
