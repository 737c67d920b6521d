/*
 * Immutable bundle of the context, book library, reader preferences and cursor state, handed to
 * dependents as one object.
 */
package unnamed;

import android.content.Context;

public final class AppComponents {
    public final Context context;
    public final BookLibrary settings;
    public final ReaderPreferences store;

    public final CursorState factory;

    public AppComponents(Context context, BookLibrary settings, ReaderPreferences store, CursorState factory) {
        this.context = context;
        this.settings = settings;
        this.store = store;
        this.factory = factory;
    }
}
