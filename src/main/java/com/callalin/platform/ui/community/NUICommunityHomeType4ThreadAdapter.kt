/*
 * Lists the threads of the current page, reading both the count and each thread from the view
 * model by position. Each holder binds its thread through data binding and forwards row clicks to
 * the view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding

internal class NUICommunityHomeType4ThreadAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUICommunityHomeType4ThreadAdapter.NUIThreadItemViewHolder>() {

    override fun getItemCount(): Int = viewModel.currentPageThreadSize

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIThreadItemViewHolder {
        return NUIThreadItemViewHolder(
            NuiCommunityThreadItemType4LightBinding.inflate(LayoutInflater.from(context), parent, false),
            viewModel
        )
    }

    override fun onBindViewHolder(holder: NUIThreadItemViewHolder, position: Int) {
        holder.bind(viewModel.getThread(position))
    }

    internal class NUIThreadItemViewHolder(
        private val binding: NuiCommunityThreadItemType4LightBinding,
        private val viewModel: NUICommunityHomeType4ViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder, the listener reads the thread at click time. A recycled holder
            // therefore reports the thread it currently shows, and a click before any bind does
            // nothing.
            binding.root.setOnClickListener {
                binding.thread?.let { thread ->
                    viewModel.onThreadClick(thread)
                }
            }
        }

        fun bind(thread: NUICommunityThread) {
            // Pending bindings are run at once after the variables are set, so the row is laid out
            // with the new thread rather than on the next frame.
            binding.apply {
                this.thread = thread
                // Shows the board title while no sub-board threads are loaded, otherwise the
                // author's nickname, which is null when the thread has no user.
                threadAuthor = when {
                    viewModel.subBoardThreads.isEmpty() -> thread.boardTitle
                    else -> thread.user?.nickname
                }
            }.also { binding ->
                binding.executePendingBindings()
            }
        }
    }
}
