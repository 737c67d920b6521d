/*
 * Builds one holder of type T for the given parent view group.
 */
package com.zalratec.books.gui.adapters.viewholderfactory;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IViewHolderFactory<T> {
    T createHolder(@NonNull ViewGroup viewGroup);
}
