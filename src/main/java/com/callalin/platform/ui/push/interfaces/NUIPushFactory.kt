package com.callalin.platform.ui.push.interfaces

interface NUIPushFactory {
    fun createSetting(): NUIPushSetting

    fun createService(): NUIPushService

    fun createMenu(): NUIPushMenu
}
