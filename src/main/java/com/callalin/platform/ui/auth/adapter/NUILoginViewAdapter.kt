/*
 * Shows login-provider buttons in a RecyclerView, one row per login type in the given list. At
 * construction the list is cut down to supported types and sorted by a priority table chosen from
 * the authentication environment, and each row is then bound from that ordered list. Every button
 * shares one click listener and carries its login type in its tag. The row matching the former
 * login type gets a trailing marker icon when that type is a main provider, and onViewRecycled
 * removes the icon before the holder is reused.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import java.util.Collections
import java.util.Comparator

class NUILoginViewAdapter(
    membershipList: MutableList<Int>,
    private var formerLoginType: Int,
    private var onClickListener: View.OnClickListener,
    environment: NXPAuthenticationEnvironment
) : RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {
    /**
     * This property is set before the init block runs, so the sort sees the filtered list. The
     * value is the very list passed in, so the caller's list is filtered and later sorted in place
     * as well.
     */
    private var membershipList: List<Int> = filterDisplayableMembershipList(membershipList)

    init {
        // Gamania puts Beanfun, Apple, Google and Facebook first and Guest last, and any other
        // environment uses the integration-account table. Equal ranks keep their input order
        // because Collections.sort is stable. For example, Gamania with [Guest, Google, Beanfun,
        // Line] gives [Beanfun, Google, Line, Guest], with Line at the default rank 100.
        if (environment === NXPAuthenticationEnvironment.GAMANIA) {
            sortDisplayPriority(this.membershipList) { a, b ->
                getDisplayPriorityForGamaniaEnvironment(a).compareTo(getDisplayPriorityForGamaniaEnvironment(b))
            }
        }else{
            sortDisplayPriority(this.membershipList) { a, b ->
                getDisplayPriorityForIntegrationAccount(a).compareTo(getDisplayPriorityForIntegrationAccount(b))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // There is no item at an index equal to the list size, so such a row is left unbound.
        if (position == membershipList.size) {
            return
        }
        val loginType = membershipList[position]
        val buttonBGResId: Int = getLoginSelectorResourceId(loginType)
        // A value of -1 means there is no selector background for this type. The holder is then
        // left without a tag, text or listener.
        if (buttonBGResId == -1) {
            return
        }

        holder.button.apply {
            // The shared listener can read this tag to tell which login type the tapped button
            // stands for.
            tag = loginType
            text = getLoginButtonDisplayText(context, loginType)
            setBackgroundResource(buttonBGResId)
            setOnClickListener(onClickListener)
            // The left padding is the sum of two dimension resources, top and bottom become 0, and
            // the right side keeps the current end padding.
            setPadding(context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding)+
                    context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding), 0, paddingEnd, 0)

            // The text shrinks from 14 sp down to 8 sp in 1 sp steps to fit. If the call throws,
            // the error is logged and binding continues.
            runCatching{
                setAutoSizeTextTypeUniformWithConfiguration(
                    8,
                    14,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }.onFailure { error ->
                ToyLog.e(Authentication.AUTHENTICATION, "setAutoSizeTextTypeUniformWithConfiguration failed. error:" + error.message)
            }

            // The marker appears only when the former login type is a main provider and equals
            // this row's type.
            if(NXToyLoginType.isMainProviderType(formerLoginType)) {
                if(formerLoginType == loginType) {
                    setAllFormerLoginTypeViewChanges(this)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        val count = membershipList.size
        return count
    }

    /**
     * Binding never clears compound drawables, so without this reset a holder once bound to the
     * former type would carry the icon onto another row.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        restoreAllViewChanges(holder)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The button is looked up once per holder, and the !! throws if the inflated layout has no
         * login_button.
         */
        var button: AppCompatButton = itemView.findViewById<AppCompatButton>(R.id.login_button)!!
    }

    /**
     * Only the thirteen listed types are kept, in their input order, and duplicates in the input
     * survive. retainAll changes the argument itself, which is then returned.
     */
    private fun filterDisplayableMembershipList(membershipList: MutableList<Int>): List<Int> {

        val supportedLoginTypes = listOf(
            NXToyLoginType.LoginTypeFaceBook.value,
            NXToyLoginType.LoginTypeGoogle.value,
            NXToyLoginType.LoginTypeNaver.value,
            NXToyLoginType.LoginTypeApple.value,
            NXToyLoginType.LoginTypeNXCom.value,
            NXToyLoginType.LoginTypeNXArena.value,
            NXToyLoginType.LoginTypeTwitter.value,
            NXToyLoginType.LoginTypeNaverChannel.value,
            NXToyLoginType.LoginTypeGameCenter.value,
            NXToyLoginType.LoginTypeGuest.value,
            NXToyLoginType.LoginTypeNXJapan.value,
            NXToyLoginType.LoginTypeLine.value,
            NXToyLoginType.LoginTypeBeanfun.value
        )
        membershipList.retainAll(supportedLoginTypes)

        return membershipList
    }

    /**
     * Lower numbers sort first. Unlisted types get 100, and Guest gets 9999, which is above every
     * other rank here, so it is always placed last.
     */
    private fun getDisplayPriorityForGamaniaEnvironment(loginType: Int): Int{
        return when(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)){
            NXToyLoginType.LoginTypeBeanfun -> 0
            NXToyLoginType.LoginTypeApple -> 1
            NXToyLoginType.LoginTypeGoogle -> 2
            NXToyLoginType.LoginTypeFaceBook -> 3
            NXToyLoginType.LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * GameCenter (9998) and Guest (9999) end the list. Beanfun is absent from this table, so it
     * gets 100 and lands between NaverChannel (10) and GameCenter.
     */
    private fun getDisplayPriorityForIntegrationAccount(loginType: Int): Int{
        return when(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)){
            NXToyLoginType.LoginTypeFaceBook -> 0
            NXToyLoginType.LoginTypeGoogle -> 1
            NXToyLoginType.LoginTypeNaver -> 2
            NXToyLoginType.LoginTypeApple -> 3
            NXToyLoginType.LoginTypeTwitter -> 4
            NXToyLoginType.LoginTypeLine -> 5
            NXToyLoginType.LoginTypeNXCom -> 6
            NXToyLoginType.LoginTypeNXArena -> 7
            NXToyLoginType.LoginTypeNXJapan -> 8
            NXToyLoginType.LoginTypeNaverChannel -> 10
            NXToyLoginType.LoginTypeGuest -> 9999
            NXToyLoginType.LoginTypeGameCenter -> 9998
            else -> 100
        }
    }

    private fun restoreAllViewChanges(holder: ViewHolder) {
        // Only the former login type's row received the marker, so only that row is reset.
        // If the position is unknown, the row cannot be identified, so the marker is reset anyway.
        val loginType = membershipList.getOrNull(holder.absoluteAdapterPosition)
        if(loginType == null || formerLoginType == loginType) {
            val button: Button = holder.button
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            button.compoundDrawablePadding = 0
        }
    }

    /**
     * This puts ic_login_member_type on the right side with an 8 dp gap, sized by the drawable's
     * intrinsic bounds.
     */
    private fun setAllFormerLoginTypeViewChanges(button: Button) {
        button.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_login_member_type,
            0
        )
        button.compoundDrawablePadding = 8f.dpToPx().toInt()
    }

    /**
     * Collections.sort sorts in place, which works because the list object is the mutable list
     * retained from the constructor. An empty list returns after logging, and a single item needs
     * no sorting.
     */
    private fun sortDisplayPriority(membershipList: List<Int>, comparator: Comparator<Int>) {

       ToyLog.d(Authentication.AUTHENTICATION, "setMembershipList :" + membershipList)
        if (membershipList.isEmpty()) {
            ToyLog.d(Authentication.AUTHENTICATION, "membershipList is null")
            return
        }
        if (membershipList.size >= 2) {
            Collections.sort(membershipList, comparator)
        }
    }
}
