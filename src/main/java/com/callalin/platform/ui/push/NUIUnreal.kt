package com.callalin.platform.ui.push

object NUIUnreal {

    /**
     * Off by default; nothing is forwarded until enabled.
     */
    private var enableReceivePushNotificationForForeground = false

    /**
     * 넥슨 푸시를 Unreal 클라이언트로 전달합니다.
     * 네이티브(JNI)로 구현된 external 함수입니다.
     * @param message 포그라운드 상태의 넥슨 푸시 Notification 정보가 담긴 json String
     */
    external fun OnReceivePushNotification(message: String)

    fun setEnableReceivePushNotificationForForeground(value: Boolean) {
        enableReceivePushNotificationForForeground = value
    }

    /**
     * Json String을 전달받아 Unreal 로 전달합니다.
     * @param message 포그라운드 상태의 넥슨 푸시 Notification 정보가 담긴 json String
     */
    fun forwardNotification(message: String) {
        // Any Throwable from the native call is caught and printed, so forwarding never throws to
        // the caller.
        runCatching {
            if (enableReceivePushNotificationForForeground) {
                OnReceivePushNotification(message)
            }
        }.onFailure { it.printStackTrace() }
    }
}
