/*
 * Chooses which game security module to use from two option flags, which are first read when the
 * application lifecycle callback fires and are refreshed on every option change. At that same
 * point it disables an enabled module whose library is absent while the other module's library is
 * present. It then forwards process pause and resume to a freshly created module. Until the
 * callback runs, both flags stay false, so createNexonGameSecurity returns null.
 */
package kr.co.callalin.npaccount.security

import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.settings.NXPOptions

@ExcludeFromDocs
object NPNgsFactory {
    private var isNgsmEnabled = false
    private var isNgsxEnabled = false

    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks { application ->
            val optionManager = NXPOptionManager.getInstance()

            isNgsmEnabled = optionManager.options.isNgsmEnabled()
            isNgsxEnabled = optionManager.options.isNgsxEnabled()
            optionManager.addOptionChangeListener(NPNgsFactory::onOptionChanged)

            migration()

            // Each pause or resume builds a new module instance, and nothing is forwarded while
            // both flags are false.
            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(object : NXPProcessLifecycleObserver {
                override fun onPause() {
                    createNexonGameSecurity()?.onPause()
                }

                override fun onResume() {
                    createNexonGameSecurity()?.onResume()
                }
            })
        }
    }

    private fun onOptionChanged(option: NXPOptions) {
        isNgsmEnabled = option.isNgsmEnabled()
        isNgsxEnabled = option.isNgsxEnabled()
    }

    /**
     * Passing false to Class.forName only checks that the class can be found, without running its
     * static initializers; any throwable counts as the class being absent.
     */
    private fun isLoadClass(className: String): Boolean {
        return runCatching {
            Class.forName(className, false, NPNgsFactory::class.java.classLoader)
        }.isSuccess
    }

    // Disables an enabled security module whose library is missing while the other one is present.
    private fun migration() {
        if (isNgsmEnabled && isLoadClass("com.callalin.ngsm.Ngsm").not() && isLoadClass("com.callalin.ngsx.NgsX")) {
            NXPOptionManager.getInstance().setOptions(
                NXPOptions(
                    _ngsmOption = NXPOptions.OptionValue.Disabled
                )
            )
        }

        if (isNgsxEnabled && isLoadClass("com.callalin.ngsx.NgsX").not() && isLoadClass("com.callalin.ngsm.Ngsm")) {
            NXPOptionManager.getInstance().setOptions(
                NXPOptions(
                    _ngsxOption = NXPOptions.OptionValue.Disabled
                )
            )
        }
    }

    fun createNexonGameSecurity(): NPNexonGameSecurity? {
        // The order of the branches sets precedence: with both flags true, NGS-X is returned.
        return when {
            isNgsxEnabled -> NPNgsx()
            isNgsmEnabled -> NXPNgsm()
            else -> null
        }
    }

}
