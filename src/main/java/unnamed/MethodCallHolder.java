/*
 * Holds the result that answers one method call.
 */
package unnamed;

public final class MethodCallHolder {
    public final MethodResult result;

    public MethodCallHolder(MethodResult result) {
        this.result = result;
    }
}
