/*
 * Shows a list of terms items as rows with a checkbox, a description whose links can be tapped,
 * and an arrow button, and keeps each row in two-way sync with its item. Each bind moves the view
 * holder's listener registrations from the old item to the new one and copies checked, enabled and
 * description into the views. Later item changes arrive through onCheckedChanged and
 * onPropertyChanged. Checkbox taps write item.checked, and taps on the description or the arrow
 * report the item's id to its termsItemClickListener.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsCheckedChangeListener
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.databinding.NuiTermsRecyclerItemBinding
import android.text.TextUtils

/**
 * [NUITermsAdapter] is a RecyclerView adapter specifically designed for managing and
 * displaying a list of terms within the NUI framework.
 *
 * This adapter extends [ListAdapter] to leverage [DiffUtil] for efficient and
 * performance-optimized list updates.
 *
 * Example Usage:
 *
 * ```kotlin
 * val termsAdapter =NUITermsAdapter()
 *
 * recyclerView.adapter = termsAdapter
 * ```
 *
 * @see [NUITermsViewHolder]
 */
internal class NUITermsAdapter :
    ListAdapter<NUITermsRecyclerItem, NUITermsAdapter.NUITermsViewHolder>(diffUtil) {
    override fun onBindViewHolder(holder: NUITermsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUITermsViewHolder {
        return NUITermsViewHolder(
            NuiTermsRecyclerItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    /**
     * Releasing the item on recycle stops a pooled holder from reacting to item changes; bind
     * covers a holder that is rebound without being recycled.
     */
    override fun onViewRecycled(holder: NUITermsViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    internal class NUITermsViewHolder(
        private val binding: NuiTermsRecyclerItemBinding,
    ) : RecyclerView.ViewHolder(binding.root),
        NUITermsRecyclerItem.NUITermsPropertyChangeListener,
        NUITermsCheckedChangeListener {
        /**
         * Null before the first bind and after unbind; checkbox taps and description or arrow
         * clicks then do nothing.
         */
        private var currentUITermsItem: NUITermsRecyclerItem? = null
        /**
         * Set only while updateCheckBox runs, because setting isChecked from code fires the
         * checkbox listener synchronously and that must not write back into an item.
         */
        private var isUpdatingCheckbox = false

        init {
            // LinkMovementMethod lets clickable spans in the description text respond to taps.
            binding.description.movementMethod = LinkMovementMethod.getInstance()
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isUpdatingCheckbox) { return@setOnCheckedChangeListener }
                currentUITermsItem?.let { item ->
                    if (item.checked != isChecked) {
                        item.checked = isChecked
                    }
                }
            }

            // The description and the arrow lead to the same callback, so either tap reports the
            // same id.
            binding.description.setOnClickListener {
                notifyItemClickEvent()
            }
            binding.arrowButton.setOnClickListener {
                notifyItemClickEvent()
            }
        }

        /**
         * Does nothing when no item is bound or the item has no termsItemClickListener; otherwise
         * it passes only the id.
         */
        private fun notifyItemClickEvent() {
            currentUITermsItem?.let {
                it.termsItemClickListener?.onClickTerms(it.id)
            }
        }

        private fun updateCheckBox(termsItem: NUITermsRecyclerItem) {
            isUpdatingCheckbox = true
            binding.checkBox.isChecked = termsItem.checked
            isUpdatingCheckbox = false
        }

        private fun updateDescription(termsItem: NUITermsRecyclerItem) {
            binding.description.text = termsItem.description
        }

        /**
         * A disabled checkbox takes no user taps, so in a disabled row the checkbox listener never
         * writes item.checked.
         */
        private fun updateEnabledState(termsItem: NUITermsRecyclerItem) {
            binding.checkBox.isEnabled = termsItem.enabled
            binding.description.isEnabled = termsItem.enabled
        }

        private fun updateUI(termsItem: NUITermsRecyclerItem) {
            updateCheckBox(termsItem)
            updateEnabledState(termsItem)
            updateDescription(termsItem)
        }

        /**
         * Binds the provided [NUITermsRecyclerItem] to this ViewHolder.
         *
         * This method ensures that if there is an existing [currentUITermsItem],
         * its listeners are removed.
         *
         * @param termsItem The term item to be associated with this ViewHolder.
         */
        fun bind(termsItem: NUITermsRecyclerItem) {
            ToyLog.dd("bind: termsId=${termsItem.id}, checked=${termsItem.checked}")

            currentUITermsItem?.let {
                ToyLog.i(Authentication.TERMS, "[NUITermsAdapter] currentTermsItem reference already exist!")
                it.removePropertyChangeListener(this)
                it.removeCheckedChangeListener(this)
            }

            termsItem.addPropertyChangeListener(this)
            termsItem.addCheckedChangeListener(this, NUITermsCheckedChangeListener.Priority.HIGH)
            // currentUITermsItem still names the previous item here; the isUpdatingCheckbox guard
            // keeps the new checked value from being written into it.
            updateUI(termsItem)
            currentUITermsItem = termsItem
        }

        /**
         * Ignores isChecked and re-reads item.checked through the guarded update, so the box's
         * listener does not echo the value back.
         */
        override fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean) {
            updateCheckBox(item)
        }

        override fun onPropertyChanged(
            item: NUITermsRecyclerItem,
            property: NUITermsRecyclerItem.PropertyType,
        ) {
            when (property) {
                NUITermsRecyclerItem.PropertyType.ENABLED -> updateEnabledState(item)
                NUITermsRecyclerItem.PropertyType.DESCRIPTION -> updateDescription(item)
            }
        }

        /** Unbinds the NUITermsViewHolder from the UITermsItem.  */
        fun unbind() {
            // Without this removal the item would keep calling this holder after its views show
            // another row.
            currentUITermsItem?.let {
                it.removePropertyChangeListener(this)
                it.removeCheckedChangeListener(this)
            }
            currentUITermsItem = null
        }
    }

    companion object {
        val diffUtil: DiffUtil.ItemCallback<NUITermsRecyclerItem> =
            object : DiffUtil.ItemCallback<NUITermsRecyclerItem>() {
                override fun areItemsTheSame(
                    oldItem: NUITermsRecyclerItem,
                    newItem: NUITermsRecyclerItem,
                ): Boolean {
                    // Identity is the id alone, so an item with an unchanged id is updated in
                    // place rather than removed and inserted.
                    return oldItem.id == newItem.id
                }

                // TextUtils.equals compares characters and counts two null descriptions as equal,
                // so the same text with different spans counts as unchanged.
                override fun areContentsTheSame(
                    oldItem: NUITermsRecyclerItem,
                    newItem: NUITermsRecyclerItem,
                ): Boolean {
                    // Any difference in checked, enabled or description triggers a rebind; the
                    // description is compared with TextUtils.equals rather than equals.
                    return oldItem.id == newItem.id &&
                        oldItem.checked == newItem.checked &&
                        oldItem.enabled == newItem.enabled &&
                        TextUtils.equals(oldItem.description, newItem.description)
                }
            }
    }
}
