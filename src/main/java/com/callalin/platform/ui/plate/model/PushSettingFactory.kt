/*
 * Builds a PushSetting recipe from four button labels in meta, and each label becomes "" when its
 * key is missing.
 */
package com.callalin.platform.ui.plate.model

internal object PushSettingFactory {

    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.PushSetting {
        val buttonName: String = meta["push_button_name"]?.toString().orEmpty()
        val smsButtonName: String = meta["sms_button_name"]?.toString().orEmpty()
        val paidButtonName: String = meta["night_push_button_name"]?.toString().orEmpty()
        val emailButtonName: String = meta["email_button_name"]?.toString().orEmpty()
        // The arguments are positional, in push, SMS, night push and email order, so this order
        // must match the PushSetting constructor.
        return NUIRecipe.PushSetting(title, buttonName, smsButtonName, paidButtonName, emailButtonName, code)
    }
}
