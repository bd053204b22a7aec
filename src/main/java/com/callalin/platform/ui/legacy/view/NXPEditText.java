/*
 * EditText that registers itself as its own TextWatcher once inflation finishes. It forwards each
 * of the three text-change callbacks to an optional NXPTextWatcher and adds itself as the first
 * argument, so one watcher can serve several fields and tell them apart. Only instances inflated
 * from XML register themselves, because onFinishInflate is not called for views built in code.
 */
package com.callalin.platform.ui.legacy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NXPEditText extends EditText implements TextWatcher {
    /**
     * Mirrors TextWatcher, with an extra View parameter that identifies the field sending the
     * event.
     */
    public interface NXPTextWatcher {
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);
        void onTextChanged(View view, CharSequence s, int start, int before, int count);
        void afterTextChanged(View view, Editable s);
    }

    /**
     * Null until setTextWatcher is called; each callback checks it and does nothing while it is
     * null.
     */
    private NXPTextWatcher textWatcher;

    /**
     * Replaces any earlier watcher. Passing null stops forwarding, but this stays registered on
     * itself.
     */
    public void setTextWatcher(NXPTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // From here on, every text change reaches the forwarding methods below, including setText
        // calls made from code.
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        if (null != textWatcher) {
            textWatcher.beforeTextChanged(this, sequence, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != textWatcher) {
            textWatcher.onTextChanged(this, s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable sequence) {
        if (null != textWatcher) {
            textWatcher.afterTextChanged(this, sequence);
        }
    }
}
