/*
 * Gives one shared entry point that sends Play Games input-mapping requests to a
 * NUIInputMappingController, which it builds only when first needed. Public calls first check that
 * the Input SDK class can be loaded and that the device is Google Play Games on PC. If either
 * check fails, callback methods report an unsupported error code and Boolean methods return false.
 * Controller work runs in a main-thread coroutine scope. Its SupervisorJob keeps one failed launch
 * from cancelling the other launches.
 */
package com.callalin.platform.ui.support.input

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Support
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Google Play Games Input mapping 관련 기능을 사용자에게 제공하는 매니저.
 */
@ExcludeFromDocs
public class NUIGameInputManager private constructor() {

    /**
     * Stays null until a supported call builds it. removeInputMapChangedListener reads it without
     * building it, so that call does nothing if no earlier call created a controller.
     */
    private var controller: NUIInputMappingController? = null

    // Input SDK availability check logic
    private var inputSdkAvailable: Boolean? = null
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread,
     * instead of posting it to run later.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The lookup result is cached, so a missing SDK is looked up and logged only once.
     * Class.forName with initialize=false checks that the class exists without running its static
     * initializers.
     */
    private fun isInputSdkAvailable(context: Context): Boolean {
        if (inputSdkAvailable != null) {
            return inputSdkAvailable!!
        }
        inputSdkAvailable = try {
            Class.forName(INPUT_SDK_ENTRY_CLASS, false, context.classLoader)
            true
        } catch (throwable: Throwable) {
            ToyLog.e(
                Support.INPUT_MAPPING,
                "Play Games Input SDK not found: $throwable"
            )
            false
        }
        return inputSdkAvailable!!
    }

    /**
     * The SDK check runs first, so the PC check and its debug log happen only when the SDK is
     * present.
     */
    private fun isSupported(context: Context): Boolean {
        if (!isInputSdkAvailable(context)) {
            return false
        }
        if (!isGooglePlayGamesOnPC(context)) {
            ToyLog.d(
                Support.INPUT_MAPPING,
                "Not running on Google Play Games on PC. Input SDK registration is skipped."
            )
            return false
        }
        return true
    }

    companion object {
        private const val INPUT_SDK_ENTRY_CLASS = "com.google.android.libraries.play.games.inputmapping.Input"

        @ExcludeFromDocs
        @JvmStatic
        val instance: NUIGameInputManager by lazy { NUIGameInputManager() }
        private const val STR_INPUT_SDK_NOT_SUPPORTED = "Play Games Input SDK is not available."
    }

    @ExcludeFromDocs
    private fun notSupported(onResult: NUIGameInputResultListener?) {
        ToyLog.e(Support.INPUT_MAPPING, STR_INPUT_SDK_NOT_SUPPORTED)
        // The callback receives the same text that is logged, together with the
        // GOOGLE_GAME_INPUTMAP_UNSUPPORTED code.
        onResult?.onResult(
            NXToyErrorCode.GOOGLE_GAME_INPUTMAP_UNSUPPORTED.code,
            STR_INPUT_SDK_NOT_SUPPORTED
        )
    }

    /**
     * Returns null whenever support fails, even if a controller already exists.
     */
    private fun ensureController(context: Context): NUIInputMappingController? {
        if (!isSupported(context)) return null
        return controller ?: NUIInputMappingController().also { controller = it }
    }

    /**
     * 사용 중인 입력 매핑을 모두 초기화합니다.
     */
    @ExcludeFromDocs
    public fun clearInputMap(activity: Activity, onResult: NUIGameInputResultListener?) {
        mainScope.launch {
            val controller = ensureController(activity)
            if (controller == null) {
                notSupported(onResult)
                return@launch
            }

            // Passes the controller's result code and message through unchanged. If onResult is
            // null, they are dropped.
            controller.clearInputMap(activity) { code, message ->
                onResult?.onResult(code, message)
            }
        }
    }

    @ExcludeFromDocs
    public fun isGooglePlayGamesOnPC(context: Context): Boolean {
        return NXPGooglePlayGamesUtil.isHpePlatform(context)
    }

    /**
     * 입력 매핑 상태 변경 리스너를 제거합니다.
     *
     * @return 리스너 제거 시도 결과
     */
    @ExcludeFromDocs
    public fun removeInputMapChangedListener(context: Context): Boolean {
        // Returns true as soon as the support checks pass, before the launched clear has run. The
        // result shows only that the attempt was made.
        if (!isSupported(context)) return false
        mainScope.launch {
            controller?.clearInputMapChangedListener()
        }
        return true
    }

    /**
     * 입력 컨텍스트를 활성화합니다.
     */
    @ExcludeFromDocs
    public fun setInputContext(
        activity: Activity,
        contextId: Long,
        onResult: NUIGameInputResultListener?
    ) {
        mainScope.launch {
            val controller = ensureController(activity)
            if (controller == null) {
                notSupported(onResult)
                return@launch
            }

            controller.setInputContext(activity, contextId) { code, message ->
                onResult?.onResult(code, message)
            }
        }
    }

    /**
     * NX 모델을 기반으로 입력 매핑을 설정합니다.
     */
    @ExcludeFromDocs
    public fun setInputMap(
        activity: Activity,
        inputMap: NUIGameInputMap,
        onResult: NUIGameInputResultListener?
    ) {
        mainScope.launch {
            val controller = ensureController(activity)
            if (controller == null) {
                notSupported(onResult)
                return@launch
            }

            controller.setInputMap(activity, inputMap) { code, message ->
                onResult?.onResult(code, message)
            }
        }
    }

    /**
     * 입력 매핑 상태 변경 리스너를 등록합니다.
     *
     * @return 리스너 등록 시도 결과
     */
    @ExcludeFromDocs
    public fun setInputMapChangedListener(
        context: Context,
        listener: NUIGameInputMapChangedListener
    ): Boolean {
        if (!isSupported(context)) return false
        // Returns true before the listener is attached on the main thread.
        mainScope.launch {
            val controller = ensureController(context)
            controller?.setInputMapChangedListener { inputMap ->
                mainScope.launch {
                    listener.onInputMapChanged(inputMap)
                }
            }
        }
        return true
    }
}
