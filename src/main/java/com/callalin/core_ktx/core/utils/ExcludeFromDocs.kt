package com.callalin.core_ktx.core.utils

/** Marks a declaration that the public API documentation leaves out. */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class ExcludeFromDocs
