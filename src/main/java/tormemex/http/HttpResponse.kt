package tormemex.http

import io.ktor.http.HttpStatusCode

/**
 * A response from a route's handler, or from the sandbox when no route matches or the handler throws.
 */
data class HttpResponse(val status: HttpStatusCode, val body: String)
