/*
 * Maps integer view types to holder factories so an adapter can build holders by type. A type with
 * no registered factory falls back to the factory stored under the default type, which the
 * constructor registers so the map starts with one entry.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

public class CommonViewHolderFactory<ViewHolderType> {
    /**
     * Keyed by view type; calling putFactory again with the same type replaces the earlier
     * factory.
     */
    private SparseArray<IViewHolderFactory<ViewHolderType>> factories = new SparseArray<>();
    private int defaultFactoryType;

    public CommonViewHolderFactory(int defaultFactoryType,
                                   @NonNull IViewHolderFactory<ViewHolderType> defaultFactory) {
        this.defaultFactoryType = defaultFactoryType;
        factories.put(defaultFactoryType, defaultFactory);
    }

    public void putFactory(int type, @NonNull IViewHolderFactory<ViewHolderType> factory) {
        if (factories.size() == 0) {
            defaultFactoryType = type;
        }
        factories.put(type, factory);
    }

    public void setDefaultFactoryType(int defaultFactoryType) {
        this.defaultFactoryType = defaultFactoryType;
    }

    /**
     * Looks up viewType first. For example, an unregistered type 7 uses the default type's
     * factory, so the default type must stay registered for this fallback to find one.
     */
    @NonNull
    public ViewHolderType createViewHolder(@NonNull ViewGroup parent, int viewType) {
        IViewHolderFactory<ViewHolderType> factory = factories.get(viewType);
        if (factory != null) {
            return factory.createHolder(parent);
        }
        return factories.get(defaultFactoryType).createHolder(parent);
    }
}
