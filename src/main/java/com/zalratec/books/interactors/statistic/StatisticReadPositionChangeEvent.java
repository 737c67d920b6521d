package com.zalratec.books.interactors.statistic;

import androidx.annotation.Nullable;

/**
 * DTO for internal notify about the change of the {@link com.zalratec.books.data.book.Book#getReadPosition()}.
 */
public class StatisticReadPositionChangeEvent {

    public Integer readPosition;

    /**
     * True asks for the position to be handled at once instead of debounced. The opening event in
     * BookStatisticInteractor uses true.
     */
    public boolean immediate;

    public StatisticReadPositionChangeEvent(@Nullable Integer readPosition, boolean immediate) {
        this.readPosition = readPosition;
        this.immediate = immediate;
    }
}
