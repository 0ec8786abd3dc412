/*
 * A closed set of component kinds, which Sandbox matches exhaustively without an else branch.
 */
package tormemex

sealed class ComponentUnderTest
