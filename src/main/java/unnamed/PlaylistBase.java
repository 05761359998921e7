/*
 * What every playlist has: its base URI, its tags and a flag of the playlist header; copy returns
 * the playlist narrowed to the given stream keys.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class PlaylistBase {
    public final String baseUri;
    public final List tags;
    public final boolean flag;

    public PlaylistBase(String baseUri, List tags, boolean flag) {
        this.baseUri = baseUri;
        this.tags = Collections.unmodifiableList(tags);
        this.flag = flag;
    }

    public abstract Object copy(List streamKeys);
}
