package framework.react.platform

/**
 * Names the framework that hosts this bridge.
 */
interface FrameworkNameSupplier {
    fun getFrameworkName(): String
}
