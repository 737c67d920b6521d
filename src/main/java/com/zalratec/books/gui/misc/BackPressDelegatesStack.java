/*
 * Keeps back-press delegates in the order they were added, ignoring null and any delegate already
 * held, so re-adding one does not move it to the end. getLastAddedDelegate peeks at the newest
 * without removing it and returns null when the stack is empty.
 */
package com.zalratec.books.gui.misc;

import androidx.annotation.Nullable;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;

import java.util.Deque;
import java.util.LinkedList;

public class BackPressDelegatesStack implements IBackButtonPressDelegatesHolder {
    public final Deque<IBackButtonPressDelegate> delegates = new LinkedList<>();

    @Override
    public void addBackPressDelegate(@Nullable IBackButtonPressDelegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    @Nullable
    public IBackButtonPressDelegate getLastAddedDelegate() {
        return delegates.peekLast();
    }

    @Override
    public void removeBackPressDelegate(@Nullable IBackButtonPressDelegate delegate) {
        if (delegate != null) {
            delegates.remove(delegate);
        }
    }
}
