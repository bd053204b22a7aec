/*
 * Shows up to four of the view model's threads in a RecyclerView, giving each row a label color
 * pair chosen by board id. A color comes first from subBannerLabelColorInfos, which must be
 * assigned before binding starts. Otherwise it comes from the view model's shared randomLabelColor
 * pool, which binding changes in place so that a board keeps the color it first received.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * 컨텐츠 리스트 어댑터
 */
class NUICommunityHomeThreadAdapter(
    val context: Context,
    val viewModel: NUICommunityHomeBannerViewModelBase,
    val listener: (NUICommunityThread) -> Unit
) :
    ListAdapter<NUICommunityThread, NUICommunityHomeThreadAdapter.ThreadViewHolder>(DiffCallback) {

    // 뷰홀더 정의
    class ThreadViewHolder(val row: NUICommunityHomeThreadRow) :
        RecyclerView.ViewHolder(row)

    /**
     * Rows match when both threadId and boardId are equal; contents are then compared with equals.
     */
    object DiffCallback : DiffUtil.ItemCallback<NUICommunityThread>() {
        override fun areItemsTheSame(
            oldItem: NUICommunityThread,
            newItem: NUICommunityThread
        ): Boolean {
            return oldItem.threadId == newItem.threadId && oldItem.boardId == newItem.boardId
        }

        override fun areContentsTheSame(
            oldItem: NUICommunityThread,
            newItem: NUICommunityThread
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Being lateinit, reading this before assignment in onBindViewHolder throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var subBannerLabelColorInfos: List<Pair<String, String>>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThreadViewHolder {
        // The cast throws ClassCastException unless the layout's root view is a
        // NUICommunityHomeThreadRow.
        val view = LayoutInflater.from(context).inflate(
            R.layout.nui_community_home_thread,
            parent,
            false
        ) as NUICommunityHomeThreadRow
        return ThreadViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThreadViewHolder, position: Int) {
        val thread: NUICommunityThread = getItem(position)
        val boardId = thread.boardId.toString()
        val findLabel = subBannerLabelColorInfos.find { it.first == boardId }
        val isNotFoundByBoardId = findLabel == null
        // The fallback writes boardId into the view model's pool, so other binds of the same board
        // reuse that pair.
        val labelColorCodePair = findLabel ?: viewModel.randomLabelColor.firstOrRandomExceptUsed(boardId)
        holder.row.bind(thread, labelColorCodePair, viewModel.subBannerTitle, isNotFoundByBoardId, listener)
    }

    fun resetThreads(): Int {
        // Returns the number submitted, at most four.
        val boardList = viewModel.threads.take(4)
        submitList(boardList)
        return boardList.size
    }
}

/**
 * Pair(boardId, colorCode) 리스트에서
 * 1. 동일한 boardId 를 우선 사용,
 * 2. 사용되지 않은 pair 1건에 boardId 를 지정해서 사용
 * 3. 모두 사용되었으면 랜덤 처리
 */
private fun MutableList<Pair<String, String>>.firstOrRandomExceptUsed(boardId: String): Pair<String, String> {
    // Example: with four empty slots, boards "7" then "8" claim slots 0 and 1, and a later "7"
    // finds slot 0 again.
    find { it.first == boardId }?.let { return it }

    val emptyIndex = indexOfFirst { it.first.isEmpty() }
    if (emptyIndex != -1) {
        val found = this[emptyIndex]
        val assigned = Pair(boardId, found.second)
        this[emptyIndex] = assigned
        return assigned
    }
    // Once every slot is claimed, a new board gets a random pair that may repeat another board's
    // color.
    return random()
}
