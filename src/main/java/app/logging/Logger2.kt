package app.logging

/** Hands the kit's debug lines to the callback the SDK sets; none are kept before that. */
object Logger2 {
    private var callback: ((String) -> Unit)? = null

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    fun log(message: String) {
        callback?.invoke(message)
    }
}
