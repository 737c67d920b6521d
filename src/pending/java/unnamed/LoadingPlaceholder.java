/*
 * FileListItem with fixed values: LOADING_PLACEHOLDER state, empty text and position -1. clear
 * does nothing because the item holds no state.
 */
package unnamed;

/**
 * Placeholder item shown while content is loading.
 */
public final class LoadingPlaceholder implements FileListItem {
    @Override
    public final ItemState getState() {
        return ItemState.LOADING_PLACEHOLDER;
    }

    @Override
    public final String getText() {
        return "";
    }

    @Override
    public final int getPosition() {
        return -1;
    }

    @Override
    public final void clear() {
        // NOP
    }
}
