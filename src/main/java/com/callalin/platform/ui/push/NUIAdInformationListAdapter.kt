/*
 * Shows ad-information consent rows in a RecyclerView, each bound by index from an
 * NUIAdInformationItem in itemList. The item's adInformationViewOrder is both the view type and
 * the switch that bind uses to pick the row style. Toggle rows forward switch clicks to the
 * ItemClickListener, the exact-alarm row shows its state as ON/OFF text with a bold, underlined
 * highlight in its description, and any other order hides both switch and arrow. Because itemList
 * is read directly, callers that change it must notify the adapter themselves.
 */
package com.callalin.platform.ui.push

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<NUIAdInformationListAdapter.NUIPushSettingsViewHolder>() {

    /**
     * Receives the clicked switch together with the item that was bound to its row.
     */
    fun interface ItemClickListener {
        fun onClickItem(
            v: CompoundButton,
            adInformationItem: NUIAdInformationItem
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIPushSettingsViewHolder {
        return NUIPushSettingsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.nui_simple_recycler_item, parent, false
            )
        )
    }

    override fun getItemCount() = itemList.size

    /**
     * Each order id becomes its own view type, so holders are recycled only between rows of the
     * same order, even though every type inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].adInformationViewOrder
    }

    override fun onBindViewHolder(holder: NUIPushSettingsViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    internal inner class NUIPushSettingsViewHolder(view: View) :
        NUISimpleRecyclerItem<NUIAdInformationItem>(view) {

        override fun bind(item: NUIAdInformationItem) {
            // The enabled state goes to both the row root and the switch, so a disabled item
            // cannot be toggled.
            binding.root.isEnabled = item.isEnabled
            binding.title.text = item.title
            // The typeface is set on every bind, not only for bold rows, because a reused holder
            // may still carry the bold style of the all-agree row.
            binding.title.setTypeface(
                null,
                if (item.adInformationViewOrder == NUIAdInformationItem.ITEM_ORDER_ALL_AGREE) Typeface.BOLD else Typeface.NORMAL
            )
            // An empty subtitle hides the description view instead of leaving a blank line.
            if (item.subTitle.isNotEmpty()) {
                binding.desc.text = item.subTitle
                binding.desc.isVisible = true
            } else {
                binding.desc.isVisible = false
            }

            // A click listener rather than a change listener is used, so this programmatic
            // isChecked update does not report a click.
            binding.onOffSwitch.isChecked = item.isChecked
            binding.onOffSwitch.isEnabled = item.isEnabled
            when (item.adInformationViewOrder) {
                // 전체 동의하기 / 광고성 정보 수신 / 밤사이 광고성 정보 수신 / 전화번호 수집 / 이메일 수집
                NUIAdInformationItem.ITEM_ORDER_ALL_AGREE,
                NUIAdInformationItem.ITEM_ORDER_AD_PUSH,
                NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH,
                NUIAdInformationItem.ITEM_ORDER_PHONE_NUMBER_COLLECTION,
                NUIAdInformationItem.ITEM_ORDER_EMAIL_COLLECTION -> {
                    binding.onOffSwitch.isVisible = true
                    // INVISIBLE keeps the arrow's space so toggle rows align, unlike the other
                    // branches, which use GONE.
                    binding.rightArrowIcon.visibility = View.INVISIBLE
                    // The lambda captures this item, so after recycling the listener always
                    // reports the item from the latest bind.
                    binding.onOffSwitch.setOnClickListener {
                        itemClickListener.onClickItem((it as CompoundButton), item)
                    }
                }

                // 알람 권한 설정
                NUIAdInformationItem.ITEM_ORDER_EXACT_ALARM -> {
                    val text = if (item.isChecked) {
                        "ON"
                    } else {
                        "OFF"
                    }
                    // The highlight phrase is loaded through a localized context built from the
                    // application context, so it must match the language of the subtitle.
                    val highLightText = NUILocaleManager.localizedContext(binding.root.context.applicationContext).getString(
                            R.string.npres_exact_alarm_permission_desc_highlight
                        )
                    // A title of "Exact alarm" with isChecked true displays as "Exact alarm (ON)".
                    val spannedTitle = SpannableStringBuilder("${item.title} ($text)")
                    val spannableDesc = SpannableStringBuilder(item.subTitle)
                    val alarmUnderlineSpan = UnderlineSpan()
                    // Precondition: the subtitle contains the highlight phrase, matched
                    // case-insensitively with the last occurrence winning; otherwise startIndex is
                    // -1 and setSpan rejects the range.
                    val startIndex = spannableDesc.findLastIndexOfWord(highLightText)
                    // The end is exclusive: a match at 10 of a 4-character phrase spans indices 10
                    // to 13.
                    val endIndex = startIndex + highLightText.length
                    spannableDesc.setSpan(alarmUnderlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableDesc.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.title.text = spannedTitle
                    binding.desc.text = spannableDesc
                    binding.onOffSwitch.isVisible = false
                    binding.rightArrowIcon.isVisible = false
                }

                else -> {
                    // Unknown order ids show only title and description.
                    binding.onOffSwitch.isVisible = false
                    binding.rightArrowIcon.isVisible = false
                }
            }
        }
    }
}
