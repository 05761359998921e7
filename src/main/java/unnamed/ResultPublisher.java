/*
 * Computes results from connections with fixed options and keeps the latest one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

public final class ResultPublisher {
    public final AtomicReference<Object> latest = new AtomicReference<>();
    public final Object options;
    private final BiFunction<RtspConnection, Object, Object> computation;

    public ResultPublisher(Object options, BiFunction<RtspConnection, Object, Object> computation) {
        this.options = options;
        this.computation = computation;
    }

    /** flags is reserved; no flag changes the computation. */
    public Object compute(RtspConnection input, Object options, int flags) {
        return computation.apply(input, options);
    }
}
