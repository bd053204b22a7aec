/*
 * Notification permission states with integer codes; Unknown is -1.
 */
package com.callalin.platform.ui.push

enum class NUIDeviceNotificationStatus(val code: Int) {
    Unknown(-1),
    Denied(1),
    Authorized(2)
}
