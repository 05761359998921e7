/*
 * Continuation that records the value it is resumed with, then calls its owner's collect again,
 * passing null and itself.
 */
package unnamed;

public final class ContinuationWithResult extends ContinuationBase {
   public Object result;
   public int label;
   public final SuspendSource owner;

   public ContinuationWithResult(SuspendSource owner, ContinuationBase completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      // The sign bit marks a resumed call.
      this.label |= Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
