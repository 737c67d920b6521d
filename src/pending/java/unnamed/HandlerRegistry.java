/*
 * Creates at most one handler for each key, registers a listener for it on the installations
 * adapter and keeps it in a concurrent map.
 */
package unnamed;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class HandlerRegistry implements ListenerRegistry {
    public static volatile HandlerRegistry instance;
    public final AdapterHolder installationsApi;
    public final ConcurrentHashMap handlerMap = new ConcurrentHashMap();

    public HandlerRegistry(AdapterHolder adapterHolder) {
        ByteReader.requireNonNull(adapterHolder);
        this.installationsApi = adapterHolder;
    }

    /**
     * Returns null when the key is excluded, already holds a handler, or is not one of "fiam",
     * "crash" or "clx". Otherwise it stores the new handler and returns a fresh
     * MultiRoleHelper(4).
     */
    public final MultiRoleHelper getOrCreateHandler(String key, Callback3 callback) {
        Object handler;
        if (OriginLists.excluded.contains(key)) {
            return null;
        }
        // An empty key skips the duplicate check, but it still matches none of the known names and
        // ends with null.
        if (!key.isEmpty() && this.handlerMap.containsKey(key) && this.handlerMap.get(key) != null) {
            return null;
        }
        if ("fiam".equals(key)) {
            ProviderLookup providerLookup = new ProviderLookup();
            providerLookup.key = callback;
            // The listener is tagged 0 for this lookup and 1 for the crash adapter below.
            this.installationsApi.registerListener(new RegistrationListener(providerLookup, 0));
            providerLookup.holder = new HashSet();
            handler = providerLookup;
        } else if ("crash".equals(key) || "clx".equals(key)) {
            MultiAdapter crashHandler = new MultiAdapter(21, false);
            crashHandler.delegate = callback;
            this.installationsApi.registerListener(new RegistrationListener(crashHandler, 1));
            handler = crashHandler;
        } else {
            handler = null;
        }
        if (handler == null) {
            return null;
        }
        this.handlerMap.put(key, handler);
        return new MultiRoleHelper(4);
    }
}
