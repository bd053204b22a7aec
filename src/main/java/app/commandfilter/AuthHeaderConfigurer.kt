package app.commandfilter

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

// Appends the captured value, as text, to the request headers.
class AuthHeaderConfigurer(
    private val value: Any
) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // The value is turned into text on every invoke, not once when captured.
        headers.append(HttpHeaders.Authorization, value.toString())
    }
}
