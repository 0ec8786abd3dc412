/*
 * Wraps a Module so that a Sandbox serves the routes of all its actions.
 */
package tormemex

class ModuleUnderTest<M : Module>(val module: M) : ComponentUnderTest()
