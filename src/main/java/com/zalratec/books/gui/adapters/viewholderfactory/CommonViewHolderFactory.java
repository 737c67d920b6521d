/*
 * Keeps a table from integer view type to holder factory and builds holders through it, using the
 * factory of a default type when the requested type has none. The constructor registers the first
 * factory and makes its type the default. putFactory adds or replaces entries, and
 * setDefaultFactoryType moves the fallback, which must name a registered type for the fallback
 * lookup to find a factory.
 */
package com.zalratec.books.gui.adapters.viewholderfactory;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class CommonViewHolderFactory<ViewHolderType> {
    public SparseArray<IViewHolderFactory<ViewHolderType>> factories;
    public int defaultFactoryType;

    public CommonViewHolderFactory(int factoryToChooseType,
                                   @NonNull IViewHolderFactory<ViewHolderType> factoryToChoose) {
        factories = new SparseArray<>();
        defaultFactoryType = factoryToChooseType;
        factories.put(factoryToChooseType, factoryToChoose);
    }

    @NonNull
    public ViewHolderType createViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IViewHolderFactory<ViewHolderType> factory = factories.get(viewType);

        if (factory != null) {
            return factory.createHolder(viewGroup);
        } else {
            return factories.get(defaultFactoryType).createHolder(viewGroup);
        }
    }

    public void putFactory(int typeToChoose,
                           @NonNull IViewHolderFactory<ViewHolderType> factory) {
        // The added type becomes the default only when the table is empty at this point.
        if (factories.size() == 0) {
            defaultFactoryType = typeToChoose;
        }
        factories.put(typeToChoose, factory);
    }

    /**
     * Sets default factory which will be chosen and used if there is no suitable factory type.
     */
    public void setDefaultFactoryType(int typeToChoose) {
        defaultFactoryType = typeToChoose;
    }
}
