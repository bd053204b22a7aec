/*
 * Resolved light or dark palette, used to pick the dark query parameter for URLs.
 */
package com.callalin.platform.ui.util

enum class NUIColorSystem {
    LIGHT,
    DARK
}
