/*
 * Builds the policy recipe with its button label taken from nx_open_api_button_name, using "" when
 * that key is absent.
 */
package com.callalin.platform.ui.plate.model

internal object NexonOpenApiFactory {

    fun create(title: String, meta: Map<String, Any>, code: String): NUIRecipe.NexonOpenAPIPolicy {
        val buttonName: String = meta["nx_open_api_button_name"]?.toString().orEmpty()
        return NUIRecipe.NexonOpenAPIPolicy(title, buttonName, code)
    }
}
