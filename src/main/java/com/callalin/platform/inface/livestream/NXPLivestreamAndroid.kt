/*
 * Bridges a native livestream module to Kotlin listeners through one process-wide object. The
 * first access to the object loads the native library and calls Initialize, and it catches and
 * prints any Exception. Most operations are direct external calls. Events coming back enter
 * through the private callback functions, which forward to whichever listener is currently stored.
 * The Int results of the externals are passed through without being checked here.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import com.callalin.platform.inface.log.NXPInfaceLog

object NXPLivestreamAndroid
{
    private val TAG = "NXPLivestreamAndroid"
    // Each listener slot holds one listener. Registering again replaces the previous listener, and
    // a null slot makes its callback do nothing.
    private var eventListener: NXPEventListener? = null
    private var sdkTargetListener: NXPSdkTargetListener? = null
    private var changedAuthListener: NXPChangedAuthListener? = null

    init {
        try {
            System.loadLibrary("NexonPlatformModules")
            Initialize()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private external fun Initialize()
    external fun IsActive() : Int
    external fun Connect()
    external fun Disconnect()

    fun registerListener(listener: NXPEventListener) {
        // The listener is stored before the native registration call, so any callback triggered
        // during or after registration can already find it.
        this.eventListener = listener
        RegisterListener()
    }

    fun registerSdkTargetListener(listener: NXPSdkTargetListener) {
        this.sdkTargetListener = listener
        RegisterSdkTargetListener()
    }

    // This is the only register method that accepts null, which clears the slot while still
    // calling the native registration.
    fun registerChangedAuthListener(listener: NXPChangedAuthListener?) {
        this.changedAuthListener = listener
        RegisterChangedAuthListener()
    }

    private external fun RegisterListener()
    private external fun RegisterSdkTargetListener()
    private external fun RegisterChangedAuthListener()

    external fun SetCountry(country : String)
    external fun SetLocale(locale : String)
    external fun UpdateUserConnectionStatus(gid : String, guid : String, token : String, worldId : String, osType : Int, market : Int, countryCode : String, additionalProperties : String) : Boolean
    external fun ClearUserConnectionStatus()
    external fun NotifyConnectGame(gid : String, worldId : String, channelId : String) : Int

    external fun AttachAuth(authType : String, authValue : String) : Int
    external fun HasAuth() : Int
    external fun SubscribeStream(bodyJson : String) : Int
    external fun UnsubscribeStream(bodyJson : String) : Int
    external fun SubscribeStreamSdkTarget(streamName : String) : Int
    external fun ClearSubscribeList()

    external fun ConfigSetup(
        gid : String,
        hwid : String,
        deviceType : String,
        platformType : String,
        appPackageName: String,
        environment : String
        ) : Int


    // None of these private callbacks is called from Kotlin code here. Each one only forwards its
    // arguments to the stored listener or to the log.
    private fun liveStreamEventCallbackFunc(eventName : String, body : String) {
        eventListener?.onMessage(eventName, body)
    }

    private fun liveStreamSdkTargetCallbackFunc(eventName : String, body : String) {
        sdkTargetListener?.onMessage(eventName, body)
    }

    private fun liveStreamChangedAuthCallbackFunc(status : Int) {
        changedAuthListener?.onChanged(status)
    }

    private fun livestreamLogCallbackFunc(msg : String) {
        NXPInfaceLog.dd(msg)
    }
}
