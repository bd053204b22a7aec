package com.callalin.platform.ui.push

import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

internal class NUIPushFactoryV2 : NUIPushFactory {
    override fun createSetting(): NUIPushSetting = NUIPushSettingImplV2()

    override fun createService(): NUIPushService = NUIPushServiceImplV2()

    override fun createMenu(): NUIPushMenu = NUIPushMenuImplV2()
}
