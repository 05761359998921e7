/*
 * Metadata carried by a playlist.
 */
package unnamed;

public final class PlaylistMetadata {
}
