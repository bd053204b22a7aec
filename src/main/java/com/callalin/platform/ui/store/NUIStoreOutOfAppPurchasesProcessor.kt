/*
 * Holds one pending flag for out-of-app purchase updates and delivers it to a single callback.
 * onUpdated sets the flag and fires immediately when the process is resumed and a callback is set.
 * Otherwise the flag waits until setCallback is called or until one second after the process
 * resumes. The flag clears only after a callback has actually run, so an update that arrives with
 * no callback stays pending.
 */
package com.callalin.platform.ui.store

import android.os.Handler
import android.os.Looper
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

internal object NUIStoreOutOfAppPurchasesProcessor {
    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1
    private const val SEND_MESSAGE_DELAY_MS = 1000L // onResume 이후 이벤트 전송 지연 시간

    private var outOfAppPurchasesCallback: (()-> Unit)? = null
    private var canReceiveEvent = false
    private var updateEvent = false

    /**
     * The handler runs on the main looper. A delayed message calls sendEvent, and onPause removes
     * that message so nothing fires while paused.
     */
    private val handler = Handler(Looper.getMainLooper(),Handler.Callback {
        when (it.what) {
            MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING -> {
                sendEvent()
                true
            }

            else -> false
        }
    })

    /**
     * Several calls made before delivery collapse into a single callback invocation.
     */
    fun onUpdated() {
        updateEvent = true
        if (!isNotReceivable())
            sendEvent()
    }

    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }

    /**
     * This calls sendEvent without checking canReceiveEvent, so a pending update reaches the new
     * callback even while the process is paused.
     */
    fun setCallback(callback: ()-> Unit) {
        outOfAppPurchasesCallback = callback
        sendEvent()
    }

    private fun sendEvent(){
        if (updateEvent) {
            outOfAppPurchasesCallback?.let {
                it.invoke()
                updateEvent = false
            }
        }
    }

    private fun isNotReceivable() = !canReceiveEvent || outOfAppPurchasesCallback == null

    /**
     * The object initializes on first access, so only lifecycle events after that point are
     * observed, and canReceiveEvent starts out false.
     */
    init {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(
            object : NXPProcessLifecycleObserver {
                override fun onPause() {
                    canReceiveEvent = false
                    handler.removeMessages(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING)
                }

                override fun onResume() {
                    canReceiveEvent = true
                    // If the process resumes at time t with an update pending, the callback runs
                    // at about t plus 1000 ms, unless onPause removes the message first.
                    handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS)
                }
            }
        )
    }
}
