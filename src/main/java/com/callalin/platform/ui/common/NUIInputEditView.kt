/*
 * Wraps an EditText with a clear button and a message line beneath it, exposing setters that
 * forward to the inner EditText so callers never touch the child views. initView looks up the
 * container, EditText, message TextView and clear button and wires them together. Every other
 * method reads those lateinit fields, so initView must run first or they throw
 * UninitializedPropertyAccessException. Each edit flows through a lazily built TextWatcher that
 * forwards the change to the optional listener and shows the clear button only while the text is
 * non-empty, and tapping the button empties the text and hides it again.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.getAttributeResourceId

class NUIInputEditView(private val mContext: Context, attrs: AttributeSet?) : NUIRelativeLayout(mContext, attrs) {
    private lateinit var editTextContainer: RelativeLayout
    private lateinit var editText: EditText
    private lateinit var messageAreaTextView: TextView
    internal lateinit var rightButton: ImageButton
    var listener: NUITextChangedListener? = null

    /**
     * Built on first use when initView attaches it; it reads rightButton, so the text must not
     * change before initView has assigned the button.
     */
    private val textWatcherInput: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onTextChanged(s, start, before, count)
                // Typing "a" into an empty field gives s a length of 1, so the button turns
                // VISIBLE; deleting back to an empty string sets GONE, which also removes the
                // button's layout space.
                rightButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    override fun initView() {
        editTextContainer = findViewById<RelativeLayout>(R.id.edit_text_container)!!
        messageAreaTextView = findViewById<TextView>(R.id.tvMessageArea)!!

        // Initialize EditText
        editText = findViewById<EditText>(R.id.common_edit_text)!!.apply {
            addTextChangedListener(textWatcherInput)
        }

        // Initialize ImageButton
        rightButton = findViewById<ImageButton>(R.id.clear_btn)!!.apply {
            // Starts hidden because the field begins empty and the watcher only updates visibility
            // when the text changes.
            visibility = GONE

            setOnClickListener {
                // Clearing fires the watcher, which already hides the button for empty text; the
                // explicit GONE also covers a null Editable, where nothing is cleared and no
                // callback runs.
                editText.text?.clear()
                visibility = GONE
            }
        }

    }

    /**
     * Returns 0 when the Editable is null.
     */
    fun getTextLength() = editText.text?.length ?: 0

    /**
     * Adds this watcher alongside the internal one rather than replacing it, so the clear-button
     * logic keeps working.
     */
    fun addTextChangedListener(textWatcher: TextWatcher?) {
        editText.addTextChangedListener(textWatcher)
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText.filters = filters
    }

    fun setKeyListener(listener: View.OnKeyListener?) {
        editText.setOnKeyListener(listener)
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setMessageAreaTextViewVisibility(visibility: Int) {
        messageAreaTextView.visibility = visibility
    }

    fun setErrorMessage(message: String?) {
        messageAreaTextView.text = message
    }

    fun setTextColorHint(color: Int) {
        editText.setHintTextColor(color)
    }

    /**
     * Masks the input with the shared PasswordTransformationMethod instance, and this class offers
     * no method that turns the masking back off.
     */
    fun setTransformationMethod() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun setImeOption(imeActionId: Int) {
        editText.imeOptions = imeActionId
    }

    fun setText(text: CharSequence) {
        editText.setText(text)
    }

    /**
     * The index must lie between 0 and the current text length, otherwise EditText throws
     * IndexOutOfBoundsException.
     */
    fun setSelection(length: Int) {
        editText.setSelection(length)
    }

    fun getEditable(): Editable? {
        return editText.text
    }

    /**
     * Returns a String snapshot that later edits do not change, whereas getEditable returns the
     * live buffer.
     */
    fun getText(): CharSequence {
        return editText.text.toString()
    }

    fun setFocus() {
        editText.requestFocus()
    }

    fun hideSoftKeyBoard() {
        val imm: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Toggles the EditText and the clear button together so that a read-only field cannot be
     * cleared; the button's background icon is set in both modes.
     */
    fun setEditable(isEdit: Boolean) {
        editText.isFocusable = isEdit
        editText.isFocusableInTouchMode = isEdit
        editText.isClickable = isEdit
        rightButton.isClickable = isEdit
        rightButton.setBackgroundResource(getAttributeResourceId(mContext, R.attr.toyActionCheckIcon))
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setAutofillHints(vararg autofillHints: String) {
        editText.setAutofillHints(*autofillHints)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setImportantForAutofill(mode: Int) {
        editText.importantForAutofill = mode
    }

    /**
     * Applies the background to the inner container rather than to this layout, and restores the
     * saved padding because setting a background resource can replace the padding with the
     * drawable's own.
     */
    override fun setBackgroundResource(resId: Int) {
        val bottom = editTextContainer.paddingBottom
        val top = editTextContainer.paddingTop
        val right = editTextContainer.paddingRight
        val left = editTextContainer.paddingLeft
        editTextContainer.setBackgroundResource(resId)
        editTextContainer.setPadding(left, top, right, bottom)
    }

    fun showSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    fun clearText() {
        editText.text?.clear()
    }

    fun setPrivateImeOptions(imeOptions: String) {
        editText.privateImeOptions = imeOptions
    }

    /**
     * Receives the same start, before and count values as TextWatcher.onTextChanged, describing
     * the range of text that was replaced.
     */
    interface NUITextChangedListener {
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    }
}
