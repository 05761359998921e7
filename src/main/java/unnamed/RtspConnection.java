/*
 * A pair of values tagged with a variant. The client connection holds its event sink first and its
 * RtspClientState second; variant 27 holds a DESCRIBE response's headers and track controls.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.List;

public final class RtspConnection {
    public final int variant;
    public final Object first;
    public final Object second;

    public RtspConnection(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    /** Takes the described tracks and starts setting them up. */
    @SuppressWarnings("unchecked")
    public void onDescribeResponse(RtspConnection description) {
        RtspClientState state = (RtspClientState) second;
        state.tracks = (List<String>) description.second;
        state.tracksSetUp = 0;
        state.continueSetup();
    }

    /** A paused session is ready again. */
    public void onPauseResponse() {
        RtspClientState state = (RtspClientState) second;
        Preconditions.checkState(state.sessionState == 2);
        state.sessionState = 1;
    }
}
