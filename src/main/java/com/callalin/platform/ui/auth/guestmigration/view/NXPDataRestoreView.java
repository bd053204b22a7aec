/*
 * Collects a migration code typed across four input fields and hands it to a listener when the
 * restore button is pressed. initView builds the field list and gives every field one filter set
 * that caps it at four characters, turns letters to upper case and applies an alphanumeric
 * pattern. afterTextChanged is the driver: a short field disables the button and hides the error,
 * and a full field moves focus to the next field that is not yet full. Once the last field is
 * passed and the fields hold 16 characters in total, the button is enabled. The field list is
 * created in initView, so methods that loop over it need initView to have run first.
 */
package com.callalin.platform.ui.auth.guestmigration.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.legacy.view.NXPEditText;
import com.callalin.platform.ui.util.NXPPatternFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NXPDataRestoreView extends NUILinearLayout implements NXPEditText.NXPTextWatcher {

    /**
     * Each field holds at most this many characters, and reaching it is what counts as a full
     * field.
     */
    private static final int LENGTH_FILTER_SIZE = 4;
    /**
     * The total needed to enable the restore button: 4 fields times 4 characters gives 16.
     */
    private static final int LENGTH_MAX_SIZE = LENGTH_FILTER_SIZE * 4;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView errorDescriptionTextView;
    private Button restoreButton;

    /**
     * The order of these ids sets both the order in which focus advances and the order in which
     * the parts are joined into the code.
     */
    private List<Integer> mgTokenIdList = Arrays.asList(
            R.id.migrationCodeEditText1,
            R.id.migrationCodeEditText2,
            R.id.migrationCodeEditText3,
            R.id.migrationCodeEditText4
    );

    private List<NXPEditText> mgTokenEditTextList;

    private View.OnClickListener closeButtonClickListener;
    private RestoreButtonClickListener restoreButtonClickListener;

    public NXPDataRestoreView(Context context) {
        super(context);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
    }

    /**
     * Left empty on purpose, because only afterTextChanged reacts to input.
     */
    @Override
    public void onTextChanged(View view, CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(View view, CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Adds up the current text lengths of all bound fields, for example 4+4+4+3 = 15, which is
     * still short of 16.
     */
    private int getTokenLength() {
        int length = 0;
        for (int i = 0; i < mgTokenEditTextList.size(); i++) {
            length += mgTokenEditTextList.get(i).length();
        }

        return length;
    }

    // Moves focus to the next field that is not yet full; enables the restore button once all fields are filled.
    private void requestNextViewFocus(View view) {
        // indexOf gives -1 for a view that is not one of the code fields, and the method then
        // stops.
        int index = mgTokenEditTextList.indexOf(view);
        ToyLog.d("current TextView index:" + index);

        if (index == -1) {
            return;
        }

        index++;

        // The button is enabled only when the search has moved past the last field and the total
        // length is at least 16. If field 4 fills while field 2 holds only 2 characters, index
        // becomes 4 but the total is 14, so the else branch runs, get(4) throws, and the exception
        // is caught and logged.
        if (index >= mgTokenEditTextList.size() && getTokenLength() >= LENGTH_MAX_SIZE) {
            setRestoreButtonEnabled(true);
        } else {
            try {
                NXPEditText nextEditText = mgTokenEditTextList.get(index);
                // A full next field is skipped by recursing from it. For example, when field 1
                // fills and field 2 already has 4 characters, the search goes on to field 3.
                if (nextEditText.getText().length() == LENGTH_FILTER_SIZE) {
                    requestNextViewFocus(nextEditText);

                } else {
                    nextEditText.requestFocus();
                    // Puts the cursor after any text already in the field so that typing appends
                    // to it.
                    nextEditText.setSelection(nextEditText.getText().length());
                }

            } catch (IndexOutOfBoundsException e) {
                ToyLog.e("exception:" + e.toString());
            }
        }
    }

    @Override
    public void afterTextChanged(View view, Editable editable) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;

        // A field that drops below 4 characters disables the button and hides any earlier error. A
        // field that reaches 4 starts the focus advance.
        if (textView.getText().length() < LENGTH_FILTER_SIZE) {
            setRestoreButtonEnabled(false);
            setErrorDescriptionVisibility(GONE);
        } else {
            requestNextViewFocus(view);
        }
    }

    public void displayErrorText(String message) {
        // Does nothing when NXStringUtil.isNull reports the message or when the error view is
        // absent.
        if (NXStringUtil.isNull(message) || errorDescriptionTextView == null) {
            return;
        }

        setErrorDescriptionVisibility(VISIBLE);
        errorDescriptionTextView.setText(message);
    }

    public String getMigrationCode() {
        StringBuilder sb = new StringBuilder();
        // Joins the fields in list order, so 'AB12', 'CD34', 'EF56', 'GH78' give 'AB12CD34EF5
        // 6GH78' without the space.
        for (EditText editText : mgTokenEditTextList) {
            sb.append(editText.getText());
        }

        return sb.toString();
    }

    @Override
    protected void initView() {
        mgTokenEditTextList = new ArrayList<>();

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        restoreButton = (Button) findViewById(R.id.dataRestoreCodeLoginBtn);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(onSwallowClickListener);
        }

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.descCode);

        // One filter array is shared by all fields: the length filter caps input at 4 characters
        // and AllCaps turns letters to upper case.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(LENGTH_FILTER_SIZE);
        InputFilter.AllCaps allCapsFilter = new InputFilter.AllCaps();
        // The pattern allows only ASCII letters and digits.
        NXPPatternFilter patternInputFilter = new NXPPatternFilter("^[a-zA-Z0-9]+$");
        InputFilter[] filters = new InputFilter[]{lengthFilter, allCapsFilter, patternInputFilter};

        for (int i = 0; i < mgTokenIdList.size(); i++) {
            final int id = mgTokenIdList.get(i);
            NXPEditText editText = (NXPEditText) findViewById(id);
            // When a field is missing it is skipped, so the list can hold fewer than four fields
            // while keeping the order of those that were found.
            if (editText == null) {
                ToyLog.d("mgToken TextView not found.");
                continue;
            }

            editText.setFilters(filters);
            editText.setTextWatcher(this);
            mgTokenEditTextList.add(editText);

            // Gives the first field focus so that typing starts at the beginning of the code.
            if (i == 0) {
                editText.requestFocus();
            }
        }

        errorDescriptionTextView = (TextView) findViewById(R.id.dataRestoreErrorDescription);
    }

    public void setDescriptionText(CharSequence descriptionText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }

    public void setErrorDescriptionVisibility(int visibility) {
        if (errorDescriptionTextView != null) {
            errorDescriptionTextView.setVisibility(visibility);
        }
    }

    /**
     * setFilters replaces the whole filter set, so the default length, caps and pattern filters
     * are dropped unless the given array includes them again.
     */
    public void setInputFilters(InputFilter[] filters) {
        for (EditText editText : mgTokenEditTextList) {
            editText.setFilters(filters);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void setOnRestoreButtonClickListener(RestoreButtonClickListener listener) {
        restoreButtonClickListener = listener;
    }

    public void setRestoreButtonEnabled(boolean enabled) {
        if (restoreButton != null) {
            restoreButton.setEnabled(enabled);
        }
    }

    public void setRestoreButtonText(CharSequence restoreButtonText) {
        if (restoreButton != null) {
            restoreButton.setText(restoreButtonText);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * A single listener serves both buttons and routes each click by the clicked view's id.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            int id = v.getId();
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.dataRestoreCodeLoginBtn) {
                if (restoreButtonClickListener != null) {
                    // Hides the previous error before the code is handed over, so that
                    // displayErrorText can show the result of the new attempt.
                    setErrorDescriptionVisibility(GONE);
                    restoreButtonClickListener.onClickRestoreButton(v, getMigrationCode());
                }
            }
        }
    };

    /**
     * Receives the clicked view and the code from getMigrationCode.
     */
    public interface RestoreButtonClickListener {
        void onClickRestoreButton(View view, String restoreToken);
    }
}
