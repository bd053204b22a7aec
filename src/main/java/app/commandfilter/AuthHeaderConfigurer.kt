package app.commandfilter

import q2.l_2
import q2.o_2

// Appends the captured value, as text, to the request headers.
class AuthHeaderConfigurer(
    private val value: Any
) : (l_2) -> Unit {
    override fun invoke(headers: l_2) {
        // The value is turned into text on every invoke, not once when captured.
        headers.e(o_2.a.g(), value.toString())
    }
}
