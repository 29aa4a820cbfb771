/*
 * Draws from the calling thread's ThreadLocalRandom, fetched on each call; until is exclusive and
 * must be greater than from.
 */
package app.random

import app.randomcore.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun getRandom(): Random = ThreadLocalRandom.current()
}
