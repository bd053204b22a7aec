/*
 * On first access, registers a delivery observer that passes each non-null item to
 * MTKSDK.handleNXLog.
 */
package kr.co.callalin.npaccount.stats

import com.callalin.datasdk.delivery.NXDDeliveryManager

import kr.co.callalin.npaccount.lorralor.MTKSDK

internal object NPNXLogForMTK {
    init {
        NXDDeliveryManager.setObserver {
            if (it == null) return@setObserver
            MTKSDK.handleNXLog(it)
        }
    }
}
