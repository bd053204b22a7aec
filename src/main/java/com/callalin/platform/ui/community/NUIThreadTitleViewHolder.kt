/*
 * Sets up the title row of the type-4 community home. It fills in the localized title and "view
 * all" texts and sends clicks on the previous, next, back-board and go-board buttons to the view
 * model. The binding gets currentPage and lastPage for paging. A subBoardId callback switches the
 * row between two modes. The main mode shows the default title and the page controller. The
 * sub-board mode shows the board title with the go-board and back buttons.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIThreadTitleViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadTitleViewLightBinding,
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        val titleText = binding.titleText
        titleText.text =
            NUILocaleManager.localizedContext(context).getString(R.string.npres_community_title_text_type4)
        binding.btnGoBoard.text =
            NUILocaleManager.localizedContext(context).getString(R.string.npres_community_view_all)
        binding.previousButton.setOnClickListener { v: View -> handlePreviousClick(viewModel, v) }
        binding.nextButton.setOnClickListener { v: View -> handleNextClick(viewModel, v) }
        // These are handed to the binding once; lastPage is assigned again in the subBoardId
        // callback because it can differ per board.
        binding.currentPage = viewModel.currentPage
        binding.lastPage = viewModel.lastPage
        binding.btnBackBoard.setOnClickListener { v: View -> handleResetBoardClick(viewModel, v) }
        binding.btnGoBoard.setOnClickListener { v: View -> handleGoBoardClick(viewModel, v) }
        viewModel.subBoardId.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // This re-reads lastPage before the visibility switch, so the page controller is
                // right when the row returns to the main view.
                binding.lastPage = viewModel.lastPage
                val boardId: Int = viewModel.subBoardId.get() ?: 0
                // A null or 0 id counts as no sub-board selected, so the main mode is shown.
                if (boardId > 0) {
                    val boardTitle = viewModel.getSubBoardTitle()
                    binding.titleText.text =
                        if (boardTitle != null && boardTitle.isNotEmpty())
                            boardTitle
                        else
                            NUILocaleManager.localizedContext(context)
                                .getString(R.string.npres_community_default_board_title)
                    // In sub-board mode paging is hidden, and navigation goes through the go-board
                    // and back buttons instead.
                    binding.btnGoBoard.visibility = View.VISIBLE
                    binding.pageControllerLayout.visibility = View.GONE
                    binding.btnBackBoard.visibility = View.VISIBLE
                } else {
                    binding.titleText.text =
                        NUILocaleManager.localizedContext(context)
                            .getString(R.string.npres_community_title_text_type4)
                    binding.btnGoBoard.visibility = View.GONE
                    binding.pageControllerLayout.visibility = View.VISIBLE
                    binding.btnBackBoard.visibility = View.GONE
                }
            }
        })
    }

    /**
     * The click handlers ignore the View argument and only forward to the matching view-model
     * action, so the same action runs whichever view was clicked.
     */
    companion object {
        private fun handlePreviousClick(model: NUICommunityHomeType4ViewModel, v: View?) {
            model.onPreviousPageButtonClick()
        }

        private fun handleResetBoardClick(model: NUICommunityHomeType4ViewModel, v: View?) =
            model.resetSubBoard()

        private fun handleGoBoardClick(model: NUICommunityHomeType4ViewModel, v: View?) =
            model.goBoard()

        private fun handleNextClick(model: NUICommunityHomeType4ViewModel, v: View?) =
            model.onNextPageButtonClick()
    }

}
