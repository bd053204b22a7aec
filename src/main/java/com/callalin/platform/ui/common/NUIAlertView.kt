/*
 * An alert body view that looks up its title, message, separator and two buttons by id in
 * initView. Both buttons share one NUIClickListener that dispatches by view id to the listener
 * stored for that button. A setter changes nothing when its target view was not found in the
 * layout. Empty button text is ignored. Only the negative button is made visible by setting its
 * text. An empty title hides both the title and the header separator.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase
import com.callalin.platform.ui.base.NUIClickListener

class NUIAlertView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIAlertViewBase(context, attrs, defStyleAttr) {

    /**
     * The listeners are looked up when the click arrives, so they can be set after initView; ids
     * other than the two buttons are ignored.
     */
    private val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.alert_btn_positive -> positiveBtnClickListener?.onClick(view)
                R.id.alert_btn_negative -> negativeBtnClickListener?.onClick(view)
                else -> Unit
            }
        }
    }
    private var contentsScrollView: NUIScrollView? = null
    private var contentsTextView: TextView? = null
    private var headerSeparatorView: View? = null
    private var negativeBtnClickListener: View.OnClickListener? = null
    private var negativeButton: Button? = null
    private var positiveBtnClickListener: View.OnClickListener? = null
    private var positiveButton: Button? = null
    private var titleTextView: TextView? = null

    /**
     * GONE removes both views from the layout, so no space is kept for an empty header.
     */
    private fun adjustHeaderView(showHeaderView: Boolean) {
        val visibility = if (showHeaderView) View.VISIBLE else View.GONE
        titleTextView?.visibility = visibility
        headerSeparatorView?.visibility = visibility
    }

    /**
     * findViewById gives null when the inflated layout lacks an id, which is why every view field
     * is nullable.
     */
    override fun initView() {
        titleTextView = findViewById(R.id.alert_dialog_title)
        contentsTextView = findViewById(R.id.alert_text_contents)
        contentsScrollView = findViewById(R.id.alert_scroll_view)
        headerSeparatorView = findViewById(R.id.alert_header_line)
        positiveButton = findViewById<Button?>(R.id.alert_btn_positive)
        positiveButton?.setOnClickListener(onSwallowClickListener)
        negativeButton = findViewById<Button?>(R.id.alert_btn_negative)
        negativeButton?.setOnClickListener(onSwallowClickListener)
    }

    override fun setMessage(message: String) {
        contentsTextView?.text = message
    }

    override fun setNegativeButtonClickListener(onClickListener: View.OnClickListener) {
        negativeBtnClickListener = onClickListener
    }

    /**
     * Non-empty text both sets the label and makes the negative button VISIBLE. Empty text, such
     * as the "" the dialog passes for null, changes neither.
     */
    override fun setNegativeButtonText(buttonText: String) {
        val btn = negativeButton
        if (btn != null && buttonText.isNotEmpty()) {
            btn.text = buttonText
            btn.visibility = View.VISIBLE
        }
    }

    override fun setPositiveButtonClickListener(onClickListener: View.OnClickListener) {
        positiveBtnClickListener = onClickListener
    }

    /**
     * Unlike the negative button, the positive button's visibility is left as the layout defines
     * it.
     */
    override fun setPositiveButtonText(buttonText: String) {
        val btn = positiveButton
        if (btn != null && buttonText.isNotEmpty()) {
            btn.text = buttonText
        }
    }

    override fun setSpannable(spannable: Spannable) {
        contentsTextView?.text = spannable
    }

    /**
     * For example, "" hides the title and separator, while "Delete?" shows them; nothing happens
     * when there is no title view.
     */
    override fun setTitle(title: String) {
        titleTextView?.let { view ->
            view.text = title
            adjustHeaderView(title.isNotEmpty())
        }
    }
}
