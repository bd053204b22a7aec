/*
 * Reads the app theme's toyThemeType attribute to tell light, dark and day-night themes apart, and
 * for day-night themes applies and stores the user's interface style through platform night mode.
 * getThemeType is the single parser and throws when the theme lacks the attribute.
 * getCurrentColorSystem resolves day-night from the current system night flag, while
 * getCurrentNUIUserInterfaceStyle reads the stored preference. initNUIUserInterfaceStyle restores
 * either the style last set through setCurrentNUIUserInterfaceStyle or the manifest's metadata
 * value; the setter marks the style as set through the API so later init calls keep it. The URL
 * helpers add a dark theme query parameter when the resolved palette is dark.
 */
@file:JvmName("NUIThemeUtils")

package com.callalin.platform.ui.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatDelegate
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

/**
 * Returns 0 when a fresh TypedValue cannot be resolved; a caller-supplied TypedValue keeps its
 * earlier fields in that case.
 */
@JvmOverloads
fun getAttributeResourceId(
    context: Context, @AttrRes resourceId: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    context.theme.resolveAttribute(resourceId, typedValue, resolveRefs)
    return typedValue.resourceId
}

/**
 * Matching is case-sensitive and any unknown value, such as "dark", falls back to LIGHT.
 */
private fun String.toColorMode(): ColorMode {
    return when (this) {
        "Light" -> ColorMode.LIGHT
        "Dark" -> ColorMode.DARK
        "DayNight" -> ColorMode.DAY_NIGHT
        else -> ColorMode.LIGHT
    }
}

/**
 * Returns the raw data word, such as a color integer; without JvmOverloads, Java callers must pass
 * every argument.
 */
fun getAttributeData(
    context: Context, @AttrRes resourceId: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    context.theme.resolveAttribute(resourceId, typedValue, resolveRefs)
    return typedValue.data
}

fun getCurrentColorSystem(context: Context): NUIColorSystem {
    val themeType = getThemeType(context)

    return when (themeType.mode) {
        ColorMode.LIGHT -> NUIColorSystem.LIGHT
        ColorMode.DARK -> NUIColorSystem.DARK
        // Follows the night flag of the context's current configuration, so the answer can change
        // after a configuration change.
        ColorMode.DAY_NIGHT -> {
            if (themeType.isSystemInDarkTheme) {
                NUIColorSystem.DARK
            } else {
                NUIColorSystem.LIGHT
            }
        }
    }
}

fun getCurrentNUIUserInterfaceStyle(context: Context): NUIUserInterfaceStyle {
    val themeType = getThemeType(context)

    return when (themeType.mode) {
        ColorMode.LIGHT -> NUIUserInterfaceStyle.LIGHT
        ColorMode.DARK -> NUIUserInterfaceStyle.DARK
        ColorMode.DAY_NIGHT -> {
            // Stored codes 0, 1 and 2 map to system, light and dark; any other stored value reads
            // as LIGHT.
            when (NXToyCommonPreferenceController.getInstance().userInterfaceStyle) {
                0 -> NUIUserInterfaceStyle.SYSTEM
                1 -> NUIUserInterfaceStyle.LIGHT
                2 -> NUIUserInterfaceStyle.DARK
                else -> NUIUserInterfaceStyle.LIGHT
            }
        }
    }
}

/**
 * ThemeType 을 가져옵니다.
 *
 * throws IllegalArgumentException ToyTheme 을 사용하지 않으면 Exception 이 발생합니다.
 */
private fun getThemeType(context: Context): ThemeType {
    // Resolution follows references, so the attribute may point at a string resource.
    val value = TypedValue()

    if (context.theme.resolveAttribute(R.attr.toyThemeType, value, true).not()) {
        throw IllegalArgumentException("The resource on this component requires your app theme to be ToyTheme (or ToyResource applied).")
    }

    // The attribute must read "Mode-Sdk", e.g. "DayNight-Theme" gives DAY_NIGHT with isTheme true;
    // a value without a hyphen fails on the second index.
    value.string.split("-").run {
        val mode = this[0]
        val sdk = this[1]

        // 현재 OS 의 테마 설정을 체크합니다. isSystemInDarkTheme
        val uiMode = context.resources.configuration.uiMode
        // Infix and binds tighter than ==, so the night bits are masked before the comparison.
        val systemInDarkTheme = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        val isToyTheme = ("Theme" == sdk)

        return ThemeType(
            mode = mode.toColorMode(),
            isSystemInDarkTheme = systemInDarkTheme,
            isTheme = isToyTheme
        )
    }
}

/**
 * Does nothing for non-day-night themes; otherwise it prefers the style saved by the setter over
 * the manifest value, and on a metadata failure it logs and passes -1 to the enum's valueOf.
 */
fun initNUIUserInterfaceStyle(context: Context) {
    if (!isThemeChangeable(context)) return

    val uiStyle = if (NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI) {
        getCurrentNUIUserInterfaceStyle(context)
    } else {
        NUIUserInterfaceStyle.Companion.valueOf(
            readUIStyleMetaData(context).onFailure {
                ToyLog.dd("[Theme] Meta Data Read Failed: ${it.message}")
            }.getOrDefault(-1)
        )
    }

    setNightModeWithUIStyle(context, uiStyle)
}

/**
 * Also throws, through getThemeType, when the theme does not define the attribute.
 */
private fun isThemeChangeable(context: Context): Boolean {
    val themeType = getThemeType(context)

    return themeType.mode == ColorMode.DAY_NIGHT
}

/**
 * Android 13 and later need the flags-object overload, while earlier versions use the int
 * overload.
 */
private fun readUIStyleMetaData(context: Context): Result<Int> {
    return runCatching {
        val metaData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
                .metaData
        } else {
            context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                .metaData
        }.getInt("UserInterfaceStyle", -1)

        // A missing key and an explicit -1 both end as failures; a missing metadata bundle fails
        // too, because runCatching catches the exception.
        if (metaData == -1) throw Exception("MetaData is not found in AndroidManifest.xml.")
        else metaData
    }
}

/**
 * Applies only for day-night themes, and marks the style as set through the API so
 * initNUIUserInterfaceStyle keeps it later.
 */
fun setCurrentNUIUserInterfaceStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    if (!isThemeChangeable(context)) return

    setNightModeWithUIStyle(context, uiStyle)

    NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI = true
}

/**
 * On Android 12 and later the system UiModeManager stores the app's night mode; earlier versions
 * set AppCompat's process-wide default mode.
 */
private fun setNightModeWithUIStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setApplicationNightMode(
                when (uiStyle) {
                    NUIUserInterfaceStyle.SYSTEM -> {
                        UiModeManager.MODE_NIGHT_AUTO
                    }
                    NUIUserInterfaceStyle.LIGHT -> {
                        UiModeManager.MODE_NIGHT_NO
                    }
                    NUIUserInterfaceStyle.DARK -> {
                        UiModeManager.MODE_NIGHT_YES
                    }
                }
            )
    } else {
        AppCompatDelegate.setDefaultNightMode(
            when (uiStyle) {
                NUIUserInterfaceStyle.SYSTEM -> {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
                NUIUserInterfaceStyle.LIGHT -> {
                    AppCompatDelegate.MODE_NIGHT_NO
                }
                NUIUserInterfaceStyle.DARK -> {
                    AppCompatDelegate.MODE_NIGHT_YES
                }
            }
        )
    }

    // Stored so getCurrentNUIUserInterfaceStyle and later init calls can read the style back.
    NXToyCommonPreferenceController.getInstance().userInterfaceStyle = uiStyle.toInt()

    ToyLog.dd("[Theme] Set Night Mode With $uiStyle")
}

/**
 * LIGHT returns the same Uri; DARK appends theme=dark even if a theme parameter already exists, so
 * "p?a=1" becomes "p?a=1&theme=dark".
 */
fun Uri.toColorSystemUri(colorSystem: NUIColorSystem): Uri =
    when (colorSystem) {
        NUIColorSystem.LIGHT -> {
            this
        }
        NUIColorSystem.DARK -> {
            this.buildUpon()
                .appendQueryParameter("theme", "dark")
                .build()
        }
    }

/**
 * LIGHT returns the string unchanged without parsing it.
 */
fun String.toColorSystemUrl(colorSystem: NUIColorSystem): String =
    when (colorSystem) {
        NUIColorSystem.LIGHT -> {
            this
        }
        NUIColorSystem.DARK -> {
            val uri = Uri.parse(this)
            uri.toColorSystemUri(colorSystem).toString()
        }
    }

/**
 * Resolves the palette on each call, so it throws when the theme lacks the toyThemeType attribute.
 */
fun Uri.toCurrentColorSystemUri(context: Context): Uri =
    this.toColorSystemUri(getCurrentColorSystem(context))

fun String.toCurrentColorSystemUrl(context: Context): String =
    this.toColorSystemUrl(getCurrentColorSystem(context))
