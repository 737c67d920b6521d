package com.zalratec.books.interactors.actions.delete.events;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * An event that is created just before books are deleted.
 * Holds the indexes of the deleted list items.
 */
public class BeforeDeleteBooksEvent implements DeleteEvent
{
    /**
     * Positions of the removed list items, not book IDs. Being a set, each index appears at most
     * once.
     */
    private final Set<Integer> deletedItemsIndexes;

    public BeforeDeleteBooksEvent(@NonNull Set<Integer> deletedItemsIndexes)
    {
        // Kept by reference, not copied.
        this.deletedItemsIndexes = deletedItemsIndexes;
    }

    @Override
    public DeleteEventType getDeleteEventType()
    {
        return DeleteEventType.BEFORE_BOOKS_DELETED;
    }

    @NonNull
    public Set<Integer> getDeletedItemsIndexes()
    {
        return deletedItemsIndexes;
    }
}
