/*
 * Shows the library end to end: a Users module serving GET and POST /users is placed in an
 * application, wrapped in ApplicationUnderTest and driven through a Sandbox, and the three
 * responses are printed.
 */
package example

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import tormemex.Action
import tormemex.Application
import tormemex.ApplicationUnderTest
import tormemex.Module
import tormemex.Sandbox
import tormemex.http.HttpResponse
import tormemex.http.HttpRoute

object Users : Module {
    override val actions = listOf(
        Action(HttpRoute(HttpMethod.Get, "/users") { HttpResponse(HttpStatusCode.OK, "[\"Ann\"]") }),
        Action(HttpRoute(HttpMethod.Post, "/users") { request -> HttpResponse(HttpStatusCode.OK, request.body ?: "") })
    )
}

object App : Application<Unit> {
    override val modules = listOf<Module>(Users)
}

suspend fun main() {
    val sandbox = Sandbox(ApplicationUnderTest(App))
    println(sandbox.get("/users"))
    // As SandboxTest expects, the map reaches the handler as the JSON text {"name":"Ann","age":3},
    // which the POST handler echoes back with status OK.
    println(sandbox.post("/users", body = mapOf("name" to "Ann", "age" to 3)))
    // No route matches, so this prints a 404 and writes the configured routes to standard error.
    println(sandbox.get("/nowhere"))
}
