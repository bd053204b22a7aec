/*
 * Bridges the app's own game input map model to the Play Games Input SDK. setInputMap builds SDK
 * groups, contexts and mouse settings through buildInputMap, stores the contexts by id, and
 * registers a provider that returns that built map along with a remapping listener.
 * setInputContext accepts only context ids stored by the last successful build. Remapping events
 * are converted back into the app model and passed to the changed listener, if one is set.
 * clearInputMap resets all state, and a lifecycle callback calls it when the activity given to
 * setInputMap is destroyed.
 */
package com.callalin.platform.ui.support.input

import android.app.Activity
import android.app.Application
import com.google.android.libraries.play.games.inputmapping.Input
import com.google.android.libraries.play.games.inputmapping.InputMappingProvider
import com.google.android.libraries.play.games.inputmapping.InputRemappingListener
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction
import com.google.android.libraries.play.games.inputmapping.datamodel.InputContext
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup
import com.google.android.libraries.play.games.inputmapping.datamodel.InputIdentifier
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Support
import java.lang.ref.WeakReference

class NUIInputMappingController {
    /**
     * Kept so clearInputMap asks the SDK to clear only what this controller registered.
     */
    private var inputMappingProvider: InputMappingProvider? = null
    private var remappingListener: InputRemappingListener? = null

    @Volatile
    private var inputMapChangedListener: NUIGameInputMapChangedListener? = null
    /**
     * Keyed by the context id from the app model; each successful buildInputMap replaces the whole
     * map and clearInputMap empties it.
     */
    private val contextsById = mutableMapOf<Long, InputContext>()
    /**
     * Held weakly so the controller does not keep a destroyed activity reachable; the lifecycle
     * callback compares against it.
     */
    private var registeredActivityRef: WeakReference<Activity>? = null
    /**
     * At most one callback is registered, however many times setInputMap is called, until
     * unregisterLifecycleAutoClear removes it.
     */
    private var lifecycleCallback: Application.ActivityLifecycleCallbacks? = null

    fun setInputMap(
        activity: Activity,
        inputMap: NUIGameInputMap?,
        onResult: NUIGameInputResultListener
    ) {
        // A null map is rejected before any SDK or controller state changes.
        if (inputMap == null) {
            val message = "inputMap is null."
            ToyLog.e(Support.INPUT_MAPPING, message)
            onResult.onResult(NXToyErrorCode.SDK_API_INVALID_PARAMETER.code, message)
            return
        }

        try {
            // The map is built before touching the client, so an exception in building leaves
            // earlier registrations and contexts in place.
            val sdkMap = buildInputMap(inputMap)

            val client = Input.getInputMappingClient(activity)
            // The provider returns this captured snapshot, so the SDK sees later model changes
            // only after another setInputMap call.
            val provider = InputMappingProvider { sdkMap }
            val listener = InputRemappingListener { updatedMap -> onInputMapChanged(updatedMap) }
            inputMappingProvider = provider
            remappingListener = listener
            client.registerRemappingListener(listener)
            client.setInputMappingProvider(provider)
            // On a repeat call this only moves the tracked activity to the new one, because the
            // callback already exists.
            registerLifecycleAutoClear(activity)
            ToyLog.d(Support.INPUT_MAPPING, "Input SDK provider registered. groups=${ sdkMap.inputGroups().size }")

            onResult.onResult(NXToyErrorCode.SUCCESS.code, "")
        } catch (throwable: Throwable) {
            val message = "Failed to set InputMap: $throwable"
            ToyLog.e(Support.INPUT_MAPPING, message)
            onResult.onResult(NXToyErrorCode.UNKNOWN_ERROR.code, "Failed to set InputMap: ${throwable.message}")
        }
    }

    fun setInputContext(
        activity: Activity,
        contextId: Long,
        onResult: NUIGameInputResultListener
    ) {
        // Only ids stored by the last successful setInputMap are found here; after clearInputMap
        // every id is unknown.
        val context = contextsById[contextId]
        if (context == null) {
            val message = "Unknown inputContextId: $contextId. Register it via setGameInputMap first."
            ToyLog.e(Support.INPUT_MAPPING, message)
            onResult.onResult(NXToyErrorCode.SDK_API_INVALID_PARAMETER.code, message)
            return
        }

        try {
            val client = Input.getInputMappingClient(activity)
            client.setInputContext(context)

            onResult.onResult(NXToyErrorCode.SUCCESS.code, "")
        } catch (throwable: Throwable) {
            val message = "Failed to set InputContext: $throwable"
            ToyLog.e(Support.INPUT_MAPPING, message)
            onResult.onResult(NXToyErrorCode.UNKNOWN_ERROR.code, "Failed to set InputContext: ${throwable.message}")
        }
    }

    fun clearInputMap(
        activity: Activity,
        onResult: NUIGameInputResultListener
    ) {
        try {
            val client = Input.getInputMappingClient(activity)
            // Each clear call runs only if this controller set that item, e.g. a controller that
            // never set a map makes no SDK calls here.
            if (inputMappingProvider != null) {
                client.clearInputMappingProvider()
            }
            if (remappingListener != null) {
                client.clearRemappingListener()
            }
            onResult.onResult(NXToyErrorCode.SUCCESS.code, "")
        } catch (throwable: Throwable) {
            val message = "Failed to clear InputMap: $throwable"
            ToyLog.e(Support.INPUT_MAPPING, message)
            onResult.onResult(NXToyErrorCode.UNKNOWN_ERROR.code, "Failed to clear InputMap: ${throwable.message}")
        } finally {
            inputMappingProvider = null
            remappingListener = null
            inputMapChangedListener = null
            contextsById.clear()
            unregisterLifecycleAutoClear()
        }
    }

    fun setInputMapChangedListener(listener: NUIGameInputMapChangedListener) {
        inputMapChangedListener = listener
    }

    fun clearInputMapChangedListener() {
        inputMapChangedListener = null
    }

    private fun buildInputMap(inputMap: NUIGameInputMap): InputMap {
        // The same version goes into every identifier created below for groups, actions, contexts
        // and the map.
        val version = inputMap.version
        // Contexts from the previous map are replaced once the new map is built, so their ids
        // become unknown to setInputContext.
        val builtContexts = mutableMapOf<Long, InputContext>()

        // The list keeps every group in input order; the map lets contexts look groups up by id,
        // and a duplicate id keeps only the later group there.
        val groupBuilders = mutableListOf<InputGroup>()
        val groupsById = mutableMapOf<Long, InputGroup>()
        inputMap.groups.orEmpty().forEach { group ->
            val actionBuilders = group.actions.orEmpty().map { action ->
                InputAction.create(
                    action.label,
                    safeInputControls(action.keycodes, action.mouseActions),
                    InputIdentifier.create(version, action.id),
                    action.remap.remapOption()
                )
            }
            val inputGroup = InputGroup.create(
                group.label,
                actionBuilders,
                InputIdentifier.create(version, group.id),
                group.remap.remapOption()
            )
            groupBuilders.add(inputGroup)
            groupsById[group.id] = inputGroup
        }

        inputMap.contexts.orEmpty().forEach { context ->
            // No active group ids means the context uses every group
            val activeGroupIds = context.activeGroupIds.orEmpty()
            val contextGroups = if (activeGroupIds.isEmpty()) {
                groupBuilders
            } else {
                // Ids with no matching group are dropped without error, e.g. active ids [1, 9]
                // with only group 1 defined gives a context with one group.
                activeGroupIds.mapNotNull { groupsById[it] }
            }
            builtContexts[context.id] = InputContext.create(
                context.label,
                InputIdentifier.create(version, context.id),
                contextGroups
            )
        }

        // Without mouse settings in the model, both sensitivity adjustment and inversion are off.
        val mouseSettings = inputMap.mouseSettings?.let { settings ->
            MouseSettings.create(
                settings.allowMouseSensitivityAdjustment,
                settings.invertMouseMovement
            )
        } ?: MouseSettings.create(false, false)

        val reservedControls = inputMap.reservedControls.orEmpty().map { controls ->
            safeInputControls(controls.keycodes, controls.mouseActions)
        }

        val built = InputMap.create(
            groupBuilders,
            mouseSettings,
            InputIdentifier.create(version, inputMap.inputMapId),
            inputMap.remap.remapOption(),
            reservedControls
        )
        // Contexts are swapped only after the whole map built without throwing.
        contextsById.clear()
        contextsById.putAll(builtContexts)
        return built
    }

    private fun onInputMapChanged(inputMap: InputMap) {
        ToyLog.d(Support.INPUT_MAPPING, "Input SDK onInputMapChanged.")
        // Remapping events arriving with no listener set are logged and otherwise ignored.
        val listener = inputMapChangedListener ?: return
        listener.onInputMapChanged(inputMap.toModel())
    }

    private fun registerLifecycleAutoClear(activity: Activity) {
        registeredActivityRef = WeakReference(activity)
        // Registration is skipped when a callback exists, since the callback reads the activity
        // through the reference updated above.
        if (lifecycleCallback != null) return

        val callback = object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityDestroyed(destroyedActivity: Activity) {
                // Identity comparison, so other destroyed activities are ignored, as is everything
                // once the weak reference has been cleared.
                if (registeredActivityRef?.get() === destroyedActivity) {
                    ToyLog.d(Support.INPUT_MAPPING, "Registered activity destroyed. Clearing Input SDK provider.")
                    // The result is discarded; clearInputMap also unregisters this callback
                    // through its finally block.
                    clearInputMap(destroyedActivity) { _, _ -> }
                }
            }
        }

        lifecycleCallback = callback
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(callback)
    }

    private fun unregisterLifecycleAutoClear() {
        lifecycleCallback?.let {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(it)
        }
        lifecycleCallback = null
        registeredActivityRef = null
    }

    companion object {
        /**
         * Turns a null list into an empty one, so the SDK never receives null keycodes or mouse
         * actions.
         */
        private fun <T> List<T>?.safeList() = this ?: emptyList()

        private fun safeInputControls(keycodes: List<Int>?, mouseActions: List<Int>?): InputControls {
            return InputControls.create(keycodes.safeList(), mouseActions.safeList())
        }

        // Input SDK remapping option: 1 enables remapping, 2 disables it
        private fun Boolean.remapOption(): Int {
            return if (this) {
                1
            } else {
                2
            }
        }

        /**
         * Any option other than 1 reads as disabled, matching the 1/2 encoding used by
         * remapOption.
         */
        private fun Int.isRemapEnabled(): Boolean {
            return this == 1
        }

        /**
         * Mouse settings and contexts are not rebuilt from the SDK map, so the model carries null
         * and an empty list for them; action controls come from the remapped controls, so they
         * reflect the player's changes.
         */
        private fun InputMap.toModel(): NUIInputMapModel {
            val identifier = inputMapId()
            return NUIInputMapModel(
                version = identifier.versionString(),
                inputMapId = identifier.uniqueId(),
                mouseSettings = null,
                reservedControls = reservedControls().map { controls ->
                    NUIInputControlsModel(controls.keycodes(), controls.mouseActions())
                },
                groups = inputGroups().map { group ->
                    NUIInputGroupModel(
                        id = group.inputGroupId().uniqueId(),
                        label = group.groupLabel(),
                        actions = group.inputActions().map { action ->
                            NUIInputActionModel(
                                id = action.inputActionId().uniqueId(),
                                label = action.actionLabel(),
                                keycodes = action.remappedInputControls().keycodes(),
                                mouseActions = action.remappedInputControls().mouseActions(),
                                remap = action.inputRemappingOption().isRemapEnabled()
                            )
                        },
                        remap = group.inputRemappingOption().isRemapEnabled()
                    )
                },
                contexts = emptyList(),
                remap = inputRemappingOption().isRemapEnabled()
            )
        }
    }
}
