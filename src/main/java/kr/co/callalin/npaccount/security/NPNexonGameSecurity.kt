/*
 * Contract for a game security module: set up with an activity and service id, run with a code and
 * guid, report detections, follow pause and resume, and supply a token.
 */
package kr.co.callalin.npaccount.security

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.utils.ExcludeFromDocs


import kr.co.callalin.npaccount.listener.NPNgsListener
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener

@ExcludeFromDocs
interface NPNexonGameSecurity {
    fun getNgsToken(applicationContext: Context, listener: NXPGetNgsmTokenListener)
    fun initialize(activity: Activity, serviceId: Int, listener: (Boolean, Int, String) -> Unit)
    fun onPause()
    fun onResume()
    fun run(npaCode: String, guid: String, listener: (Boolean, Int, String) -> Unit)
    fun setNgsDetect(listener: NPNgsListener)
}
