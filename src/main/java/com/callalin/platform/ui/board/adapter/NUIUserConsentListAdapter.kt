/*
 * Shows the user-consent list rows and sends each row's action back to the owning dialog through
 * the two constructor callbacks. onCreateViewHolder inflates one row binding per holder, and
 * onBindViewHolder hands the item at that position to the holder's bind. Each holder keeps its
 * current item, so the one click listener set in init always reports data for the row it is
 * showing now. The buttonType of each item decides what the row shows: a consent switch, an
 * underlined external link, or neither.
 */
package com.callalin.platform.ui.board.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

internal class NUIUserConsentListAdapter(
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val openExternalLinkCallback: (String) -> Unit,
    val setDataConsentStateCallback: (String, Boolean, Int) -> Unit,
) : RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {

    /**
     * Values compared against UserConsentInfo.buttonType in bind. Any other value matches no
     * branch, so both the switch and the link stay visible as initView left them.
     */
    companion object {
        const val BUTTON_TYPE_NONE: String = "NO_BUTTON"
        const val BUTTON_TYPE_LINK: String = "EXTERNAL_LINK"
        const val BUTTON_TYPE_SWITCH: String = "TOGGLE_SWITCH_BUTTON"
    }

    override fun onBindViewHolder(holder: ConsentItemViewHolderBase, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        val binding = NuiUserConsentListViewItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ConsentItemViewHolderBase(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holders are recycled across positions, so every view property and margin that bind may
     * change is reset by initView first.
     */
    inner class ConsentItemViewHolderBase(var binding: NuiUserConsentListViewItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by each bind call before the row is shown, so the click listener, which is created
         * once, reads the item currently on screen.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo

        init {
            with(binding) {
                // One listener is given to the binding, and the clicked view picks the branch.
                // Clicks on any other view do nothing.
                setOnClickListener { view ->
                    when (view) {
                        binding.tvExternalLink -> {
                            openExternalLinkCallback(
                                this@ConsentItemViewHolderBase.item.buttonUrl
                            )
                        }

                        binding.switchUserAgreement -> {
                            setDataConsentStateCallback(
                                this@ConsentItemViewHolderBase.item.placementCode,
                                binding.switchUserAgreement.isChecked,
                                items.indexOf(item)
                            )
                        }
                    }
                }
            }
        }

        /**
         * Restores the default state: all three views visible and 16dp subtitle margins. Without
         * this, a row hidden for an earlier item would stay hidden after recycling.
         */
        private fun initView() {
            binding.run {
                switchUserAgreement.visibility = View.VISIBLE
                tvExternalLink.visibility = View.VISIBLE
                tvDescription.visibility = View.VISIBLE
                subTitleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 16f.dpToPx().toInt()
                    bottomMargin = 16f.dpToPx().toInt()
                }
            }
        }

        fun bind(item: NUIUserConsentListDialog.UserConsentInfo) {
            this.item = item

            initView()

            binding.run {
                userConsentInfo = item
                // With no description the subtitle margins grow from 16dp to 18dp on each side,
                // for 36dp of vertical space in total.
                if (item.description.isEmpty()) {
                    tvDescription.visibility = View.GONE
                    subTitleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topMargin = 18f.dpToPx().toInt()
                        bottomMargin = 18f.dpToPx().toInt()
                    }
                }

                when (item.buttonType) {
                    BUTTON_TYPE_SWITCH -> {
                        tvExternalLink.visibility = View.GONE
                        // The switch is disabled only while agreement equals the Unknown status
                        // value. Every other value, including disagreement, leaves it usable.
                        isSwitchEnabled =
                            item.agreement != NXPUserConsentAgreementStatus.Unknown.value
                        // The switch is checked only for the Agree value. An Unknown item
                        // therefore shows as disabled and unchecked.
                        isUserAgreement =
                            item.agreement == NXPUserConsentAgreementStatus.Agree.value
                    }

                    BUTTON_TYPE_LINK -> {
                        switchUserAgreement.visibility = View.GONE
                        val text = item.buttonName
                        linkTitle = SpannableString(text).apply {
                            // The underline covers the whole buttonName, from 0 to its length. For
                            // an empty name the span is empty.
                            setSpan(UnderlineSpan(), 0, text.length, 0)
                        }
                    }

                    BUTTON_TYPE_NONE -> {
                        switchUserAgreement.visibility = View.GONE
                        tvExternalLink.visibility = View.GONE
                    }
                }
            }
        }
    }
}
