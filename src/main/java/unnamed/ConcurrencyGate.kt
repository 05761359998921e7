/*
 * Holds one AsyncLock plus a counter and a task holder. withLock waits for the lock, while
 * runSingle only tries to take it and never waits.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs suspending work behind a single lock.
 */
class ConcurrencyGate(name: String) {

    val lock = AsyncLock();
    val count = HeaderBuilder(2);
    val holder = TaskHolder(29, InitialTask(2, null));

    /**
     * The cast fails if the counter is not an AtomicInteger.
     */
    fun currentCount(): Int? = (count.counter as AtomicInteger).get()

    suspend fun withLock(action: UnaryFunction): Any? {
        // The lock is acquired outside the try, so a failed acquire never releases a lock that
        // this call does not hold.
        lock.acquire();
        try {
            return suspendCoroutineUninterceptedOrReturn { continuation -> action.call(continuation) };
        } finally {
            // Runs on both normal return and exception.
            lock.release(null);
        }
    }

    // The block is told whether the lock was free; the lock is released only if it was taken here.
    suspend fun runSingle(block: BinaryFunction): Any? {
        var acquired = lock.tryAcquire();
        try {
            return suspendCoroutineUninterceptedOrReturn { continuation -> block.call(acquired, continuation) };
        } finally {
            if (acquired) {
                lock.release(null);
            }
        }
    }
}
