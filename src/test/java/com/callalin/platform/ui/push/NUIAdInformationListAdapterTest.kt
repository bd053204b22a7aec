package com.callalin.platform.ui.push

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ad-information list (a RecyclerView stand-in) shows a bound row per item and rebinds on notify. */
@RunWith(RobolectricTestRunner::class)
class NUIAdInformationListAdapterTest {

    @Test
    fun rowsAreBoundPerItemAndRebindWhenNotified() {
        val context = RuntimeEnvironment.getApplication()
        val clicked = mutableListOf<NUIAdInformationItem>()
        val items = mutableListOf(
            NUIAdInformationItem(NUIAdInformationItem.ITEM_ORDER_AD_PUSH, "Ads", isChecked = true),
            NUIAdInformationItem(NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH, "Night", "at night", isChecked = false),
        )
        val adapter = NUIAdInformationListAdapter(items) { _, item -> clicked += item }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // The list makes its rows when it is laid out.
            measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), 0)
        }

        assertEquals(2, list.childCount)
        val night = NuiSimpleRecyclerItemBinding.bind(list.getChildAt(1))
        assertEquals("Night", night.title.text.toString())
        assertTrue(night.desc.isVisible)
        night.onOffSwitch.performClick()
        assertEquals(listOf(items[1]), clicked)

        items[1] = items[1].copy(title = "Night push")
        adapter.notifyItemChanged(1)
        assertEquals("Night push", NuiSimpleRecyclerItemBinding.bind(list.getChildAt(1)).title.text.toString())
    }
}
