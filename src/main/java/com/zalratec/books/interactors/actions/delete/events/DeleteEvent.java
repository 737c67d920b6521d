package com.zalratec.books.interactors.actions.delete.events;

/**
 * Should be supported by all of the delete event classes
 */
public interface DeleteEvent
{
    /**
     * Each implementation returns one fixed constant, so consumers can branch on the type before
     * casting.
     */
    DeleteEventType getDeleteEventType();
}
