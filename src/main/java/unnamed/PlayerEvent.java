/*
 * One player event, identified by its event id.
 */
package unnamed;

public final class PlayerEvent {
    public final int id;

    public PlayerEvent(int id) {
        this.id = id;
    }
}
