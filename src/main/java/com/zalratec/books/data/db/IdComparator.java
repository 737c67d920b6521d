/*
 * Orders author-book link records by ascending numeric id and places null entries after every
 * non-null one; arguments of any other type fail the cast.
 */
package com.zalratec.books.data.db;

import java.util.Comparator;

public final class IdComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {

        BaseRecord first = (AuthorBookLink) o1;
        BaseRecord second = (AuthorBookLink) o2;

        if (second == null) {
            return first == null ? 0 : -1;
        }
        return first == null || first.id.longValue() > second.id.longValue() ? 1 : first
                .id.longValue() < second.id.longValue() ? -1 : 0;
    }
}
