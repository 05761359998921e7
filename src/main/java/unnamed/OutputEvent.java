/*
 * One piece of recorder output, carrying its data.
 */
package unnamed;

public final class OutputEvent {
    public final Object data;

    public OutputEvent(Object data) {
        this.data = data;
    }
}
