/*
 * Marker interface that adds no members to PlaybackState, only a distinct type.
 */
package unnamed;

public interface ContentMarker extends PlaybackState {
}
