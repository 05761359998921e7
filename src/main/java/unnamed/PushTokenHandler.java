/*
 * Keeps the latest push token handed to it; three static slots hold one handler each.
 */
package unnamed;

public final class PushTokenHandler {
    public static PushTokenHandler primaryHandler;
    public static PushTokenHandler secondaryHandler;
    public static PushTokenHandler tertiaryHandler;

    public volatile String token;

    public void handleToken(String token) {
        this.token = token;
    }
}
