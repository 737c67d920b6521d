/*
 * Lazily cuts a character sequence at separator characters and trims each piece with a matcher,
 * producing one piece per hasNext/next pair. The mode field, fixed by the constructor, picks one
 * of two branches that run the same scan. They differ in where the separator matcher comes from
 * and in how an out-of-range offset is reported. hasNext does the work and stores the piece in
 * nextValue, setting state to 1. next hands the piece out and sets state to 2 so that the
 * following hasNext scans again. State 3 marks exhaustion, and state 4 marks a scan in progress.
 * offset holds the scan position and becomes -1 once the final piece has been produced.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
    /**
     * 0 selects the SplitSource/StringMatcher branch and 1 the CallbackAdapter/TrimMatcher branch.
     * Every method switches on it.
     */
    public final int mode;
    public final Object separator;
    public final Object trimMatcher;
    public final CharSequence input;
    public int offset;
    /**
     * Counts the pieces still allowed. When it reads 1 at a cut, the rest of the input becomes the
     * final piece.
     */
    public int limit;
    /**
     * Starts at 2, so the first hasNext always scans.
     */
    public int state;
    public String nextValue;

    /**
     * config.trimmer is cast to StringMatcher here, so a trimmer of another type fails at
     * construction with ClassCastException.
     */
    public SplitIterator(SplitSource separatorStrategy, SplitConfig config, CharSequence input) {
        this.mode = 0;
        this.separator = separatorStrategy;
        this.state = 2;
        this.offset = 0;
        this.trimMatcher = (StringMatcher)config.trimmer;
        this.limit = config.limit;
        this.input = input;
    }

    /**
     * Same setup for mode 1, except that the trimmer must be a TrimMatcher and the input a String.
     */
    public SplitIterator(CallbackAdapter separatorStrategy, SplitConfig config, String input) {
        this.mode = 1;
        this.separator = separatorStrategy;
        this.state = 2;
        this.offset = 0;
        this.trimMatcher = (TrimMatcher)config.trimmer;
        this.limit = config.limit;
        this.input = input;
    }

    @Override
    public final boolean hasNext() {
        String value = null;
        boolean result = true;
        switch(this.mode) {
            case 0: {
                int state = this.state;
                // State 4 is still set when an earlier scan threw. From then on every call fails
                // here instead of resuming from a half-updated offset.
                if (state == 4) {
                    throw new IllegalStateException();
                }
                // ListUtil.ordinal of the state picks the branch. Ordinal 0 answers true without
                // scanning, ordinal 2 answers false, and any other value scans.
                int ordinal = ListUtil.ordinal(state);
                if (ordinal != 0) {
                    if (ordinal != 2) {
                        this.state = 4;
                        StringMatcher trimMatcher = (StringMatcher)this.trimMatcher;
                        int start = this.offset;
                        while(true) {
                            int end = this.offset;
                            // A -1 offset means the final piece has already been handed out, so
                            // the iterator is marked exhausted.
                            if (end == -1) {
                                this.state = 3;
                                break;
                            }
                            SeparatorMatcher separatorMatcher = (SeparatorMatcher)((SplitSource)this.separator).matcher;
                            CharSequence input = this.input;
                            int length = input.length();
                            IndexChecks.checkPositionIndex(end, length);
                            // Find the next separator at or after the current offset
                            while(true) {
                                if (end >= length) {
                                    end = -1;
                                    break;
                                }
                                if (separatorMatcher.matches(input.charAt(end))) {
                                    break;
                                }
                                end++;
                            }
                            // With no separator left, the piece runs to the end of the input.
                            // Consecutive separators are not merged. Example: "a,,b" yields "a",
                            // "", "b", and "a," yields "a" then "".
                            if (end == -1) {
                                end = input.length();
                                this.offset = -1;
                            } else {
                                this.offset = end + 1;
                            }

                            int nextOffset = this.offset;
                            if (nextOffset == start) {
                                nextOffset++;
                                this.offset = nextOffset;
                                if (nextOffset >= input.length()) {
                                    this.offset = -1;
                                }
                                continue;
                            }

                            // Trimming works from both ends of this piece only. Example: " a , b"
                            // with a space trimmer yields "a" and "b".
                            while(start < end && trimMatcher.matches(input.charAt(start))) {
                                ++start;
                            }

                            while(end > start && trimMatcher.matches(input.charAt(end - 1))) {
                                --end;
                            }

                            int remaining = this.limit;
                            // Example with limit 2 on "a,b,c": the first cut lowers limit to 1 and
                            // yields "a". The second cut sees 1, so it takes everything from index
                            // 2 to the end, yielding "b,c", and sets offset to -1.
                            if (remaining == 1) {
                                end = input.length();
                                this.offset = -1;

                                // Only the end is trimmed again, because the start was already
                                // trimmed above.
                                while(end > start && trimMatcher.matches(input.charAt(end - 1))) {
                                    --end;
                                }
                            } else {
                                this.limit = remaining - 1;
                            }
                            value = input.subSequence(start, end).toString();
                            break;
                        }
                        this.nextValue = value;
                        // A piece is always found unless offset was already -1. In that case
                        // nextValue stays null and false is returned.
                        if (this.state != 3) {
                            this.state = 1;
                            return result;
                        }
                    }
                    result = false;
                }
                return result;
            }
            default: {
                // Same guard as mode 0: a scan that threw leaves state 4 and blocks later calls.
                Checks.checkState(this.state != 4);
                int ordinal = ListUtil.ordinal(this.state);
                if (ordinal != 0) {
                    if (ordinal != 2) {
                        this.state = 4;
                        TrimMatcher trimMatcher = (TrimMatcher)this.trimMatcher;
                        String input = (String)this.input;
                        int start = this.offset;
                        while(true) {
                            int end = this.offset;
                            if (end != -1) {
                                StringPredicate separatorMatcher = (StringPredicate)((CallbackAdapter)this.separator).target;
                                int length = input.length();
                                // Mode 1 checks the offset itself. An offset outside 0..length
                                // falls to the code below, which throws IndexOutOfBoundsException
                                // with a message naming the index.
                                if (end >= 0 && end <= length) {
                                    // Find the next separator at or after the current offset
                                    while(true) {
                                        if (end >= length) {
                                            end = -1;
                                            break;
                                        }
                                        if (separatorMatcher.matches(input.charAt(end))) {
                                            break;
                                        }
                                        end++;
                                    }
                                    // From here the steps match mode 0: cut at the separator, trim
                                    // both ends, apply the limit and store the piece.
                                    if (end == -1) {
                                        end = input.length();
                                        this.offset = -1;
                                    } else {
                                        this.offset = end + 1;
                                    }

                                    int nextOffset = this.offset;
                                    if (nextOffset == start) {
                                        nextOffset++;
                                        this.offset = nextOffset;
                                        if (nextOffset >= input.length()) {
                                            this.offset = -1;
                                        }
                                        continue;
                                    }

                                    while(start < end && trimMatcher.matches(input.charAt(start))) {
                                        ++start;
                                    }

                                    while(end > start && trimMatcher.matches(input.charAt(end - 1))) {
                                        --end;
                                    }

                                    int remaining = this.limit;
                                    if (remaining == 1) {
                                        end = input.length();
                                        this.offset = -1;

                                        while(end > start && trimMatcher.matches(input.charAt(end - 1))) {
                                            --end;
                                        }
                                    } else {
                                        this.limit = remaining - 1;
                                    }
                                    value = input.subSequence(start, end).toString();
                                    break;
                                }
                                String message;
                                if (end >= 0) {
                                    if (length < 0) {
                                        String sizeMessage = Texts.prefixed(length, "negative size: ");
                                        throw new IllegalArgumentException(sizeMessage);
                                    }
                                    message = Checks.format("%s (%s) must not be greater than size (%s)", "index", end, length);
                                } else {
                                    message = Checks.format("%s (%s) must not be negative", "index", end);
                                }
                                throw new IndexOutOfBoundsException(message);
                            }
                            // Reached only when offset is -1 on entry; the iterator is now
                            // exhausted.
                            this.state = 3;
                            break;
                        }
                        this.nextValue = value;
                        if (this.state != 3) {
                            this.state = 1;
                            return result;
                        }
                    }
                    result = false;
                }
                return result;
            }
        }
    }

    @Override
    public final Object next() {
        switch(this.mode) {
            case 0:
                // Calling next without hasNext still works, because hasNext does the scan. Setting
                // state to 2 makes the following hasNext scan for a new piece.
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                } else {
                    this.state = 2;
                    String result = this.nextValue;
                    // The stored piece is cleared so that nextValue holds a string only between
                    // hasNext and next.
                    this.nextValue = null;
                    return result;
                }
            default:
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                } else {
                    this.state = 2;
                    String result = this.nextValue;
                    this.nextValue = null;
                    return result;
                }
        }
    }

    @Override
    public final void remove() {
        // Both modes reject removal.
        switch(this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
