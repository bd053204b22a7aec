package com.callalin.core_ktx.core.extensions

/**
 * Gets safe enum. If this returns null, Use [safeEnumValueOf] to get a default value defined by the user
 *
 * @param input Enum value name.
 * @param ignoreCase 'true' to ignore case, 'false' otherwise
 * Default is true.
 */
public inline fun <reified T : Enum<T>> safeEnumValueOfOrNull(
    input: String,
    ignoreCase: Boolean = true
): T? = T::class.java.enumConstants?.firstOrNull { it.name.equals(input, ignoreCase) }

/**
 * Gets safe enum. If safeEnumValueOf returns null, Set a default enum  with [default] value
 *
 * @param input Enum value name.
 * @param default Default Enum Value
 * @param ignoreCase 'true' to ignore case, 'false' otherwise
 * Default is true.
 */
public inline fun <reified T : Enum<T>> safeEnumValueOf(
    input: String,
    default: T,
    ignoreCase: Boolean = true,
): T {

    // An unmatched name gives default. With ignoreCase, the first constant in declaration order
    // whose name matches wins.
    return safeEnumValueOfOrNull<T>(input, ignoreCase) ?: default
}
