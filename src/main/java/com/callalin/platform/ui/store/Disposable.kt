package com.callalin.platform.ui.store

interface Disposable {
    fun dispose()
}
