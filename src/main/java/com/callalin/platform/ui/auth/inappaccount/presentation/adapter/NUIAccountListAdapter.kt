/*
 * Renders a RecyclerView list of stored account sessions plus an add-account row, turning each
 * NUIAccountListItem into one of two view holders. ListAdapter diffs submitted lists with
 * NUIAccountListDiffCallback. getItemViewType maps each item to a view type, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the holder back and binds it. Clicks
 * only forward the row's session to the constructor callbacks. Because holders are recycled, each
 * bind path resets the listeners and visibility that the other path may have left on the same
 * views.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.databinding.NuiInappAccountAddItemBinding
import com.callalin.platform.ui.databinding.NuiInappAccountListItemBinding
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * maxCacheableCount is used only in the enabled add row's guide text; the adapter does not use it
 * to limit the list.
 */
internal class NUIAccountListAdapter(
    private val onAccountClick: (NXToySession) -> Unit,
    private val onDeleteAccountClick: (NXToySession) -> Unit,
    private val onAddAccountClick: () -> Unit = {},
    private val maxCacheableCount: Int,
) : ListAdapter<NUIAccountListItem, RecyclerView.ViewHolder>(NUIAccountListDiffCallback) {

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed type, so a new NUIAccountListItem subclass will
        // not compile here until it gets a view type.
        return when (getItem(position)) {
            is NUIAccountListItem.Account -> VIEW_TYPE_ACCOUNT
            is NUIAccountListItem.AddAccount -> VIEW_TYPE_ADD_ACCOUNT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only while getItemViewType and onCreateViewHolder map each item class
        // to the same view type; changing one without the other throws ClassCastException here.
        when (val item = getItem(position)) {
            is NUIAccountListItem.Account -> {
                (holder as AccountViewHolder).bind(item, onAccountClick, onDeleteAccountClick)
            }
            is NUIAccountListItem.AddAccount -> {
                (holder as AddAccountViewHolder).bind(item.isEnabled, maxCacheableCount, onAddAccountClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the two constants throws IllegalArgumentException.
        return when (viewType) {
            VIEW_TYPE_ACCOUNT -> {
                val binding = NuiInappAccountListItemBinding.inflate(inflater, parent, false)
                AccountViewHolder(binding)
            }
            VIEW_TYPE_ADD_ACCOUNT -> {
                val binding = NuiInappAccountAddItemBinding.inflate(inflater, parent, false)
                AddAccountViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    class AccountViewHolder(
        private val binding: NuiInappAccountListItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Clipping to the background outline makes child views follow the container's background
         * shape. It is set once per holder because the outline comes from whichever background
         * bindBackground later applies.
         */
        init {
            binding.llAccountItemContainer.apply {
                outlineProvider = ViewOutlineProvider.BACKGROUND
                clipToOutline = true
            }
        }

        /**
         * Text and visibility are set first, then exactly one of the two interaction paths runs.
         * Each path clears the listeners the other installs, so a recycled holder keeps no stale
         * handler or session.
         */
        fun bind(
            item: NUIAccountListItem.Account,
            onClick: (NXToySession) -> Unit,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            bindAccountInfo(item)
            bindBackground(item.isCurrentAuthenticatedUser)
            bindVisibility(item.isCurrentAuthenticatedUser)

            if (item.isCurrentAuthenticatedUser) {
                bindCurrentUserInteractions(item.session, onDeleteClick)
            } else {
                bindOtherUserInteractions(item.session, onClick, onDeleteClick)
            }
        }

        private fun bindAccountInfo(item: NUIAccountListItem.Account) {
            // Strings come from the locale-adjusted context, while theme colour lookups elsewhere
            // still use the view's own context.
            val localizedCtx = NUILocaleManager.localizedContext(binding.root.context)
            with(binding) {
                tvDisplayName.text = item.displayName
                tvEmail.text = item.email

                tvCurrentUserHeader.text = localizedCtx.getString(R.string.npres_inapp_account_current_play)
                NUIInAppAccountBindingAdapters.applyCurrentPlayHeaderIcon(ivCurrentUserHeaderIcon)
                NUIInAppAccountBindingAdapters.setLoginTypeIcon(ivLoginTypeIcon, item.session.type)

                NUIInAppAccountBindingAdapters.applyDeleteButtonDrawable(ivDelete)
                NUIInAppAccountBindingAdapters.applyLogoutButtonDrawable(flLogout)
            }
        }

        private fun bindBackground(isCurrentUser: Boolean) {
            val bgRes = if (isCurrentUser) {
                R.drawable.bg_nui_inapp_account_item_current_user
            } else {
                R.drawable.bg_nui_inapp_account_list_item
            }
            binding.llAccountItemContainer.setBackgroundResource(bgRes)
        }

        /**
         * The current user shows the header and logout button and hides delete; other users show
         * only delete.
         */
        private fun bindVisibility(isCurrentUser: Boolean) {
            binding.llCurrentUserHeader.isVisible = isCurrentUser
            binding.flLogout.isVisible = isCurrentUser
            binding.ivDelete.isVisible = !isCurrentUser
        }

        private fun bindCurrentUserInteractions(
            session: NXToySession,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            with(binding) {
                // Clearing the touch listener removes the pressed-colour effect that an earlier
                // non-current binding may have installed on this root.
                root.setOnTouchListener(null)
                root.setOnClickListener(null)
                ivDelete.setOnClickListener(null)
                // The logout button reports through onDeleteClick, so the caller gets the same
                // callback for logging out the current user as for deleting another account.
                flLogout.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        onDeleteClick(session)
                    }
                })
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun bindOtherUserInteractions(
            session: NXToySession,
            onClick: (NXToySession) -> Unit,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            // Installs a touch listener that tints the name and email while pressed. It is
            // reinstalled on every bind, so it captures the text colours as they are at that
            // moment.
            binding.root.setupPressedTextColorEffect(binding.tvDisplayName, binding.tvEmail)
            // Removes any logout handler left on this holder by a current-user binding.
            binding.flLogout.setOnClickListener(null)

            binding.root.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onClick(session)
                }
            })

            binding.ivDelete.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onDeleteClick(session)
                }
            })
        }
    }

    class AddAccountViewHolder(
        private val binding: NuiInappAccountAddItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            isEnabled: Boolean,
            maxCacheableCount: Int,
            onClick: () -> Unit,
        ) {
            val localizedCtx = NUILocaleManager.localizedContext(binding.root.context)
            bindEnabledState(isEnabled)
            NUIInAppAccountBindingAdapters.applyAddAccountIcon(binding.ivAddIcon, isEnabled)
            binding.tvAddAccount.text = localizedCtx.getString(R.string.npres_add_account)

            // The text colour is set before setupPressedTextColorEffect runs, so the effect
            // captures the enabled colour as the one to restore on release.
            if (isEnabled) {
                binding.tvAddAccount.setTextColor(
                    resolveThemeColor(
                        binding.root.context,
                        R.attr.toyColorOnSurface
                    )
                )
                // maxCacheableCount fills the guide string's format argument; for example, 5
                // produces the restriction message with 5 in it.
                binding.tvAddAccountDescription.text =
                    localizedCtx.getString(R.string.npres_inapp_account_cache_count_restriction_guide, maxCacheableCount)

                binding.root
                    .setupPressedTextColorEffect(binding.tvAddAccount, binding.tvAddAccountDescription)
                binding.root.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        onClick()
                    }
                })
            } else {
                binding.tvAddAccount.setTextColor(
                    resolveThemeColor(
                        binding.root.context,
                        R.attr.toyColorOnSurfaceVariant
                    )
                )
                binding.tvAddAccountDescription.text = localizedCtx.getString(R.string.npres_inapp_account_cache_full)
                // Dropping the touch and click listeners removes the pressed-colour effect and the
                // add callback left by an earlier enabled binding.
                binding.root.setOnTouchListener(null)
                binding.root.setOnClickListener(null)
            }
        }

        /**
         * Enabled, clickable and focusable are all driven by the same flag.
         */
        private fun bindEnabledState(isEnabled: Boolean) {
            binding.root.apply {
                this.isEnabled = isEnabled
                isClickable = isEnabled
                isFocusable = isEnabled
            }
        }
    }

    object NUIAccountListDiffCallback : DiffUtil.ItemCallback<NUIAccountListItem>() {
        override fun areItemsTheSame(
            oldItem: NUIAccountListItem,
            newItem: NUIAccountListItem,
        ): Boolean {
            // Two Account rows count as the same row when their sessions share a userId, so a
            // renamed or re-flagged account updates in place. Any two AddAccount rows match each
            // other, and rows of different kinds never match.
            return when {
                oldItem is NUIAccountListItem.Account &&
                    newItem is NUIAccountListItem.Account ->
                    oldItem.session.userId == newItem.session.userId

                oldItem is NUIAccountListItem.AddAccount &&
                    newItem is NUIAccountListItem.AddAccount -> true

                else -> false
            }
        }


        override fun areContentsTheSame(
            oldItem: NUIAccountListItem,
            newItem: NUIAccountListItem,
        ): Boolean {
            // Uses data-class equality over every property, so a change to displayName, email, the
            // current-user flag, isEnabled or the session rebinds the row.
            return oldItem == newItem
        }
    }

    companion object {
        private const val VIEW_TYPE_ACCOUNT = 0
        private const val VIEW_TYPE_ADD_ACCOUNT = 1

        /**
         * resolveRefs is true, so an attribute that points to a colour resource is followed to it;
         * the raw data field is returned as the colour int.
         */
        private fun resolveThemeColor(context: Context, @AttrRes attrRes: Int): Int {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attrRes, typedValue, true)
            return typedValue.data
        }

        /**
         * 지정된 View(Root)에 터치시 targetTextViews의 텍스트 색상만 clickedTextColor로 변경하는
         * 이펙트를 설정합니다. 전달된 텍스트 뷰의 원래 색상 리소스를 스캔하여 복구 상태를 저장합니다.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun View.setupPressedTextColorEffect(vararg targetTextViews: TextView) {
            // Captures each view's ColorStateList once, at setup, in the same order as
            // targetTextViews, so zip pairs each view with its own original colours.
            val defaultColors = targetTextViews.map { it.textColors }
            val clickedTextColor = resolveThemeColor(context, R.attr.toyColorInAppAccountClickedText)

            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        targetTextViews.forEach { it.setTextColor(clickedTextColor) }
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        targetTextViews.zip(defaultColors).forEach { (textView, colorState) ->
                            textView.setTextColor(colorState)
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the view's normal press and
                // click handling still runs and the click listener fires.
                false
            }
        }
    }
}
