package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.setArenaAccountMigrationCompletionDescription
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Last step of the Arena migration: the new account and the one it replaces; confirming ends the
 * migration with success.
 */
class NUIArenaAccountMigrationCompletionFragment : NUIFragment() {

    private val viewModel = NUIArenaAccountMigrationCompletionViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.initialize(
            arguments.getString(KEY_ARENA_EMAIL).orEmpty(),
            arguments.getString(KEY_TPA_EMAIL).orEmpty(),
            arguments.getInt(KEY_PROVIDER_CODE)
        )
        val localizedContext = NUILocaleManager.localizedContext(inflater.context)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = viewModel.arenaAccountEmail.get() })
            addView(TextView(context).also {
                setArenaAccountMigrationCompletionDescription(it, viewModel.tpaProviderCode.get(), viewModel.tpaEmail.get())
            })
            addView(Button(context).apply {
                id = R.id.createBtn
                text = localizedContext.getString(R.string.confirm)
                setOnClickListener { dispatchSuccessResult() }
            })
        }
    }

    companion object {
        private const val KEY_ARENA_EMAIL = "arenaEmail"
        private const val KEY_TPA_EMAIL = "tpaEmail"
        private const val KEY_PROVIDER_CODE = "providerCode"

        fun newInstance(arenaEmail: String, tpaEmail: String, providerCode: Int): NUIArenaAccountMigrationCompletionFragment {
            return NUIArenaAccountMigrationCompletionFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ARENA_EMAIL, arenaEmail)
                    putString(KEY_TPA_EMAIL, tpaEmail)
                    putInt(KEY_PROVIDER_CODE, providerCode)
                }
            }
        }
    }
}
