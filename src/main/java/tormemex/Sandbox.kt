package tormemex

import tormemex.http.HttpRequest
import tormemex.http.HttpResponse
import tormemex.http.HttpRoute

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.mapper.Mapper

import logging.ConsoleAppender

/**
 * A sandboxed environment for testing an Action/Module/Application
 */
open class Sandbox(val component: ComponentUnderTest) {

    /**
     * @constructor Create a sandbox from a [Module] under test
     * @param module Module under test
     */
    constructor(module: Module) : this(ModuleUnderTest(module))

    /**
     * @constructor Create a sandbox from an [HttpRoute] under test
     * @param route Route under test
     */
    constructor(route: HttpRoute) : this(RouteUnderTest(route))

    /**
     * @constructor Create a sandbox from an [Action] under test
     * @param action Action under test
     */
    constructor(action: Action) : this(ActionUnderTest(action))

    /**
     * Used only to report requests that match no route.
     */
    private val console = ConsoleAppender()

    // convert the component under test to a list of the routes to test
    private val routes = when (component) {
        is ActionUnderTest -> {
            listOf(component.action.route)
        }
        is ModuleUnderTest<*> -> {
            component.module.actions.map(Action::route)
        }
        is ApplicationUnderTest<*, *> -> {
            // Routes are listed in module order, then action order; request() uses the first
            // match, so this order decides which duplicate wins.
            component.application.modules.flatMap { module ->
                module.actions.map(Action::route)
            }
        }
        is RouteUnderTest -> {
            listOf(component.route)
        }
    }

    /**
     * Send a request to the sandboxed environment
     * @param request HttpRequest to run
     * @return HttpResponse from the handler and its Action
     */
    suspend fun request(request: HttpRequest): HttpResponse {
        // Path and method must be exactly equal, with no pattern matching. The first match wins,
        // so later duplicates are never reached.
        val found = routes.firstOrNull { route ->
            route.path == request.path && route.method == request.method
        } ?: return HttpResponse(HttpStatusCode.NotFound, "Invalid route ${request.path}").also {
            // Lists every configured route to help spot a mistyped path or wrong method.
            console.error("${request.method.value} ${request.path} Not Found")
            console.error("Configured routes for this sandbox are")
            routes.forEach { route ->
                console.error("$route")
            }
        }
        // Any Throwable from the handler becomes a 500 response, so tests get a response instead
        // of an exception.
        return try {
            found.handler.invoke(request)
        } catch (error: Throwable) {
            // Falls back to "Unknown Error" when the throwable has no message.
            HttpResponse(
                HttpStatusCode.InternalServerError,
                error.message ?: "Unknown Error"
            )
        }
    }

    /**
     * Send a GET to the sandboxed environment
     * @param path Request path
     * @return HttpResponse from the handler and its Action
     */
    suspend fun get(path: String): HttpResponse {
        // GET sends empty headers and params and a null body.
        return request(
            HttpRequest(
                method = HttpMethod.Get,
                path = path,
                headers = mapOf(),
                params = mapOf(),
                body = null
            )
        )
    }

    /**
     * Send a POST to the sandboxed environment
     * @param path Request path
     * @param headers HTTP headers to add to the request
     * @param body Body of the request
     * @return HttpResponse from the handler and its Action
     */
    suspend fun post(
        path: String,
        headers: Map<String, String> = mapOf(),
        body: String = "{}"
    ): HttpResponse {
        // The body defaults to "{}", an empty JSON object, never null.
        return request(
            HttpRequest(
                method = HttpMethod.Post,
                path = path,
                headers = headers,
                params = mapOf(),
                body = body
            )
        )
    }

    /**
     * Send a POST to the sandboxed environment
     * @param path Request path
     * @param headers HTTP headers to add to the request
     * @param body Body of the request
     * @return HttpResponse from the handler and its Action
     */
    suspend fun post(
        path: String,
        headers: Map<String, String> = mapOf(),
        body: Map<String, Any>
    ): HttpResponse {
        // The map is encoded to a string by Mapper and sent through the string overload.
        return post(path, headers, Mapper.encodeToString(body))
    }

    /**
     * Send a PUT to the sandboxed environment
     * @param path Request path
     * @param headers HTTP headers to add to the request
     * @param body Body of the request
     * @return HttpResponse from the handler and its Action
     */
    suspend fun put(
        path: String,
        headers: Map<String, String> = mapOf(),
        body: String = "{}"
    ): HttpResponse {
        // Same as POST but with PUT. There is no map-body variant.
        return request(
            HttpRequest(
                method = HttpMethod.Put,
                path = path,
                headers = headers,
                params = mapOf(),
                body = body
            )
        )
    }
}
