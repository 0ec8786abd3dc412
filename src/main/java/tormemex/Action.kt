package tormemex

import tormemex.http.HttpRoute

/**
 * One route of a Module.
 */
class Action(val route: HttpRoute)
