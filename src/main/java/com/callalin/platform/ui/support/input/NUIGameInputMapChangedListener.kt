package com.callalin.platform.ui.support.input

/** Told the input map after the player remapped it. */
fun interface NUIGameInputMapChangedListener {
    fun onInputMapChanged(inputMap: NUIGameInputMap)
}
