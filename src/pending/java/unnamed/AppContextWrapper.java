/*
 * Context wrapper whose base is always the application context of the context passed in. It
 * gathers the collaborators given to its constructor into public final fields for other code to
 * read. Two settings are not taken from arguments: debugEnabled and logLevel.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

public final class AppContextWrapper extends ContextWrapper {
    /**
     * A single CoverOptions, created once when the class loads and shared by all users.
     */
    public static final CoverOptions instance = new CoverOptions();
    public final Map overrides;
    public final BufferPool registry;
    public final ComponentRegistry requestManager;
    public final ImageLoader imageLoader;
    public final List entries;
    public final EmptyBaseView componentFactory;
    public final boolean debugEnabled;
    public final int logLevel;
    public final ResourceEngine options;

    public AppContextWrapper(Context context, BufferPool registry, ComponentRegistry requestManager, ImageLoader imageLoader, EmptyBaseView componentFactory, OptionMap overrides, List entries, ResourceEngine options) {
        // Only the application context is kept, so a short-lived context such as an Activity is
        // not held by the wrapper.
        super(context.getApplicationContext());
        this.registry = registry;
        this.requestManager = requestManager;
        this.imageLoader = imageLoader;
        this.componentFactory = componentFactory;
        this.entries = entries;
        this.overrides = overrides;
        this.options = options;
        // Every instance gets debugEnabled false and logLevel 4, whatever the caller passes.
        this.debugEnabled = false;
        this.logLevel = 4;
    }
}
