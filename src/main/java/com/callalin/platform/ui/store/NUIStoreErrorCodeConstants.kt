package com.callalin.platform.ui.store

/**
 * rawValue is the numeric error code, and the values have gaps, so look codes up by rawValue, not
 * ordinal.
 */
enum class NUIStoreErrorCodeConstants(val rawValue: Int) {
    /// Initialize Failed
    InitializeFailed(100050),
    /// User setting Failed
    UserSettingFailed(100051),
    /// NUIStore Library Not Found
    LibraryNotFound(100052),
    /// Not Support on this store type.
    NotSupport(100060)
}
