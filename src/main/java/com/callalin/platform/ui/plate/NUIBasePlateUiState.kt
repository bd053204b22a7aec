package com.callalin.platform.ui.plate

import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate

/**
 * What the base plate dialog shows: the plate while it loads, the loaded plate, or the error.
 */
sealed class NUIBasePlateUiState {
    data object Loading : NUIBasePlateUiState()

    data class Success(val plate: NUIPlate) : NUIBasePlateUiState()

    data class Error(val error: NUIError) : NUIBasePlateUiState()
}
