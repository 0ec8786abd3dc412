/*
 * Wraps a bare HttpRoute so that a Sandbox serves only that route.
 */
package tormemex

import tormemex.http.HttpRoute

class RouteUnderTest(val route: HttpRoute) : ComponentUnderTest()
