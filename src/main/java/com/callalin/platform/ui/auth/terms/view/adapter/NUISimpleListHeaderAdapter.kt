/*
 * Shows a list of plain text headers, one text view per row, and ListAdapter diffs each list
 * submitted to it. Binding only sets the row's text; there are no listeners or recycle handling.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBinding

internal class NUISimpleListHeaderAdapter :
    ListAdapter<CharSequence, NUISimpleListHeaderAdapter.NUISimpleHeaderViewHolder>(diffUtil) {
    override fun onBindViewHolder(holder: NUISimpleHeaderViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NUISimpleHeaderViewHolder {
        return NUISimpleHeaderViewHolder(
            NuiSimpleListHeaderItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
        )
    }

    internal class NUISimpleHeaderViewHolder(
        val binding: NuiSimpleListHeaderItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun updateView(text: CharSequence) {
            ToyLog.dd("updateView:$text")
            binding.simpleHeaderDescription.text = text
        }
    }

    companion object {
        val diffUtil: DiffUtil.ItemCallback<CharSequence> =
            object : DiffUtil.ItemCallback<CharSequence>() {
                override fun areItemsTheSame(
                    oldItem: CharSequence,
                    newItem: CharSequence,
                ): Boolean {
                    // Matching by identity means a new instance with the same text counts as a
                    // different item. For example, a second StringBuilder holding "Terms" is
                    // removed and inserted rather than kept.
                    return oldItem === newItem
                }

                override fun areContentsTheSame(
                    oldItem: CharSequence,
                    newItem: CharSequence,
                ): Boolean {
                    // Called only for pairs that passed the identity check, so this compares an
                    // instance with itself.
                    return oldItem == newItem
                }
            }
    }
}
