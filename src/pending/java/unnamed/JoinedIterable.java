/*
 * Iterable that pairs an owner Logger2 with a character sequence. Each iterator() call builds a
 * new JoinedIterator from the owner's delegate, cast to TaggedHolder. toString walks one such
 * iterator and prints the elements inside brackets, separated by a comma and a space.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;

public final class JoinedIterable implements Iterable {
    public final Logger2 owner;
    public final CharSequence sequence;

    @Override
    public final Iterator iterator() {
        Logger2 owner = this.owner;
        TaggedHolder holder = (TaggedHolder) owner.delegate;
        // Throws NullPointerException here if the delegate is null, before any iterator is built.
        holder.getClass();
        return new JoinedIterator(holder, owner, sequence);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // For example, elements a and b give [a, b], and no elements give [].
        Iterator it = iterator();
        try {
            // Appendable declares IOException, which a StringBuilder never throws
            if (it.hasNext()) {
                Object next = it.next();
                // A null element throws NullPointerException instead of being printed.
                next.getClass();
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((CharSequence) ", ");
                    Object next2 = it.next();
                    next2.getClass();
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
            sb.append(']');
            return sb.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public JoinedIterable(Logger2 logger2, CharSequence charSequence) {
        this.owner = logger2;
        this.sequence = charSequence;
    }
}
