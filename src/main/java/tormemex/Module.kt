package tormemex

/**
 * A group of actions; the library's caller implements it.
 */
interface Module {
    /**
     * Actions may share a path when their methods differ.
     */
    val actions: List<Action>
}
