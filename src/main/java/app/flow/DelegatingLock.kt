/*
 * Forwards lock and unlock to a wrapped lock, a new ReentrantLock by default, which subclasses
 * reach through delegate.
 */
package app.flow

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock(
    private val lock: Lock = ReentrantLock(),
) : LockApi {
    protected val delegate: Lock
        get() = lock

    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
