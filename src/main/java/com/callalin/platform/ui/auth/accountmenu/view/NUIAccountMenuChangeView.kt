package com.callalin.platform.ui.auth.accountmenu.view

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUIBindingAdapter
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The account menu's change screen (nui_account_menu_change): the login type signed in now, one
 * button a login type to link or change to (its login type as the tag), the terms notice and the
 * login history button. The click listener set on this view hears the back button and the login
 * type buttons.
 */
class NUIAccountMenuChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var membershipList: List<Int> = emptyList()
    private var formerLoginType = 0
    private var buttonClickListener: View.OnClickListener? = null
    private var closeButtonClickListener: View.OnClickListener? = null
    private var loginHistoryClickListener: (() -> Unit)? = null

    private lateinit var titleImage: ImageView
    private lateinit var description: TextView
    private lateinit var membershipButtons: RecyclerView
    private lateinit var termsNotice: TextView
    private lateinit var loginHistoryButton: ImageButton

    private val forwardingClickListener = View.OnClickListener { view -> buttonClickListener?.onClick(view) }

    override fun initView() {
        val localizedContext = NUILocaleManager.localizedContext(context)
        findViewById<TextView>(R.id.title)?.text = localizedContext.getString(R.string.npres_account_menu_title)
        findViewById<View>(R.id.backBtn)?.setOnClickListener(forwardingClickListener)
        findViewById<View>(R.id.closeBtn)?.setOnClickListener { closeButtonClickListener?.onClick(it) }
        val list = findViewById<LinearLayout>(R.id.account_menu_change_list)!!
        titleImage = ImageView(context).apply { visibility = View.GONE }.also { list.addView(it) }
        description = TextView(context).also { list.addView(it) }
        membershipButtons = RecyclerView(context).also { list.addView(it) }
        termsNotice = TextView(context).apply { visibility = View.GONE }.also { list.addView(it) }
        loginHistoryButton = ImageButton(context).apply {
            id = R.id.btnLoginHistory
            setImageResource(R.drawable.ic_nui_login_history)
            visibility = View.GONE
            setOnClickListener { loginHistoryClickListener?.invoke() }
        }.also { list.addView(it) }
    }

    /** "Signed in with <login type>" for the session's login type. */
    fun setAccountDescription(loginType: Int) {
        description.text = NUIBindingAdapter.getLoginTypeFormatText(
            context, loginType, NXToySessionManager.getInstance().session.maskedEmailId
        )
    }

    fun setMembershipList(membershipList: List<Int>) {
        this.membershipList = membershipList
    }

    fun setFormerLoginType(formerLoginType: Int) {
        this.formerLoginType = formerLoginType
    }

    fun updateMembershipUI(context: Context) {
        membershipButtons.layoutManager = LinearLayoutManager(context)
        membershipButtons.adapter = NUILoginViewAdapter(
            membershipList.toMutableList(), formerLoginType, forwardingClickListener, NXPService.getAuthenticationEnvironment()
        )
    }

    /** Kept for the back and login type buttons, not attached to this layout itself. */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        closeButtonClickListener = listener
    }

    fun setTitleImageVisibility(visibility: Int) {
        titleImage.visibility = visibility
    }

    /** The notice's links call the listener with the link's text as the view's tag. */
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
        termsNotice.movementMethod = LinkMovementMethod.getInstance()
        termsNotice.text = notice
        termsNotice.visibility = View.VISIBLE
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        loginHistoryButton.visibility = visibility
    }

    /** Puts the history button at the end of its row. */
    fun setLoginHistoryButtonToRight() {
        (loginHistoryButton.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.gravity = android.view.Gravity.END
            loginHistoryButton.layoutParams = it
        }
    }

    fun setLoginHistoryClickListener(listener: () -> Unit) {
        loginHistoryClickListener = listener
    }
}
