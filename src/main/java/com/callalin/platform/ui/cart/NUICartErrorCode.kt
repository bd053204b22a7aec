package com.callalin.platform.ui.cart

/**
 * NUICartErrorCode
 *
 * Class indicating error code in NUICart domain
 */
enum class NUICartErrorCode(val rawValue: Int) {

    /**
     * rawValue is the error code NUICart puts in NUIError for every failed parameter check.
     */
    InvalidParameter(37000),
}
