package com.callalin.platform.ui.auth.provider.kr.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;

/**
 * <p>
 * 로그인(이메일, 비밀번호 입력) UI 를 구성한 클래스
 * </p>
 *
 * @see NUIRelativeLayout
 */
public class NUINexonLoginView extends NUIRelativeLayout {
    /** 닫기 버튼 */
    private ImageButton closeButton;
    /** 닫기 버튼의 Click Listener */
    private View.OnClickListener closeButtonClickListener;
    /** 로그인 버튼 */
    private Button loginButton;
    /** 로그인 버튼의 Click Listener */
    private View.OnClickListener loginButtonClickListener;
    /** Title 에 들어갈 TextView */
    private TextView titleTextView;
    /** 화면상의 계정명/비밀번호 입력칸 View(Container) */
    private View midContainer;
    /** ID 입력 뷰 */
    private NUIInputEditView idInputView;
    /** 비밀번호 입력 뷰 */
    private NUIInputEditView passwordInputView;
    /** ID 찾기 버튼 */
    private TextView searchIdButtonTextView;
    /** ID 찾기 버튼의 Click Listener */
    private View.OnClickListener searchIdButtonClickListener;
    /** 비밀번호 찾기 버튼 */
    private TextView searchPwButtonTextView;
    /** 비밀번호 찾기 버튼의 Click Listener */
    private View.OnClickListener searchPwButtonClickListener;
    /** 회원 가입 버튼 */
    private TextView signUpButtonTextView;
    /** 회원 가입 버튼의 Click Listener */
    private View.OnClickListener signUpButtonClickListener;
    /** 회원 가입 버튼이 있는 하단의 View(Container) */
    private View signUpLayout;
    /** 화면 상단의 View(Container) */
    private View topContainer;

    /**
     * 클릭 가능한 View 들에 공통으로 설정되는 NUIClickListener 기반의 Click Listener Object
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View theView) {
            // Dispatches by view id; a click on a view with no registered listener does nothing.
            int elementId = theView.getId();
            ToyLog.d("onClick, id:" + elementId + ", class:" + theView.getClass());
            if (elementId == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(theView);
                }
            } else if (elementId == R.id.nplogin_login_btn) {
                if (loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(theView);
                }
            } else if (elementId == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) {
                    signUpButtonClickListener.onClick(theView);
                }
            } else if (elementId == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) {
                    searchIdButtonClickListener.onClick(theView);
                }
            } else if (elementId == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) {
                    searchPwButtonClickListener.onClick(theView);
                }
            }
        }
    };

    /**
     * Creates a new LoginView instance.
     *
     * @param context {@link Context} instance
     */
    public NUINexonLoginView(Context context) {
        super(context);
    }

    /**
     * Creates a new LoginView instance.
     *
     * @param context {@link Context} instance
     * @param attrs   {@link AttributeSet} instance
     */
    public NUINexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new LoginView instance.
     *
     * @param context      {@link Context} instance
     * @param attrs        {@link AttributeSet} instance
     * @param defStyleAttr Default Style attribute
     */
    public NUINexonLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * LoginView 에 들어가는 여러개의 클릭 View 들에 Swallow 개념의 Click Listener 를 설정한다.
     */
    private void initClickableView() {
        // Each view is optional in the layout; a missing one is skipped and its listener never
        // fires.
        closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null){
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        signUpButtonTextView = findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchIdButtonTextView = findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchPwButtonTextView = findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * 계정명/비밀번호 입력 View(container) 의 Visibility 를 설정한다.
     *
     * @param visibility {@link View.Visibility} 값
     */
    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    /**
     * 상단 View(container)의 Visibility 를 설정한다.
     *
     * @param visibility {@link View.Visibility} 값
     */
    private void setTopContainerVisibility(int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    /**
     * 입력한 비밀번호를 clear 한다.
     */
    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * LoginView 에 입력된 계정명을 반환한다.
     *
     * @return 계정명
     */
    public String getIdText() {
        if (idInputView != null) {
            // Returns "" when the view was not found, so callers need no null check.
            return idInputView.getText().toString();
        }
        return "";
    }

    /**
     * LoginView 에 입력된 비밀번호를 반환한다.
     *
     * @return 비밀번호
     */
    public Editable getPasswordEditable() {
        // Returns null rather than "" when the password view was not found.
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }
        return null;
    }

    /**
     * 입력된 비밀번호 String 을 반환한다.
     *
     * @return 비밀번호 String
     */
    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText().toString();
        }
        return "";
    }

    /**
     * 비밀번호의 Editable 값을 반환한다.
     *
     * @return 비밀번호 Editable
     */
    public Editable getPasswordTextEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }
        return null;
    }

    /**
     * 소프트 키보드를 숨기는 함수
     */
    public void hideKeyboard() {
        // Unlike the other methods, this needs initView to have found both input views.
        idInputView.hideSoftKeyBoard();
        passwordInputView.hideSoftKeyBoard();
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        idInputView = findViewById(R.id.etIdInput);
        // NEXT moves the keyboard action on to the password field, FORCE_ASCII asks for an ASCII
        // keyboard, and NO_EXTRACT_UI keeps the full-screen editor from covering the layout in
        // landscape.
        idInputView.setImeOption(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        idInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Username and password hints let autofill services offer saved credentials for this pair
        // of fields.
        idInputView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
        idInputView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        // The ID field takes focus first so typing starts there.
        idInputView.setFocus();

        passwordInputView = findViewById(R.id.etPasswordInput);
        // DONE on the last field lets the editor action listener trigger login.
        passwordInputView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
        passwordInputView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            // Only the close button is wired in initClickableView, so back stays hidden.
            backBtn.setVisibility(INVISIBLE);
        }

        // Runs last so the click targets are looked up after the layout's other views are found.
        initClickableView();
    }

    /**
     * 에러 메시지를 설정한다.
     *
     * @param errorMessage 에러 메시지
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputView != null) {
            // Errors from setErrorMessage appear under the password field; setIdErrorMessage
            // targets the ID field.
            passwordInputView.setErrorMessage(errorMessage);
        }
    }

    /**
     * ID 입력창의 Hint 를 설정한다.
     *
     * @param hintText Hint 로 설정할 String 값
     */
    public void setIdEditHint(String hintText) {
        if (idInputView != null) {
            idInputView.setHint(hintText);
        }
    }

    /**
     * ID 입력창의 Editor Action Listener 를 설정한다.
     *
     * @param listener {@link TextView.OnEditorActionListener} instance
     */
    public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(listener);
        }
    }

    /**
     * 입력 필드 하단에 표시될 에러 메시지를 설정한다.
     *
     * @param errorMessage 입력 필드 하단에 표시될 에러 메시지
     */
    public void setIdErrorMessage(String errorMessage) {
        if (idInputView != null) {
            idInputView.setErrorMessage(errorMessage);
        }
    }

    /**
     * ID 입력창에 특정 String 을 설정한다.
     *
     * @param message 특정 String 값
     */
    public void setIdText(String message) {
        if (idInputView != null) {
            idInputView.setText(message);
        }
    }

    /**
     * Text 변화에 대한 Listener 를 설정한다.
     *
     * @param listener {@link NUIInputEditView.NUITextChangedListener} Instance
     */
    public void setIdTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        if (idInputView != null) {
            idInputView.setListener(listener);
        }
    }

    /**
     * 로그인 버튼의 setting 을 해준다.
     *
     * @param loginBtn                     로그인 버튼에 적용할 String 값
     * @param OnClickListenerForLoginBtn   로그인 버튼의 Click Listener
     */
    public void setLoginButton(String loginBtn,
                               View.OnClickListener OnClickListenerForLoginBtn) {
        // The listener is kept only when the button exists, so on a layout without it the listener
        // is dropped.
        if (loginButton != null) {
            loginButton.setText(loginBtn);
            loginButtonClickListener = OnClickListenerForLoginBtn;
        }
    }

    /**
     * 로그인버튼의 Enabled 상태를 설정한다.
     *
     * @param isEnabled 로그인버튼의 Enabled 상태
     */
    public void setLoginButtonEnabled(boolean isEnabled) {
        if (loginButton != null) {
            loginButton.setEnabled(isEnabled);
        }
    }

    /**
     * 닫기 버튼의 Click Listener 를 설정한다.
     *
     * @param listener {@link View.OnClickListener} Instance
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        // Stored even before the button is found, since the dispatcher checks for null at click
        // time.
        closeButtonClickListener = listener;
    }

    /**
     * 비밀번호 입력창의 Hint 를 설정한다.
     *
     * @param hintText Hint String 값
     */
    public void setPasswordEditHint(String hintText) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hintText);
        }
    }

    /**
     * 비밀번호 입력창의 Editor Action Listener 를 설정한다.
     *
     * @param listener {@link TextView.OnEditorActionListener} Instance
     */
    public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(listener);
        }
    }

    /**
     * 비밀번호 Text 변화에 대한 Listener 를 설정한다.
     *
     * @param listener {@link NUIInputEditView.NUITextChangedListener} instance
     */
    public void setPasswordTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(listener);
        }
    }

    /**
     * ID 찾기 버튼을 setting 한다.
     *
     * @param searchIdBtn                  ID 찾기 버튼에 적용할 String
     * @param OnClickListenerForSearchIdBtn ID 찾기 Click Listener
     */
    public void setSearchIdButton(String searchIdBtn,
                                  View.OnClickListener OnClickListenerForSearchIdBtn) {
        if (searchIdButtonTextView != null) {
            // As with the login button, the listener is dropped if this view is absent.
            searchIdButtonTextView.setText(searchIdBtn);
            searchIdButtonClickListener = OnClickListenerForSearchIdBtn;
        }
    }

    /**
     * 비밀번호 찾기 버튼을 setting 한다.
     *
     * @param searchPasswordBtn              비밀번호 찾기 버튼에 적용할 String
     * @param OnClickListenerForSearchPwBtn 비밀번호 찾기 버튼 Click Listener
     */
    public void setSearchPwButton(String searchPasswordBtn,
                                  View.OnClickListener OnClickListenerForSearchPwBtn) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(searchPasswordBtn);
            searchPwButtonClickListener = OnClickListenerForSearchPwBtn;
        }
    }

    /**
     * 회원가입 버튼을 setting 한다.
     *
     * @param signupBtn                     회원 가입 버튼에 적용할 String
     * @param OnClickListenerForJoinBtn 회원가입 버튼 Click Listener
     */
    public void setSignUpButton(String signupBtn,
                                View.OnClickListener OnClickListenerForJoinBtn) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(signupBtn);
            signUpButtonClickListener = OnClickListenerForJoinBtn;
        }
    }

    /**
     * 회원가입버튼의 visibility 를 설정한다.
     *
     * @param visibility 회원가입 영역에 적용할 Visibility 값
     */
    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    /**
     * 화면의 Title 을 설정한다.
     *
     * @param title Title 로 설정할 String 값
     */
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
}
