/*
 * Declares an integer source whose companion forwards each nextInt call to one default strategy,
 * obtained from PlatformDefaults when the companion is initialized.
 */
package app.random

import app.platform.PlatformDefaults
import java.io.Serializable

abstract class StackTraceStrategy {
    abstract fun nextInt() : Int

    companion object DefaultSource : StackTraceStrategy(), Serializable {
        private val default: StackTraceStrategy = PlatformDefaults.defaultRandom()

        override fun nextInt(): Int {
            return default.nextInt()
        }
    }
}
