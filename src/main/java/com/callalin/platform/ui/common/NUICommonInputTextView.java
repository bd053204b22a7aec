/*
 * Wraps an EditText and a clear button, keeping the button visible only while the field has text.
 * onFinishInflate wires both child views, and each edit is forwarded to an optional change
 * listener.
 */
package com.callalin.platform.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

public class NUICommonInputTextView extends ConstraintLayout {
    private EditText editText;
    private ImageButton clearButton;

    private NUITextViewChangeListener textViewChangeListener;

    public NUICommonInputTextView(@NonNull Context context) {
        super(context);
    }

    public NUICommonInputTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommonInputTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips the lookups and listeners, so the rest runs only on a
        // real device.
        if (isInEditMode()) {
            return;
        }

        editText = findViewById(R.id.inputEditText);

        clearButton = findViewById(R.id.clearBtn);
        // Clearing the text also fires afterTextChanged, which notifies the listener with empty
        // text and hides the button again.
        clearButton.setOnClickListener((v)-> {
            editText.setText("");
            clearButton.setVisibility(GONE);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every change, including ones made in code, so the button's visibility
            // always follows the current length.
            @Override
            public void afterTextChanged(Editable s) {
                if (textViewChangeListener != null) {
                    textViewChangeListener.onTextViewChanged(s);
                }

                if (s.length() == 0) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setTextViewChangeListener(NUITextViewChangeListener listener) {
        textViewChangeListener = listener;
    }
}
