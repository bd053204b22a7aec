package kr.co.callalin.npaccount.store

import android.app.Activity
import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.NPAccount
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The value [found] gives, idling the main looper until it gives one (20 s at most). */
internal fun <T> until(found: () -> T?): T {
    val deadline = System.currentTimeMillis() + 20000
    var value = found()
    while (value == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        Thread.sleep(10)
        value = found()
    }
    return value!!
}

/** A game built for [store] (its manifest names the store), started through NPAccount for the signed-in [userId]. */
internal fun startGameBuiltFor(store: String, userId: String): Pair<Activity, NPAccount> {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        .putString("com.callalin.platform.store.type", store)
    NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId(userId).setNpToken("np").build())
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val account = NPAccount.getInstance(activity)
    var started: NXToyResult? = null
    account.initialize(activity) { started = it }
    until { started }
    return activity to account
}
