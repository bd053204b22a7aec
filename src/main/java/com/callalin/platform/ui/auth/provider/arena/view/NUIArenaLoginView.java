/*
 * Builds a login form with an ID or e-mail field, a password field, a login button,
 * forgot-password and create-account texts, and header back and close buttons, with all texts
 * localized. initView finds each child by id, sets up keyboards and autofill hints, focuses the ID
 * field and attaches text listeners. Each listener clears the edited field's error and recomputes
 * the login button. The button is enabled only while both fields are non-empty. Callers register
 * click listeners, set error messages, prefill the ID and read the password as an Editable. Child
 * references are null until initView runs, and most methods skip the work or return a default when
 * a child is missing.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaLoginView extends NUIRelativeLayout {
    private NUIInputEditView idInputEditView;
    private NUIInputEditView passwordInputEditView;
    private TextView forgotPasswordButtonTextView;
    private Button loginButton;
    private TextView createAccountButtonTextView;

    public NUIArenaLoginView(Context context) {
        super(context);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from both field listeners and enables login only when both fields exist and each holds
     * text. For example, an ID of length 5 with an empty password leaves it disabled. If the
     * button itself is missing, the call does nothing.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if ( loginButton == null ) {
            return;
        }
        if ( idInputEditView != null && passwordInputEditView != null ) {
            if (idInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0 ) {
                // 아이디와 패스워드 모두 값을 가지고 있을 때
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Only the password is emptied, through the field's clearText, and the ID text is left as it
     * is.
     */
    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.clearText();
    }

    /**
     * Returns "" rather than null when the ID field is missing, so callers get a String in every
     * case; otherwise it returns the current text converted with toString.
     */
    public String getIdText() {
        if (idInputEditView == null) {
            return "";
        }
        return idInputEditView.getText().toString();
    }

    /**
     * Hands back the field's Editable, or null when the password field was not found.
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getEditable();
    }

    /**
     * Calls both fields directly with no null guard, so it requires initView to have found both.
     */
    public void hideKeyboard() {
        idInputEditView.hideSoftKeyBoard();
        passwordInputEditView.hideSoftKeyBoard();
    }

    @Override
    protected void initView() {
        Context localizedContext = NUILocaleManager.localizedContext(getContext());
        // INVISIBLE hides the back button but keeps its layout space, unlike GONE.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }

        idInputEditView = findViewById(R.id.nexon_arena_login_id_input_edit_view);
        if (idInputEditView != null) {
            // The Next action key moves the user on from the ID field, while the password field
            // below uses Done.
            idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            idInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The ID field takes initial focus when the form is set up.
            idInputEditView.setFocus();
            idInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_email_hint));
            // The "username" and "password" autofill hints, together with
            // IMPORTANT_FOR_AUTOFILL_YES, let the platform autofill service treat the two fields
            // as one credential pair.
            idInputEditView.setAutofillHints("username");
            idInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            // Clears the error through the public null-guarded setter before recomputing the login
            // button.
            idInputEditView.setListener((charSequence, start, before, count) -> {
                setIdErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_login_password_input_edit_view);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            
            passwordInputEditView.setHint(localizedContext.getString(R.string.npres_auth_arena_password_hint));
            passwordInputEditView.setAutofillHints("password");
            passwordInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            passwordInputEditView.setListener((charSequence, start, before, count) -> {
                setPasswordErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        forgotPasswordButtonTextView = findViewById(R.id.nexon_arena_login_reset_password_button);
        if (forgotPasswordButtonTextView != null) {
            forgotPasswordButtonTextView.setText(localizedContext.getString(R.string.npres_auth_arena_forgot_password));

        }

        createAccountButtonTextView = findViewById(R.id.nexon_arena_login_create_account_button);
        if (createAccountButtonTextView != null) {
            createAccountButtonTextView.setText(localizedContext.getString(R.string.npres_auth_arena_create_account));
        }

        // The button is assigned after the field listeners are attached, so any listener that
        // fires before this line finds it null and changes nothing. No initial enabled state is
        // set here.
        loginButton = findViewById(R.id.nexon_arena_login_button);
        if (loginButton != null) {
            loginButton.setText(localizedContext.getString(R.string.npres_auth_arena_login));
        }
    }

    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(clickListener);
    }

    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(clickListener);
    }

    public void setCreateAccountButtonListener(NUIClickListener clickListener) {
        if (createAccountButtonTextView == null) {
            return;
        }
        createAccountButtonTextView.setOnClickListener(clickListener);
    }

    public void setForgotPasswordButtonListener(NUIClickListener clickListener) {
        if (forgotPasswordButtonTextView == null) {
            return;
        }
        forgotPasswordButtonTextView.setOnClickListener(clickListener);
    }

    public void setIdErrorMessage(String errorMessage) {
        if (idInputEditView == null) {
            return;
        }
        idInputEditView.setErrorMessage(errorMessage);
    }

    public void setIdText(String nexonId) {
        if (idInputEditView == null) {
            return;
        }
        idInputEditView.setText(nexonId);
    }

    /**
     * Overrides the computed enablement only until the next edit in either field recomputes it.
     */
    public void setLoginButtonEnabled(boolean isEnable) {
        if (loginButton == null) {
            return;
        }
        loginButton.setEnabled(isEnable);
    }

    public void setLoginButtonListener(NUIClickListener clickListener) {
        if (loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(clickListener);
    }

    /**
     * A message set here stays until the user next edits the password, when the field listener
     * resets it to "".
     */
    public void setPasswordErrorMessage(String errorMessage) {

        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(errorMessage);
    }
}
