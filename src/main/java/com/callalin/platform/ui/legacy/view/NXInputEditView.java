/*
 * Wraps an EditText, a clear button and a message TextView found by id in the inflated layout, and
 * forwards most setters and getters straight to the EditText. initView looks up the child views,
 * hides the clear button and installs textWatcherInput. That watcher relays each change to the
 * single TextChangedListener and shows the clear button only while the text is non-empty. Pressing
 * the clear button empties the field and hides the button again. Most methods dereference fields
 * that initView assigns, so they need it to have run; only the two autofill setters check editText
 * for null.
 */
package com.callalin.platform.ui.legacy.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

/**
 * Widget to support edittext and more
 */
@Deprecated
public class NXInputEditView extends NUIRelativeLayout {
    /**
     * Context passed to the constructor, kept so the keyboard methods can look up the input method
     * service.
     */
    Context mContext;

    public EditText editText;
    private RelativeLayout editTextContainer;
    protected ImageButton rightButton;
    private TextView messageAreaTextView;

    /**
     * Holds at most one listener: setListener replaces it, and null turns relaying off.
     */
    TextChangedListener mListener = null;

    public NXInputEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Tracks emptiness for the clear button. Typing "a" into an empty field gives length 1 and
     * shows the button; deleting it gives length 0 and sets GONE, so the button takes no layout
     * space.
     */
    TextWatcher textWatcherInput = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The listener runs before the visibility update, so it still sees the button's
            // previous state.
            if (mListener != null) {
                mListener.onTextChanged(charSequence, start, before, count);
            }

            if (charSequence.length() > 0) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void initView()
    {
        editTextContainer = findViewById(R.id.edit_text_container);
        editText = findViewById(R.id.common_edit_text);

        rightButton = findViewById(R.id.clear_btn);
        // Hidden at start; only the watcher makes it visible, once text is entered.
        rightButton.setVisibility(View.GONE);

        messageAreaTextView = findViewById(R.id.tvMessageArea);

        rightButton.setOnClickListener(clickedView -> {
            // setText("") already fires onTextChanged with empty text, which hides the button and
            // notifies mListener; the explicit GONE below repeats the hiding.
            editText.setText("");
            rightButton.setVisibility(View.GONE);
        });

        // Added only after the lookups above, because the watcher dereferences rightButton.
        editText.addTextChangedListener(textWatcherInput);
    }

    public void setHint(String hint)
    {
        editText.setHint(hint);
    }

    public void setTextColorHint(int color)
    {
        editText.setHintTextColor(color);
    }

    public void setInputType(int inputType)
    {
        editText.setInputType(inputType);
    }

    public void setFilter(InputFilter[] filters)
    {
        editText.setFilters(filters);
    }

    /**
     * Returns the live Editable, so edits made through it change the field directly, as with
     * getTextEditable.
     */
    public Editable getEditable()
    {
        return editText.getText();
    }

    public int getTextLength() {
        return editText.getText().length();
    }

    public Editable getTextEditable()
    {
        return editText.getText();
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    public void setText(CharSequence text)
    {
        editText.setText(text);
    }

    public void setImeOption(int option)
    {
        editText.setImeOptions(option);
    }

    public void setFilters(InputFilter[] filters)
    {
        editText.setFilters(filters);
    }

    /**
     * Always applies password masking; there is no argument to switch it off.
     */
    public void setTransformationMethod()
    {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Adds the watcher alongside textWatcherInput instead of replacing it, so the clear-button
     * logic keeps running.
     */
    public void addTextChangedListener(TextWatcher watcher)
    {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Controls whether the field can take focus and clicks, for keyboard and touch alike, and
     * whether the clear button responds to clicks.
     */
    public void setEditable(boolean editable)
    {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
        rightButton.setClickable(editable);
        rightButton.setBackgroundResource(R.drawable.ic_check);
    }

    public void setListener(TextChangedListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Clears the existing Editable in place, which fires the text watchers the same way
     * setText("") does.
     */
    public void clearText()
    {
        editText.getText().clear();
    }

    public void setFocus()
    {
        editText.requestFocus();
    }

    public void setSelection(int start)
    {
        editText.setSelection(start);
    }

    public void setPrivateImeOptions(String imeOptions)
    {
        editText.setPrivateImeOptions(imeOptions);
    }

    public void setKeyListener(View.OnKeyListener l)
    {
        editText.setOnKeyListener(l);
    }

    /**
     * Sets only the text; visibility is controlled separately through
     * setMessageAreaTextViewVisibility.
     */
    public void setErrorMessage(String message)
    {
        messageAreaTextView.setText(message);
    }

    public void setMessageAreaTextViewVisibility(int visibility)
    {
        messageAreaTextView.setVisibility(visibility);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener)
    {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Applies the background to the inner container, not to this layout. A drawable with its own
     * padding, such as a nine-patch, replaces a view's padding, so the padding is read first and
     * restored; a container with 16px left padding keeps 16px after the swap.
     */
    @Override
    public void setBackgroundResource(int resId) {
        int paddingBottom = editTextContainer.getPaddingBottom();
        int paddingTop = editTextContainer.getPaddingTop();
        int paddingRight = editTextContainer.getPaddingRight();
        int paddingLeft = editTextContainer.getPaddingLeft();
        editTextContainer.setBackgroundResource(resId);
        editTextContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * The padding getters report the inner EditText's padding, not this layout's, so callers
     * measuring the text inset see the field itself.
     */
    @Override
    public int getPaddingTop() {
        return editText.getPaddingTop();
    }

    @Override
    public int getPaddingLeft() {
        return editText.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return editText.getPaddingRight();
    }

    @Override
    public int getPaddingBottom() {
        return editText.getPaddingBottom();
    }

    /**
     * Both autofill setters configure only the EditText, never this layout, and do nothing while
     * initView has not yet set editText.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setImportantForAutofill(int mode) { if (editText != null) editText.setImportantForAutofill(mode); }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setAutofillHints(@Nullable String... hints) { if (editText != null) editText.setAutofillHints(hints); }

    /**
     * Same arguments as TextWatcher.onTextChanged; textWatcherInput feeds it.
     */
    public interface TextChangedListener
    {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }

    /**
     * Hides the keyboard for the window holding editText; flag 0 requests no special hide
     * behaviour.
     */
    public void hideSoftKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The input method generally shows the keyboard only for a focused view, so call setFocus
     * first.
     */
    public void showSoftKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
