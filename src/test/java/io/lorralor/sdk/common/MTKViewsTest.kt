package io.lorralor.sdk.common

import android.content.Intent
import android.webkit.WebView
import io.lorralor.sdk.common.custom.widget.MTKAppTestStatusItem
import io.lorralor.sdk.common.util.MTKImageActivity
import io.lorralor.sharedmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MTKViewsTest {
    @Test
    fun imageActivityShowsTheEscapedImageAndFinishesWithoutOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MTKImageActivity::class.java)
            .putExtra("INTENT_URL", "http://127.0.0.1/a.png?q=\"x\"")
        val activity = Robolectric.buildActivity(MTKImageActivity::class.java, intent).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        val webView = (content.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("src=\"http://127.0.0.1/a.png?q=&quot;x&quot;\""))

        assertTrue(Robolectric.buildActivity(MTKImageActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun statusItemReadsItsAttributes() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Uploading").build()
        val item = MTKAppTestStatusItem(RuntimeEnvironment.getApplication(), attrs)
        assertEquals("Uploading", item.title)
        assertEquals("10 minutes", item.detail)
    }
}
