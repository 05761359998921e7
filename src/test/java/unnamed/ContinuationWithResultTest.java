/*
 * Checks that resuming a ContinuationWithResult stores the resume value in result, calls its owner
 * with the continuation itself, leaves label at Integer.MIN_VALUE, and hands the owner's return
 * value through the completion to the last continuation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class ContinuationWithResultTest {
    @Test
    public void resumeCallsTheOwnersCollectAgain() {
        List<Object> finished = new ArrayList<>();
        Continuation<Object> last = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { finished.add(result); }
        };
        // The completion returns its input unchanged, so what reaches last is exactly what the
        // owner returned.
        ContinuationBase completion = new ContinuationBase(last) {
            @Override
            public Object invokeSuspend(Object result) {
                return result;
            }
        };
        List<ContinuationWithResult> resumed = new ArrayList<>();
        // The owner reads self.result, so "collected v" also proves the resume value was stored
        // before the owner was called.
        SuspendSource owner = (value, continuation) -> {
            ContinuationWithResult self = (ContinuationWithResult) continuation;
            resumed.add(self);
            return "collected " + self.result;
        };
        ContinuationWithResult continuation = new ContinuationWithResult(owner, completion);
        continuation.resumeWith("v");
        assertSame(continuation, resumed.get(0));
        assertEquals(Integer.MIN_VALUE, continuation.label);
        assertEquals("collected v", finished.get(0));
    }
}
