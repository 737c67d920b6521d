/*
 * Supplies lifecycle, saved-state and view-model access on behalf of a fragment. The lifecycle
 * registry and the saved-state controller are built lazily by ensureInitialized, which each getter
 * calls first, so the first lookup of any of them sets up both. getDefaultViewModelCreationExtras
 * bundles the application, this owner and the fragment's arguments for view-model creation.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import java.util.Map;

public final class FragmentViewOwner implements DefaultExtrasProvider, StateRegistryOwner, ModelStoreOwner {

    public final ModelStore viewModelStore;

    public androidx.lifecycle.a lifecycleRegistry = null;

    public SavedStateController savedStateController = null;

    public final Fragment fragment;

    public FragmentViewOwner(Fragment fragment, ModelStore modelStore) {
        this.fragment = fragment;
        this.viewModelStore = modelStore;
    }

    /**
     * ensureInitialized or one of the getters must run first; until then lifecycleRegistry is
     * null.
     */
    public final void handleEvent(LifecycleEvent event) {
        lifecycleRegistry.e(event);
    }

    public final void ensureInitialized() {
        // Runs once, because later calls see a non-null registry and skip attaching the controller
        // again.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new androidx.lifecycle.a(this);
            SavedStateController controller = new SavedStateController(this);
            savedStateController = controller;
            controller.attach();
            ByteReader.attachSavedState(this);
        }
    }

    @Override
    public final ModelExtras getDefaultViewModelCreationExtras() {
        Application application;
        Fragment fragment = this.fragment;
        Context applicationContext = fragment.requireContext().getApplicationContext();
        // Unwraps ContextWrapper layers until an Application is found; a context that is not a
        // wrapper ends the search with null, and the application key is then left out.
        while (true) {
            if (!(applicationContext instanceof ContextWrapper)) {
                application = null;
                break;
            } else if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
                break;
            } else {
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
        }
        MutableExtras mutableExtras = new MutableExtras();
        Map map = mutableExtras.values;
        if (application != null) {
            map.put(ApplicationKeys.APPLICATION, application);
        }
        // Both owner keys map to this object, which acts as both the saved-state owner and the
        // store owner.
        map.put(ByteReader.OWNER_KEY, this);
        map.put(ByteReader.STORE_OWNER_KEY, this);
        // Arguments are added only when the fragment has any.
        if (fragment.getArguments() != null) {
            map.put(ByteReader.ARGS_KEY, fragment.getArguments());
        }
        return mutableExtras;
    }

    @Override
    public final LifecycleSource getLifecycle() {
        ensureInitialized();
        return this.lifecycleRegistry;
    }

    @Override
    public final StateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return this.savedStateController.registry;
    }

    @Override
    public final ModelStore getViewModelStore() {
        ensureInitialized();
        return this.viewModelStore;
    }
}
