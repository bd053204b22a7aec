/*
 * Input layout that pairs an EditText with a caller-configured action Button and a message
 * TextView, forwarding most setters and getters to the EditText. initView looks up the views by id
 * and relays text changes to one TextChangedListener. It also swaps the inner content layout's
 * background between focused and unfocused drawables as focus moves. The button's text and click
 * handler come entirely from the caller. getTextToBytes copies the content into a char array,
 * clears the field, converts the chars with NXByteUtil and zeroes the array before returning.
 */
package com.callalin.platform.ui.legacy.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.util.NXByteUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;

public class NXRightClickableEditTextView extends NUIRelativeLayout {
    /**
     * Kept so the keyboard methods can look up the input method service.
     */
    Context mContext;

    public EditText editText;
    private RelativeLayout editTextContainer;
    /**
     * Target of the focus background swap; distinct from editTextContainer, which
     * setBackgroundResource changes.
     */
    private LinearLayout editTextContent;
    protected Button rightButton;
    private TextView messageAreaTextView;

    /**
     * Single listener: setListener replaces it, and null stops relaying.
     */
    TextChangedListener mListener = null;

    public NXRightClickableEditTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Relays only onTextChanged and changes no button visibility, so rightButton is shown or
     * hidden only by the layout and the caller.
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
            if (mListener != null) {
                mListener.onTextChanged(charSequence, start, before, count);
            }
        }
    };

    @Override
    protected void initView()
    {
        editTextContainer = findViewById(R.id.nxp_common_edit_text_container);
        editTextContent = findViewById(R.id.nxp_common_edit_text_layout);
        editText = findViewById(R.id.nxp_common_edit_text);
        rightButton = findViewById(R.id.nxp_common_edit_text_right_btn);
        messageAreaTextView = findViewById(R.id.nxp_common_edit_text_tvMessageArea);

        editText.addTextChangedListener(textWatcherInput);
        // Only focus change events switch the background; until the first one fires, the
        // background declared in the layout stays in place.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_focused);
                }else{
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_not_focused);
                }
            }
        });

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
     * Counts characters on the live Editable without building a String.
     */
    public int getTextLength() {
        return editText.getText().length();
    }

    /**
     * Copies the content into a String, which cannot be wiped afterwards; getTextToBytes is the
     * variant that clears its own copies.
     */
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

    public void setTransformationMethod()
    {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Adds the watcher next to textWatcherInput, so mListener still receives relayed events.
     */
    public void addTextChangedListener(TextWatcher watcher)
    {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Leaves rightButton untouched, so the button stays clickable while the field is read-only.
     */
    public void setEditable(boolean editable)
    {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
    }

    public void setRightButtonText(CharSequence text)
    {
        rightButton.setText(text);
    }

    /**
     * Replaces any earlier handler; passing null removes click handling.
     */
    public void setRightButtonListener(View.OnClickListener onClickListener)
    {
        rightButton.setOnClickListener(onClickListener);
    }

    public void setListener(TextChangedListener listener)
    {
        this.mListener = listener;
    }

    public void clearText()
    {
        editText.getText().clear();
    }

    /**
     * Reads the content without creating a String. getChars copies the range 0 to length, so five
     * typed characters fill a five-element array. The caller receives a fresh byte array and owns
     * it.
     */
    public byte[] getTextToBytes()
    {
        Editable editable = editText.getText();
        char[] chars = new char[editable.length()];
        editable.getChars(0, editable.length(), chars, 0);
        // Clearing removes the content from the widget and fires the text watchers, so mListener
        // sees the field become empty.
        editable.clear();
        byte[] bytes = NXByteUtil.charArrayToBytes(chars);
        // Overwrites the temporary chars after conversion, so only the returned bytes still hold
        // the content.
        Arrays.fill(chars, '\0');
        return bytes;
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
     * Applies the background to the inner container, reading its padding first and restoring it
     * afterwards, because a drawable with its own padding would otherwise replace it.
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
     * The padding getters report the inner EditText's padding rather than this layout's.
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
     * Same arguments as TextWatcher.onTextChanged; textWatcherInput feeds it.
     */
    public interface TextChangedListener
    {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }

    /**
     * Hides the keyboard for the window that holds editText; flag 0 requests no special hide
     * behaviour.
     */
    public void hideSoftKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The input method generally shows the keyboard only for a focused view, so pair this with
     * setFocus.
     */
    public void showSoftKeyBoard()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
