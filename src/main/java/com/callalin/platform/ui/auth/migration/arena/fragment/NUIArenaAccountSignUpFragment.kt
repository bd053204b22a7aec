/*
 * Shows a sign-up form for an email and password, hashes the password, and asks the view model to
 * create or get the account. It then follows the flow through five view model observables, all
 * handled by one shared callback. The callback is added in onViewCreated and removed in
 * onDestroyView. It reacts to loading, an email-verification error, a pending user to link, a
 * finished migration and an already-linked guid. The email and the hash are cached in fields so
 * later steps, reached after navigation, can reuse them. Instances must come from newInstance,
 * which sets both the arguments and currentUser.
 */
package com.callalin.platform.ui.auth.migration.arena.fragment

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo
import com.callalin.platform.ui.auth.migration.arena.setErrorMessage
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIPendingSignUpUser
import com.callalin.platform.ui.auth.util.NUIArenaUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.databinding.NuiArenaAccountSignUpViewBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

class NUIArenaAccountSignUpFragment : NUIFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through a null check, so
     * clicks or callbacks that arrive without a view skip their UI work.
     */
    internal var binding: NuiArenaAccountSignUpViewBinding? = null
    /**
     * Assigned only by newInstance and read only when migration completes, so a fragment built any
     * other way throws UninitializedPropertyAccessException at that point.
     */
    private lateinit var currentUser: NUIMigrationNoticeInfo.NUICurrentUser

    /**
     * Created together with the fragment object, so the sign-up state lives exactly as long as
     * this instance.
     */
    internal val signUpViewModel = NUIArenaSignUpViewModel()

    /**
     * Overwritten with the typed email on each create tap; read later by the verification callback
     * and the completion screen.
     */
    var emailCache: String? = null
    /**
     * Holds the SHA-512 result from the last create tap, or null once a pending sign-up user has
     * been received.
     */
    var encryptedPasswordCache: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: NuiArenaAccountSignUpViewBinding? = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_sign_up_view, container, false
        )
        this.binding = binding
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding makes later clicks and callbacks skip their view work until a new
        // view is created.
        this.binding = null

        // These removals pair with the five registrations in onViewCreated, so after the view is
        // gone, changes no longer show progress, navigate or trigger linking.
        this.signUpViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        this.signUpViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        this.signUpViewModel.pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
        this.signUpViewModel.didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
        this.signUpViewModel.arenaAccountLinkedGuid.removeOnPropertyChangedCallback(propertyChangeObserver)

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // All setup, including the observer registration, happens only when inflation produced a
        // binding.
        this.binding?.let { binding ->
            val signUpViewModel = this.signUpViewModel

            // One callback instance serves all five observables; it tells them apart by comparing
            // the sender.
            signUpViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.didCompleteMigration.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.arenaAccountLinkedGuid.addOnPropertyChangedCallback(propertyChangeObserver)

            binding.viewModel = signUpViewModel

            // Every text on this screen is read through the context returned by
            // NUILocaleManager.localizedContext, not through the fragment's own resources.
            val context = NUILocaleManager.localizedContext(applicationContext)

            binding.titleTextView.text = context.getString(R.string.npres_account_creation_text)
            binding.subTitleTextView.text =
                context.getString(R.string.npres_nexon_account_creation_label_text)

            binding.emailComponent.inputEditText.apply {
                this.hint = context.getString(R.string.npres_auth_arena_email_hint)
                this.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // NEXT moves focus from the email field to the password field, and DONE ends input
                // there.
                this.imeOptions = EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_FORCE_ASCII
                this.requestFocus()
            }
            binding.passwordComponent.inputEditText.apply {
                this.hint = context.getString(R.string.npres_auth_arena_signup_password_hint)
                // The two flags share no bits (1 and 0x80), so adding them gives the same 0x81 as
                // a bitwise or.
                this.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
                this.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_FORCE_ASCII
            }

            binding.createBtn.setOnClickListener(clickHandler)
            binding.createBtn.text =
                context.getString(R.string.npres_create_account_and_play_button_text)

            // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
            binding.termsNoticeTextView.movementMethod = LinkMovementMethod.getInstance()
            binding.termsNoticeTextView.run {
                val spannableString = SpannableString(
                    context.getString(R.string.npres_auth_arena_terms_privacy_policy_text)
                )
                val termsOfUseLink = context.getString(R.string.npres_auth_arena_terms_of_use_link)
                // The span covers the first occurrence of the link text in the localized sentence.
                // For example, "Agree to Terms of Use" with link "Terms of Use" gives start 9 and
                // end 21. If the text is absent, indexOf gives -1 and setSpan rejects the negative
                // start.
                val termStart = spannableString.indexOf(termsOfUseLink)
                val termEnd = termsOfUseLink.length + termStart
                // The span does not open anything itself. It stores the Uri in the TextView's tag,
                // which the shared click handler reads right after. Both links share one TextView,
                // so each tap overwrites the tag just before it is read.
                spannableString.setSpan(
                    createClickableSpan { widget ->
                        widget.tag = Uri.parse(NUIArenaUtil.getTermURL())
                    },
                    termStart,
                    termEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                val privacyPolicyLink = context.getString(R.string.npres_auth_arena_privacy_policy_link)
                val policyStart = spannableString.indexOf(privacyPolicyLink)
                val policyEnd = privacyPolicyLink.length + policyStart
                spannableString.setSpan(
                    createClickableSpan { widget ->
                        widget.tag = Uri.parse(NUIArenaUtil.getPolicyURL())
                    },
                    policyStart,
                    policyEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                text = spannableString
            }
        }
    }

    /**
     * Opens the given URL in a web dialog shown without a title bar.
     */
    fun showWeb(urlString: String) {
        val webInfo = NUIWebInfo(urlString).apply {
            hasTitleBar = false
        }
        NUIWebDialog
            .newInstance(activity, webInfo, true)
            .showDialog(activity, "NUIWebDialog")
    }

    // The click action tags the view with the link URI before the shared click handler opens it
    private fun createClickableSpan(clickAction: (View) -> Unit): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                clickAction.invoke(view)
                clickHandler.onClick(view)
            }

            /**
             * Links are drawn underlined, in the color resolved from the activity's
             * toyColorOnSurface theme attribute.
             */
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = true
                textPaint.color =
                    getAttributeData(activity, R.attr.toyColorOnSurface)
            }
        }
    }

    /**
     * Handles both the create button and the link spans by view id. Any view other than createBtn
     * is treated as a link and opens only if its tag holds a Uri.
     */
    val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.createBtn -> {
                    binding?.let { binding ->
                        val encryptedPassword: CharArray
                        // The email is sent as typed; nothing here trims or validates it.
                        val email = binding.emailComponent.inputEditText.text.toString()
                        emailCache = email
                        val passwordEditable: Editable
                        binding.passwordComponent.inputEditText.run {
                            // The field is cleared right after its characters are copied, so it is
                            // empty after every tap and a retry after an error needs the password
                            // typed again.
                            passwordEditable = this.text!!
                            encryptedPassword = passwordEditable.toCharArray()
                            passwordEditable.clear()
                        }
                        // Only the SHA-512 hash is kept; the plain password bytes are wiped
                        val decryptedPasswordBytes =
                            NXByteUtil.charArrayToBytes(encryptedPassword)
                        val encryptedPasswordObject = NXCrypto.sha512(decryptedPasswordBytes)
                        decryptedPasswordBytes.fill(0)
                        // Cached because the verification path calls fetchUserInfo later, after
                        // this form has already been cleared.
                        encryptedPasswordCache = encryptedPasswordObject
                        val nxToyCommonPreferenceController =
                            NXToyCommonPreferenceController.getInstance()
                        // The device identifiers and locale are read from the shared preference
                        // controller at tap time, not when the screen is created.
                        signUpViewModel.createOrGet(
                            email,
                            encryptedPasswordObject!!,
                            nxToyCommonPreferenceController.getUUID(),
                            nxToyCommonPreferenceController.getUUID2(),
                            nxToyCommonPreferenceController.getLocale()
                        )
                    }
                }

                else -> {
                    // The safe cast gives null for any tag that is not a Uri, so such views do
                    // nothing.
                    val uri = view.tag as? Uri?

                    uri?.let {
                        showWeb(it.toString())
                    }
                }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(
            sender: Observable?,
            propertyId: Int
        ) {
            when (sender) {
                // If no progress controller is available, loading changes are ignored.
                signUpViewModel.isLoading -> {
                    getProgressController()?.run {
                        if ((sender as ObservableBoolean).get()) {
                            this.showProgress()
                        } else {
                            this.hideProgress()
                        }
                    }
                }

                signUpViewModel.error -> {
                    // A null error is ignored, and only the email-verification code is acted on;
                    // every other code leaves the screen unchanged here.
                    val error = (sender as ObservableField<*>).get() as NUIError?
                    error?.let {
                        when (error.code) {
                            AuthErrorCode.ArenaAuthNeedEmailVerification.value -> {
                                ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")
                                // The lambda runs when verification finishes. It navigates back
                                // from this fragment, then fetches user info with the cached email
                                // and hash, passing empty strings for any cache that is null.
                                val newEmailAccountFragment =
                                    NUIArenaAccountEmailVerificationFragment.newInstance(
                                        emailCache ?: ""
                                    ) {
                                        getNavigationController()?.run {
                                            back(this@NUIArenaAccountSignUpFragment)
                                        }
                                        val nxToyCommonPreferenceController =
                                            NXToyCommonPreferenceController.getInstance()
                                        // Only the lengths of the cached values are logged, never
                                        // the values themselves.
                                        ToyLog.dd("fetchUserInfo, emailLength:${emailCache?.length}, encryptedPWLength:${encryptedPasswordCache?.length}}")
                                        signUpViewModel.fetchUserInfo(
                                            emailCache ?: "",
                                            encryptedPasswordCache ?: "",
                                            nxToyCommonPreferenceController.getUUID(),
                                            nxToyCommonPreferenceController.getUUID2()
                                        )
                                    }

                                getNavigationController()?.run {
                                    navigate(newEmailAccountFragment, true)
                                }
                            }
                        }
                    }
                }

                signUpViewModel.pendingSignUpUser -> {
                    val pendingSignUpUser =
                        (sender as ObservableField<*>).get() as NUIPendingSignUpUser?
                    pendingSignUpUser?.let {
                        // The hash is dropped before linking, so any later fetchUserInfo from the
                        // verification callback would send an empty password string.
                        encryptedPasswordCache = null
                        // Links the new member ID to the previous account, using prevGuid and
                        // prevMemberID from the arguments; a missing key becomes an empty string.
                        signUpViewModel.linkAccount(
                            pendingSignUpUser.memberID,
                            arguments.getString("prevGuid") ?: "",
                            arguments.getString("prevMemberID") ?: ""
                        )
                    }
                }

                signUpViewModel.didCompleteMigration -> {
                    // Only a true value navigates; a change back to false is ignored.
                    if ((sender as ObservableBoolean).get()) {
                        // The completion screen gets the newly used email plus the current user's
                        // email and tpaType that were supplied to newInstance.
                        val migrationCompletionFragment =
                            NUIArenaAccountMigrationCompletionFragment.newInstance(
                                emailCache ?: "",
                                currentUser.email,
                                currentUser.tpaType
                            )

                        getNavigationController()?.run {
                            navigate(migrationCompletionFragment, true)
                        }
                    }
                }

                // Any non-null linked guid shows the cannot-link message; the guid itself is not
                // displayed.
                signUpViewModel.arenaAccountLinkedGuid -> {
                    val arenaAccountLinkedGuid = (sender as ObservableField<*>).get()
                    arenaAccountLinkedGuid?.let {

                        binding?.run {
                            val context = NUILocaleManager.localizedContext(applicationContext)

                            setErrorMessage(
                                this.errorTextView,
                                context.getString(R.string.npres_auth_arena_account_can_not_link_error_message)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * prevGuid and prevMemberID go into the arguments bundle, which the framework restores
         * when it recreates the fragment. currentUser is set only on this instance and is not
         * restored that way.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            currentUser: NUIMigrationNoticeInfo.NUICurrentUser
        ): NUIArenaAccountSignUpFragment {
            return NUIArenaAccountSignUpFragment().apply {
                arguments = Bundle().apply {
                    putString("prevGuid", prevGuid)
                    putString("prevMemberID", prevMemberID)
                }

                this.currentUser = currentUser
            }
        }
    }
}
