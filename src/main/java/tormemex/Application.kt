package tormemex

/**
 * An application of modules, with its service type S; the library's caller implements it.
 */
interface Application<S : Any> {
    /**
     * Module order matters: for a duplicate route, the earlier module's action answers.
     */
    val modules: List<Module>
}
