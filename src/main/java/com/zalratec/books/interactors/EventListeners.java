package com.zalratec.books.interactors;

import androidx.annotation.NonNull;

import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Controls registered interface listeners and executes actions for them.
 *
 * @param <T> interface class listeners implement
 */
public class EventListeners<T>
{
    /**
     * Weak keys let a listener be garbage collected without being removed. The value is always
     * true, so the map works as a weak set.
     */
    public final WeakHashMap<T, Boolean> listeners = new WeakHashMap<>();

    public synchronized void addListener(@Nullable T listener)
    {
        if (listener != null)
        {
            listeners.put(listener, true);
        }
    }

    public synchronized void removeListener(@Nullable T listener)
    {
        if (listener != null)
        {
            listeners.remove(listener);
        }
    }

    public interface ListenerVisitor<T>
    {
        /**
         * Executes an action for the given listener.
         */
        void executeForListener(@NonNull T listener);
    }

    /**
     * The key set is iterated under the lock, so a visitor must not add or remove listeners.
     */
    public synchronized void executeForEachListener(
            @NonNull ListenerVisitor<T> listenerVisitor)
    {
        for (T listener : listeners.keySet())
        {
            // Notify listeners in this thread.
            if (listener != null)
                listenerVisitor.executeForListener(listener);
        }
    }
}
