package tormemex.http

import io.ktor.http.HttpMethod

/**
 * A request as the sandbox hands it to a route's handler.
 */
data class HttpRequest(
    val method: HttpMethod,
    val path: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val body: String?
)
