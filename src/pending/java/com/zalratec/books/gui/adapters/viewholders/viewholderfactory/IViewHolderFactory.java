/*
 * Contract for building one holder of type T inside a given parent.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface IViewHolderFactory<T> {
    T createHolder(@NonNull ViewGroup parent);
}
