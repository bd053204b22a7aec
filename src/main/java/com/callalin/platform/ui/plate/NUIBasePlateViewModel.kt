/*
 * Loads a group's plate from NXPBasePlate on the main dispatcher and publishes the outcome as
 * Loading, Success or Error through one StateFlow. Each recipe goes through
 * NUIRecipe.createWithMeta and then the optional recipeFilter. Calling clear ends the view model's
 * lifetime, because no load can run after it.
 */
package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NUIBasePlateViewModel(private val repository: NXPBasePlate) {

    /**
     * SupervisorJob stops one failed load from cancelling the other loads, and Main.immediate
     * skips a redispatch when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val _basePlateUiState = MutableStateFlow<NUIBasePlateUiState>(NUIBasePlateUiState.Loading)
    val basePlateUiState: StateFlow<NUIBasePlateUiState> = _basePlateUiState.asStateFlow()

    // Optional predicate applied to the loaded recipes
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    /**
     * This cancels the scope's own job, not just its children, so any later loadPlate call
     * launches into a cancelled scope and never runs.
     */
    fun clear() {
        scope.coroutineContext.cancel()
    }

    /**
     * Each call starts its own coroutine, and the state is not reset to Loading first, so the load
     * that finishes last decides the state.
     */
    fun loadPlate(group: Int) {
        scope.launch {
            val result = repository.getPlate(group)

            result.onSuccess {
                val (title, nxpRecipes) = it as NXPPlate
                val recipes = nxpRecipes.map { recipe ->
                    NUIRecipe.createWithMeta(recipe.type, recipe.title, recipe.meta)
                }.run {
                    // The predicate is read when mapping finishes, so a null filter keeps every
                    // recipe and a later change does not alter a state that was already emitted.
                    recipeFilter?.let { predicate ->
                        filter { predicate(it) }
                    } ?: this
                }
                val plate = NUIPlate(title = title, recipes = recipes)
                _basePlateUiState.value = NUIBasePlateUiState.Success(plate)
            }

            // For an NXPError, its code, text and detail are kept, and null text or detail becomes
            // "". Any other exception gives code 0 with its message, so an exception with a null
            // message gives NUIError(0, "").
            result.onFailure { exception ->
                _basePlateUiState.value = NUIBasePlateUiState.Error(
                    if (exception is NXPError) {
                        NUIError(
                            code = exception.errorCode,
                            message = exception.errorText.orEmpty(),
                            detail = exception.errorDetail.orEmpty()
                        )
                    } else {
                        NUIError(
                            code = 0,
                            message = exception.message.orEmpty()
                        )
                    }
                )
            }
        }
    }
}
