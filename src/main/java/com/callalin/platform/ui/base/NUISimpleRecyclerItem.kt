/*
 * ViewHolder that binds its item view to the simple recycler item layout at construction, leaving
 * per-item rendering to subclasses through bind.
 */
package com.callalin.platform.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

abstract class NUISimpleRecyclerItem<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = NuiSimpleRecyclerItemBinding.bind(itemView)
    abstract fun bind(item: T)
}
