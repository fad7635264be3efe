/*
 * Supplies the calling thread's ThreadLocalRandom, looked up again on every read of random.
 */
package app.random.threadlocal

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random get() = ThreadLocalRandom.current()
}
