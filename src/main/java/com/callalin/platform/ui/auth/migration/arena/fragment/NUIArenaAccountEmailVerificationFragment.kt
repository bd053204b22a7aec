package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.setErrorMessage
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

/**
 * The code sent to the new Arena account's email is entered here; once the server accepts it,
 * onVerified runs (the sign-up step goes on).
 */
class NUIArenaAccountEmailVerificationFragment : NUIFragment() {

    private val viewModel = NUIArenaAccountEmailVerificationViewModel()
    private var onVerified: () -> Unit = {}
    private var codeEditText: EditText? = null
    private var verifyButton: Button? = null
    private var errorTextView: TextView? = null

    private val email: String get() = arguments.getString(KEY_EMAIL).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localizedContext = NUILocaleManager.localizedContext(inflater.context)
        val preferences = NXToyCommonPreferenceController.getInstance()
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = localizedContext.getString(R.string.npres_auth_arena_email_verify_title) })
            codeEditText = EditText(context).apply {
                id = R.id.inputEditText
                hint = localizedContext.getString(R.string.npres_auth_arena_verify_code_hint)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        viewModel.codeTextChangeListener.onTextViewChanged(s)
                    }
                    override fun afterTextChanged(s: Editable) {}
                })
            }.also { addView(it) }
            errorTextView = TextView(context).also { addView(it) }
            verifyButton = Button(context).apply {
                id = R.id.createBtn
                text = localizedContext.getString(R.string.npres_auth_arena_email_verify)
                isEnabled = false
                setOnClickListener { viewModel.verifyCode(email, codeEditText?.text.toString(), preferences.getUUID()) }
            }.also { addView(it) }
            addView(Button(context).apply {
                text = localizedContext.getString(R.string.npres_auth_arena_reset_password_resend)
                setOnClickListener { viewModel.resendCode(email, preferences.getLocale(), preferences.getUUID()) }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observedFields.forEach { it.addOnPropertyChangedCallback(propertyChangeObserver) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        observedFields.forEach { it.removeOnPropertyChangedCallback(propertyChangeObserver) }
        codeEditText = null
        verifyButton = null
        errorTextView = null
    }

    private val observedFields: List<Observable>
        get() = listOf(viewModel.isLoading, viewModel.canVerify, viewModel.error, viewModel.verifyResult, viewModel.didResendCode)

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                viewModel.isLoading -> getProgressController()?.run {
                    if ((sender as ObservableBoolean).get()) showProgress() else hideProgress()
                }
                viewModel.canVerify -> verifyButton?.isEnabled = viewModel.canVerify.get()
                viewModel.error -> errorTextView?.let { setErrorMessage(it, viewModel.error.get()?.message, true) }
                viewModel.verifyResult -> if (viewModel.verifyResult.get()) onVerified()
                viewModel.didResendCode -> if (viewModel.didResendCode.get()) {
                    NUIToastUtil.show(activity, NUILocaleManager.localizedContext(applicationContext)
                        .getString(R.string.npres_auth_arena_send_verification_code_success), Toast.LENGTH_SHORT)
                }
            }
        }
    }

    companion object {
        private const val KEY_EMAIL = "email"

        fun newInstance(email: String, onVerified: () -> Unit): NUIArenaAccountEmailVerificationFragment {
            return NUIArenaAccountEmailVerificationFragment().apply {
                arguments = Bundle().apply { putString(KEY_EMAIL, email) }
                this.onVerified = onVerified
            }
        }
    }
}
