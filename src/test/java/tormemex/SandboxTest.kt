/*
 * Checks Sandbox against routes built inline: that an Action, a Module, a bare HttpRoute and an
 * Application wrapped in ApplicationUnderTest are served, which request a handler receives, how
 * map bodies become JSON, and the 404 and 500 answers. Handlers made by route store the request
 * they got in seen, so a test calls the sandbox first and reads seen afterwards.
 */
package tormemex

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import tormemex.http.HttpRequest
import tormemex.http.HttpResponse
import tormemex.http.HttpRoute
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals

class SandboxTest {
    private var seen: HttpRequest? = null

    /**
     * answer defaults to the path, so a body of "/a" shows which route handled the call; a
     * distinct answer such as "first" tells apart routes on the same path.
     */
    private fun route(method: HttpMethod, path: String, answer: String = path) =
        HttpRoute(method, path) { request -> seen = request; HttpResponse(HttpStatusCode.OK, answer) }

    private fun ok(body: String) = HttpResponse(HttpStatusCode.OK, body)

    private fun moduleOf(vararg routes: HttpRoute) = object : Module {
        override val actions = routes.map(::Action)
    }

    /**
     * One path under three methods, so each of get, post and put can only be answered by the route
     * of its own method.
     */
    private val echo = Sandbox(moduleOf(route(HttpMethod.Get, "/p"), route(HttpMethod.Post, "/p"), route(HttpMethod.Put, "/p")))

    @Test
    fun `an action, a module and a bare route are served`() = runBlocking {
        assertEquals(ok("/a"), Sandbox(Action(route(HttpMethod.Get, "/a"))).get("/a"))
        val module = Sandbox(moduleOf(route(HttpMethod.Get, "/a"), route(HttpMethod.Post, "/b")))
        assertEquals(ok("/a"), module.get("/a"))
        assertEquals(ok("/b"), module.post("/b"))
        assertEquals(ok("/r"), Sandbox(route(HttpMethod.Get, "/r")).get("/r"))
    }

    @Test
    fun `an application serves every module and the first module wins a duplicate route`() = runBlocking {
        // Both modules define GET /a; the expected "first" shows lookup follows module order,
        // while /c shows the second module is still served.
        val app = object : Application<Unit> {
            override val modules = listOf(
                moduleOf(route(HttpMethod.Get, "/a", "first")),
                moduleOf(route(HttpMethod.Get, "/a", "second"), route(HttpMethod.Get, "/c"))
            )
        }
        val sandbox = Sandbox(ApplicationUnderTest(app))
        assertEquals(ok("first"), sandbox.get("/a"))
        assertEquals(ok("/c"), sandbox.get("/c"))
    }

    @Test
    fun `get, post and put hand the handler their method, headers and body`() = runBlocking {
        val headers = mapOf("Accept" to "text/plain")
        echo.get("/p")
        // get without arguments sends empty headers and params and a null body.
        assertEquals(HttpRequest(HttpMethod.Get, "/p", mapOf(), mapOf(), null), seen)
        echo.post("/p", headers, "text")
        assertEquals(HttpRequest(HttpMethod.Post, "/p", headers, mapOf(), "text"), seen)
        // post without a body still hands the handler "{}", unlike get, whose body is null.
        echo.post("/p")
        assertEquals("{}", seen?.body)
        echo.put("/p", headers, "text")
        assertEquals(HttpRequest(HttpMethod.Put, "/p", headers, mapOf(), "text"), seen)
    }

    @Test
    fun `a map body reaches the handler as JSON`() = runBlocking {
        // Nested maps become JSON objects and lists become arrays, numbers and booleans stay
        // unquoted, and the keys keep their insertion order.
        echo.post("/p", body = mapOf("name" to "Ann", "age" to 3, "tags" to listOf("a", mapOf("b" to true))))
        assertEquals("""{"name":"Ann","age":3,"tags":["a",{"b":true}]}""", seen?.body)
    }

    @Test
    fun `an unknown path or method is a 404`() = runBlocking {
        val sandbox = Sandbox(route(HttpMethod.Get, "/p"))
        // The unmatched-route log goes to standard error, so it is captured in a buffer; the
        // finally restores the real stream even when the assertion fails.
        val console = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(console, true))
        try {
            assertEquals(HttpResponse(HttpStatusCode.NotFound, "Invalid route /q"), sandbox.get("/q"))
        } finally {
            System.setErr(stderr)
        }
        // The log names the request's method and path, then prints each configured route through
        // HttpRoute.toString.
        assertEquals("GET /q Not Found\nConfigured routes for this sandbox are\nGET /p\n", console.toString())
        // A known path under another method is also a 404, and its body names only the path.
        assertEquals(HttpResponse(HttpStatusCode.NotFound, "Invalid route /p"), sandbox.put("/p"))
    }

    @Test
    fun `a throwing handler is a 500 with its message or Unknown Error`() = runBlocking {
        val sandbox = Sandbox(moduleOf(
            HttpRoute(HttpMethod.Get, "/boom") { throw IllegalStateException("boom") },
            HttpRoute(HttpMethod.Get, "/silent") { throw RuntimeException() }
        ))
        assertEquals(HttpResponse(HttpStatusCode.InternalServerError, "boom"), sandbox.get("/boom"))
        // A RuntimeException without a message gives the fallback body Unknown Error.
        assertEquals(HttpResponse(HttpStatusCode.InternalServerError, "Unknown Error"), sandbox.get("/silent"))
    }
}
