package com.callalin.platform.ui.auth.selector.login.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Root of the login selector (nui_login_select_view_light): the title, the guide, one button a
 * provider (Callalin Play in a row of its own below the others), the terms notice and the login
 * history button. A provider button reports its login type as the tag.
 */
class NUILoginSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface NUILoginButtonClickListener {
        fun onClick(tag: String)
    }

    private var membershipList: List<Int> = emptyList()
    private var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value
    private var loginButtonClickListener: NUILoginButtonClickListener? = null

    private val loginButtonClickHandler = View.OnClickListener { view ->
        loginButtonClickListener?.onClick(view.tag.toString())
    }

    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    fun setTitleTextVisibility(visibility: Int) {
        view<TextView>(R.id.tvLoginTitleArea).visibility = visibility
    }

    fun setTitleImageVisibility(visibility: Int) {
        view<ImageView>(R.id.login_title_image).visibility = visibility
    }

    fun setTitleText(text: String) {
        view<TextView>(R.id.tvLoginTitleArea).text = text
    }

    fun setDescriptionText(text: String) {
        view<TextView>(R.id.tvMessageArea).text = text
    }

    fun setMembershipList(membershipList: List<Int>) {
        this.membershipList = membershipList
    }

    fun setFormerLoginType(formerLoginType: Int) {
        this.formerLoginType = formerLoginType
    }

    /** Lays the provider buttons out again from the membership list and the former login type. */
    fun updateMembershipUI(context: Context) {
        val nexonPlay = NXToyLoginType.LoginTypeNexonPlay.value
        val others = membershipList.filter { it != nexonPlay }.toMutableList()
        view<RecyclerView>(R.id.midContainer).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = NUILoginViewAdapter(others, formerLoginType, loginButtonClickHandler, NXPService.getAuthenticationEnvironment())
        }
        val hasNexonPlay = membershipList.contains(nexonPlay)
        view<RecyclerView>(R.id.nexonPlayContainer).apply {
            visibility = if (hasNexonPlay) View.VISIBLE else View.GONE
            if (hasNexonPlay) {
                layoutManager = LinearLayoutManager(context)
                adapter = NUILoginWithNexonPlayViewAdapter(loginButtonClickHandler)
            }
        }
        findViewById<View>(R.id.divider_layout)?.visibility =
            if (hasNexonPlay && others.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The notice's two links (terms of use, privacy policy) each call the listener with the link's
     * text as the view's tag.
     */
    fun setTermsAndPrivacyPolicy(listener: View.OnClickListener) {
        val localizedContext = NUILocaleManager.localizedContext(context)
        val notice = SpannableString(localizedContext.getString(R.string.npres_auth_arena_terms_privacy_policy_text))
        listOf(R.string.npres_auth_arena_terms_of_use_link, R.string.npres_auth_arena_privacy_policy_link).forEach { linkId ->
            val link = localizedContext.getString(linkId)
            val start = notice.indexOf(link)
            if (start >= 0) {
                notice.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        widget.tag = link
                        listener.onClick(widget)
                    }
                }, start, start + link.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        findViewById<View>(R.id.login_selector_terms_policy_layout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.termsPrivacyPolicyText)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = notice
        }
    }

    fun setOnLoginButtonClickListener(listener: NUILoginButtonClickListener) {
        loginButtonClickListener = listener
    }

    fun setOnCloseButtonClickListener(listener: View.OnClickListener) {
        view<ImageButton>(R.id.closeBtn).setOnClickListener(listener)
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        view<ImageButton>(R.id.btnLoginHistory).visibility = visibility
    }

    /** Moves the history button to the top right corner. */
    fun setLoginHistoryButtonToRight() {
        val button = view<ImageButton>(R.id.btnLoginHistory)
        (button.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.startToStart = ConstraintLayout.LayoutParams.UNSET
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            button.layoutParams = it
        }
    }

    fun setOnHistoryRequestClickListener(listener: View.OnClickListener) {
        view<ImageButton>(R.id.btnLoginHistory).setOnClickListener(listener)
    }

    fun setLoginSelectLayoutVisibility(visibility: Int) {
        view<ConstraintLayout>(R.id.loginSelectLayout).visibility = visibility
    }
}
