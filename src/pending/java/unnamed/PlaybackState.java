/*
 * Interface over DeclarationBase: seven boolean queries, a wC getter, and reset, withDefaults and
 * withOptions(Hk0) returning PlaybackState.
 */
package unnamed;

public interface PlaybackState extends DeclarationBase {
    PlaybackState reset();

    boolean isEnabled();

    PlaybackState withDefaults();

    PlaybackState withOptions(Hk0 options);

    boolean isVisible();

    boolean isLocked();

    boolean isEmpty();

    boolean isClosed();

    boolean isSelected();

    boolean isReady();

    wC getState();
}
