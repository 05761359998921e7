/*
 * Recorder state commands, each with the value the Dart side receives.
 */
package unnamed;

public enum RecorderCommand {
    PAUSE("pause");

    public final String value;

    RecorderCommand(String value) {
        this.value = value;
    }
}
