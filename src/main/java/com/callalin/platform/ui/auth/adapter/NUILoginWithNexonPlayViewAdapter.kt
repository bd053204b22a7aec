/*
 * Shows a single login button for the NexonPlay login type, reusing the row layout and ViewHolder
 * of NUILoginViewAdapter. Binding repeats that adapter's per-row setup of tag, label, background,
 * shared listener, padding and text auto-size, but always uses the same type whatever the
 * position. No former-login marker is ever set, so the adapter needs no cleanup on recycle.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText

class NUILoginWithNexonPlayViewAdapter(
    onClickListener: View.OnClickListener
) : RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {
    /**
     * The listener is set once in init and handed to the single button on every bind.
     */
    private var onClickListener: View.OnClickListener

    init {
        this.onClickListener = onClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUILoginViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return NUILoginViewAdapter.ViewHolder(view)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: NUILoginViewAdapter.ViewHolder, position: Int) {

        // The type is fixed and the position is ignored, because getItemCount reports exactly one
        // row.
        val loginType = NXToyLoginType.LoginTypeNexonPlay.value

        val buttonBGResId: Int = getLoginSelectorResourceId(loginType)
        // With no selector background for NexonPlay, the button keeps its inflated defaults and
        // gets no listener.
        if (buttonBGResId == -1) {
            return
        }

        holder.button.apply {
            tag = loginType
            text = getLoginButtonDisplayText(context, loginType)
            setBackgroundResource(buttonBGResId)
            setOnClickListener(onClickListener)
            setPadding(context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding)+
                    context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding), 0, paddingEnd, 0)
            // The text shrinks between 14 sp and 8 sp in 1 sp steps. A throw is only logged, and
            // the rest of the setup still applies.
            runCatching {
                setAutoSizeTextTypeUniformWithConfiguration(
                    8,
                    14,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }.onFailure { error ->
                ToyLog.e(Authentication.AUTHENTICATION, "setAutoSizeTextTypeUniformWithConfiguration failed. error:" + error.message)
            }
        }
    }

    override fun getItemCount(): Int {
        // A constant count of one means the list always holds exactly the NexonPlay button.
        return 1
    }
}
