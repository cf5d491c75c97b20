/*
 * Reports the framework name as the fixed string "react".
 */
package framework.react.platform

class FrameworkNameProvider : FrameworkNameSupplier {
    override fun getFrameworkName() = "react"
}
