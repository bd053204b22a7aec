package app.room

/** A request body: the given values as text, with the user's locale and service id. */
object RequestBuilder {
    fun build(params: Map<String, Any?>): Map<String, Any> {
        val body = linkedMapOf<String, Any>("locale" to SdkSettings.locale(), "serviceId" to SdkSettings.appId())
        params.forEach { (key, value) -> if (value != null) body[key] = value.toString() }
        return body
    }
}
