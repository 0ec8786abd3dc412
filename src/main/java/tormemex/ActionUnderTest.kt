/*
 * Wraps one Action so that a Sandbox serves only that action's route.
 */
package tormemex

class ActionUnderTest(val action: Action) : ComponentUnderTest()
