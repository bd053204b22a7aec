/*
 * Sends each base plate log string through NXPNXLog under the fixed TYPE tag.
 */
package kr.co.callalin.npaccount.plate

import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.plate.NUIBasePlateLogger

internal class NPBasePlateLogger : NUIBasePlateLogger() {
    companion object {
        private const val TYPE = "TOY_BasePlateLog"
    }

    override fun send(log: String) {
        NXPNXLog.sendNXLog(TYPE, log)
    }
}
