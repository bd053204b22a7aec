package kr.co.callalin.npaccount.coupon

import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPCouponTest {
    @After
    fun signOut() = NXToySessionManager.getInstance().onUpdateUser(null)

    private fun redeem(orderId: String?, pin: String?): NXToyResult {
        var result: NXToyResult? = null
        NPCoupon().redeemCoupon(RuntimeEnvironment.getApplication(), NPRedeemCouponInfo(orderId, pin, "Hero", "w1", 3, null, null)) { result = it }
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun aPinIsRedeemedOnceAtTheCouponServer() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("702").setNpToken("np").build())
        assertEquals(0, redeem("order-1", "PIN-1").errorCode)
        val again = redeem("order-1", "PIN-1")
        assertEquals(67409, again.errorCode)
        assertEquals("the pin is already used.", again.errorText)
        // A blank pin is refused before any request.
        assertEquals(67000, redeem("order-1", " ").errorCode)
    }
}
