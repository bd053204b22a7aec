/*
 * Data binding adapters that fill the Arena account migration text views from localized string
 * resources. The two description adapters build the same account label: the login type name
 * resolved from a provider code, joined to the masked email by a plus sign when an email is
 * present. Each inserts that label into a format string. The remaining adapters show an error
 * message that can be hidden and a last access date.
 */
package com.callalin.platform.ui.auth.migration.arena

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getNameFromLoginType
import com.callalin.platform.ui.util.NUILocaleManager

@BindingAdapter("migrationCompletedProviderCode", "migrationCompletedTPAEmail")
fun setArenaAccountMigrationCompletionDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?
) {
    val loginTypeName = getNameFromLoginType(textview.context, providerCodeForMigration)
    // A null or blank email leaves just the type name; for a name N and email m***@x the label
    // becomes N+m***@x.
    val loginAccountEmail = if (!maskedEmailForMigration.isNullOrBlank()) {
        "${loginTypeName}+${maskedEmailForMigration}"
    } else loginTypeName

    // The creation completion string and the formatted migration completion string are joined by a
    // newline, so the view shows two lines.
    val completionText = String.format(
        "%s\n%s",
        NUILocaleManager.localizedContext(textview.context).getString(R.string.npres_auth_arena_account_creation_completion_text),
        String.format(
            NUILocaleManager.localizedContext(textview.context).getString(R.string.npres_auth_arena_account_migration_completion_text),
            loginAccountEmail
        )
    )
    
    textview.text = completionText
}

@BindingAdapter("providerCodeForMigration", "maskedEmailForMigration")
fun setArenaAccountMigrationNoticeDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?
) {
    val loginTypeName = getNameFromLoginType(textview.context, providerCodeForMigration)
    val loginAccountEmail = if (!maskedEmailForMigration.isNullOrBlank()) {
        "${loginTypeName}+${maskedEmailForMigration}"
    } else loginTypeName
    
    val descriptionText =
        NUILocaleManager.localizedContext(textview.context).getString(R.string.npres_auth_arena_account_migration_notice_description_text)
        
    textview.text = String.format(
        descriptionText,
        loginAccountEmail
    )
}

@BindingAdapter(value = ["errorMessage", "hideWhenEmpty"], requireAll = false)
fun setErrorMessage(textview: TextView, errorMessage: String?, hideWhenEmpty: Boolean = true) {
    textview.text = errorMessage
    // Visibility is changed only when hiding is requested: a null or empty message then gives
    // GONE, and any other message gives VISIBLE.
    if (hideWhenEmpty) {
        textview.visibility =
            if (errorMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

@BindingAdapter("arenaAccountLastAccessDate")
fun setLastAccessDate(textview: TextView, lastAccessDate: String?) {
    // With a null or empty date the text is not set, so the view keeps whatever it already showed.
    if (!lastAccessDate.isNullOrEmpty()) {
        val text = String.format(
            NUILocaleManager.localizedContext(textview.context).getString(R.string.npres_auth_arena_prev_account_last_access_date_text),
            lastAccessDate
        )
        textview.text = text
    }
}
