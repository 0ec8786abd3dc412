/*
 * Wraps an Application so that a Sandbox serves the action routes of all its modules.
 */
package tormemex

class ApplicationUnderTest<S : Any, A : Application<S>>(val application: A) : ComponentUnderTest()
