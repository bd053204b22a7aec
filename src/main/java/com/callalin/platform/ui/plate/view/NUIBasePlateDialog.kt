/*
 * Shows one group's plate of recipes in a dialog. onCreate builds the view model from repository
 * and recipeFilter and starts loading the group read from the arguments. Between onStart and
 * onStop the UI state is collected: the root is hidden while loading, an alert is shown on error,
 * and the title and recipe grid are filled on success. A tapped recipe goes to onClickListener.
 * The dismiss or error result goes out once, through dispatchResultOnClose, to
 * onUserDismissListener or onErrorListener. Setting ignoreUserInteractions turns off taps, back,
 * the close action and the result sent on teardown.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.NUIBasePlateLogger
import com.callalin.platform.ui.plate.NUIBasePlateUiState
import com.callalin.platform.ui.plate.NUIBasePlateViewModel
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * BasePlate를 표시하기 위한 다이얼로그 화면을 구성합니다.
 */
class NUIBasePlateDialog : NUIDialogBase() {
    private var _binding: NuiBasePlateBinding? = null
    /**
     * Valid only between createView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel : NUIBasePlateViewModel
    private var uiStateJob: Job? = null
    /**
     * Set on the first dispatch, so back, close, the error confirm button and teardown together
     * deliver at most one result.
     */
    private var didDispatchResult = false

    /**
     * Read only in onCreate, so a replacement must be assigned before the dialog is created.
     */
    internal var repository: NXPBasePlate = NXPSdkApiBasePlate

    /**
     * Group to load, read from the arguments; 0 when the key is absent.
     */
    private var group = 0

    var onUserDismissListener: (NUIPlate?) -> Unit = {}
    var onErrorListener: (NUIError) -> Unit = {}
    /**
     * While ignoreUserInteractions is true, the getter returns a no-op. The adapter reads this
     * property on every tap, so toggling the flag later still takes effect.
     */
    var onClickListener: (NUIRecipe) -> Unit = {}
        get() {
            return if (ignoreUserInteractions) {
                { _: NUIRecipe -> }
            } else {
                field
            }
        }

    /**
     * Copied into the view model in onCreate; a value assigned after that is not seen.
     */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null
    var logger: NUIBasePlateLogger? = null
    var ignoreUserInteractions = false

    /**
     * Set by dismiss() so that teardown does not report a result for a dismissal made in code.
     */
    private var isDismissedByFeature = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = NuiBasePlateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 화면 딤 처리 (투명)
        setDialogDimAmount(0f)

        binding.run {
            // update submits the current Success list, if any, so a recreated view shows the plate
            // without waiting for a new emission.
            this@NUIBasePlateDialog.init(appBar)
            this@NUIBasePlateDialog.update(recipeRecycler)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        group = arguments.getInt(ARG_GROUP, 0)

        viewModel = NUIBasePlateViewModel(repository).also {
            it.recipeFilter = recipeFilter
            // Loading starts before the view exists; the view model holds the state until onStart
            // collects it.
            it.loadPlate(group)
        }
    }

    override fun onBackPressed() {
        dismissByUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Collection runs on the main thread and is cancelled in onStop, so binding is not touched
        // while stopped. collectLatest drops handling of an older state once a newer one arrives.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.basePlateUiState.collectLatest { uiState ->
                when (uiState) {
                    is NUIBasePlateUiState.Loading -> {
                        binding.run {
                            root.visibility = View.INVISIBLE
                        }
                    }
                    is NUIBasePlateUiState.Error -> {
                        displayErrorDialog(uiState.error)
                    }
                    is NUIBasePlateUiState.Success -> {
                        displayPlate(uiState.plate)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    override fun dispatchResultOnTeardown() {
        // Both dismissals made in code and ignored interactions skip the teardown result.
        if (isDismissedByFeature || ignoreUserInteractions) return
        dispatchResultOnClose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val uiState = viewModel.basePlateUiState.value
        when (uiState) {
            is NUIBasePlateUiState.Success -> {
                logger?.onDismiss()
            }
            else -> Unit
        }
    }

    /**
     * 기능에 의한 종료로 표시한 뒤 다이얼로그를 닫습니다.
     */
    override fun dismiss() {
        isDismissedByFeature = true
        // The flag is set before super.dismiss() so the teardown check already sees it.
        super.dismiss()
    }

    private fun dispatchResultOnClose() {
        if (didDispatchResult) return
        didDispatchResult = true

        when (val uiState = viewModel.basePlateUiState.value) {
            // Closing before the plate loads reports null.
            NUIBasePlateUiState.Loading -> {
                onUserDismissListener(null)
            }
            is NUIBasePlateUiState.Success -> {
                onUserDismissListener(uiState.plate)
            }
            is NUIBasePlateUiState.Error -> {
                onErrorListener(uiState.error)
            }
        }
    }

    private fun dismissByUser() {
        if (ignoreUserInteractions) return

        // Calls the base dismiss, not this class's override, so isDismissedByFeature stays false.
        // The result is dispatched here, and the later teardown call is stopped by
        // didDispatchResult.
        super.dismiss()
        dispatchResultOnClose()
    }

    internal fun displayErrorDialog(error: NUIError) {
        NUIAlertDialog(activity).run {
            setMessage(error.message)
            setPositiveButton(
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.confirm)
            ) {
                // onErrorListener fires first. The dismiss() that follows marks the close as made
                // in code, so teardown adds nothing.
                dispatchResultOnClose()
                this@NUIBasePlateDialog.dismiss()
            }
            show()
        }
    }

    internal fun displayPlate(plate: NUIPlate) {
        logger?.init(group, plate)
        logger?.onDisplay()

        // Dim goes from the transparent 0 set in onViewCreated to 0.5 once content is visible.
        setDialogDimAmount(0.5f)
        binding.run {
            root.visibility = View.VISIBLE
            (appBar.commonTitleBarInfo)?.title = plate.title
            (appBar.title).text = plate.title
            (recipeRecycler.adapter as? NUIPlateAdapter)?.submitList(plate.recipes)
        }
    }

    private val recipeSpanCount: Int
        get() {
            // 5 columns in landscape, otherwise 3. update reapplies this on configuration changes.
            return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                5
            } else {
                3
            }
        }

    private fun init(appBar: NuiTopAppBarDataBinding) {
        appBar.commonTitleBarInfo = NUICommonTitleBarInfo(
            backButtonVisibility = View.INVISIBLE,
            clickListener = object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dismissByUser()
                }
            }
        )
    }

    private fun update(recyclerView: RecyclerView) {
        val adapter = NUIPlateAdapter(onClick = { recipe ->
            onClickListener(recipe)
        })

        val uiState = viewModel.basePlateUiState.value
        if (uiState is NUIBasePlateUiState.Success) {
            adapter.submitList(uiState.plate.recipes)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            GridLayoutManager(recyclerView.context, recipeSpanCount)

        // Walks backwards so removing an entry does not shift indices not yet visited. Clearing
        // old decorations keeps repeated update calls from stacking borders.
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is NUIPlateDecoration) recyclerView.removeItemDecorationAt(i)
        }

        recyclerView.addItemDecoration(
            NUIPlateDecoration(
                border = NUIPlateDecoration.Border(
                    color = getAttributeData(recyclerView.context, R.attr.toyColorOutline),
                    thickness = recyclerView.resources.getDimension(R.dimen.baseplate_recipe_thickness)
                )
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuilds the adapter and grid so the span count follows the new orientation.
        update(binding.recipeRecycler)
    }

    // 전체 화면 테마일 때 시스템 UI를 숨깁니다.
    override fun onResume() {
        super.onResume()
        // The theme is the one stored in the arguments by newInstance; only the full-screen theme
        // hides the system UI.
        if (arguments?.getInt("android:theme") == R.style.ToyDialogThemeFullScreen) {
            dialog?.window?.let { NXPUIUtil.hideSystemUI(it) }
        }
    }

    companion object {
        private const val ARG_GROUP = "group"

        /**
         * Puts the group and the activity's default theme into the arguments that onCreate and
         * onResume read.
         */
        fun newInstance(activity: Activity, group: Int) =
            NUIBasePlateDialog().apply {
                arguments = bundleOf(
                    ARG_GROUP to group,
                    "android:theme" to getToyDefaultTheme(activity)
                )
            }
    }
}
