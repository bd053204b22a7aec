/*
 * Lays out a plate's recipes as grid cells. ListAdapter diffs each submitted list with
 * DiffCallback, matching items by id and comparing contents with equals. Each holder shows a
 * recipe's icon and title. Its single click listener passes the recipe it is currently bound to,
 * to onClick.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

class NUIPlateAdapter(
    private val onClick: (NUIRecipe) -> Unit
) : ListAdapter<NUIRecipe, NUIPlateAdapter.PlateViewHolder>(DiffCallback()) {

    class DiffCallback : DiffUtil.ItemCallback<NUIRecipe>() {
        /**
         * Equal ids count as the same cell, so changed content rebinds that cell instead of
         * replacing it.
         */
        override fun areItemsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        return PlateViewHolder(
            binding = NuiBasePlateRecipeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onClick = onClick
        )
    }

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class PlateViewHolder(
        private val binding: NuiBasePlateRecipeItemBinding,
        private val onClick: (NUIRecipe) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned in bind; the listener set once in init reads it at click time, so a recycled
         * holder reports its latest recipe.
         */
        private lateinit var recipe: NUIRecipe

        init {
            binding.root.setOnSwallowClickListener {
                onClick(recipe)
            }
        }

        fun bind(recipe: NUIRecipe) {
            this.recipe = recipe

            binding.run {
                icon.setImageResource(recipe.icon)

                title.text = recipe.title
            }
        }
    }
}
