/*
 * Gives each thread its own java.util.Random, created on that thread's first read of random.
 */
package app.random

import java.util.Random

class DefaultStackTraceStrategy : RandomSource() {
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random get() = implStorage.get()
}
