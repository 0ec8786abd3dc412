package tormemex.http

import io.ktor.http.HttpMethod

/**
 * A method and an exact path, answered by the handler.
 */
class HttpRoute(
    val method: HttpMethod,
    val path: String,
    val handler: suspend (HttpRequest) -> HttpResponse
) {
    // Printed for each configured route when a request matches none.
    override fun toString() = "${method.value} $path"
}
