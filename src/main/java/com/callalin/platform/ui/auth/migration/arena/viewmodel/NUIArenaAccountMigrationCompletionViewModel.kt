/*
 * Holds the two emails and the provider code shown once migration completes, and initialize copies
 * its three arguments into observables that a bound layout reads.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

internal class NUIArenaAccountMigrationCompletionViewModel {
    val tpaEmail: ObservableField<String?> = ObservableField<String?>()
    val arenaAccountEmail: ObservableField<String?> = ObservableField<String?>()
    val tpaProviderCode: ObservableInt = ObservableInt()

    fun initialize(arenaAccountEmail: String, tpaEmail: String, tpaProviderCode: Int) {
        this.tpaEmail.set(tpaEmail)
        this.arenaAccountEmail.set(arenaAccountEmail)
        this.tpaProviderCode.set(tpaProviderCode)
    }
}
