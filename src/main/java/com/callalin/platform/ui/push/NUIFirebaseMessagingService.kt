package com.callalin.platform.ui.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The FCM service the manifest registers: hands each message and each new token to
 * NUIBaseFcmMessagingServiceImpl.
 */
class NUIFirebaseMessagingService : FirebaseMessagingService() {
    private val impl by lazy { NUIBaseFcmMessagingServiceImpl() }

    override fun onMessageReceived(message: RemoteMessage) {
        impl.onMessageReceived(applicationContext, message)
    }

    override fun onNewToken(token: String) {
        impl.onNewToken(applicationContext, token)
    }
}
