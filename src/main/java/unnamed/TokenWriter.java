/*
 * Collects characters into a fixed buffer while keeping a case-insensitive rolling hash, then
 * stores the buffered text as attribute entries that can later be found by hash. The caller fills
 * the buffer with appendChar or appendBuilder and sets currentColumn and currentLine. recordEntry
 * then copies the buffer, using currentColumn as the entry's name hash and currentLine as its
 * position. The lookups scan only the first entryCount entries, so lowering entryCount lets old
 * entry objects be overwritten in place instead of allocated again.
 */
package unnamed;

import java.util.ArrayList;

public final class TokenWriter {
    /**
     * Writes stop at index 4095, so at most 4096 characters are kept and the last slot is never
     * filled.
     */
    public final char[] buffer = new char[4097];
    public int entryCount = 0;
    public final ArrayList entries = new ArrayList();
    public boolean escaped;
    public int currentColumn;
    public int currentLine;
    public boolean inComment;
    public boolean pendingFlag;
    public int markerLevel;

    public int hash;
    public int length;

    public final void appendChar(char c) {
        int len = this.length;
        // Once 4096 characters are held, further characters are dropped silently.
        if (len < 4096) {
            this.length = len + 1;
            this.buffer[len] = c;
        }
    }

    public final void appendBuilder(StringBuilder sb) {
        int total = sb.length();
        for (int i = 0; i < total; i++) {
            int len = this.length;
            // The full check runs for each character, so a long builder fills the buffer up to the
            // cap and the rest is skipped.
            if (len < 4096) {
                this.length = len + 1;
                char ch = sb.charAt(i);
                this.buffer[len] = ch;
            }
        }
    }

    public final void updateHash(char ch) {
        // The hash is the previous hash times 31 plus the lowercased char, wrapping on int
        // overflow; for "Ab": 0*31+97 = 97, then 97*31+98 = 3105.
        int h = this.hash * 31;
        this.hash = Character.toLowerCase(ch) + h;
    }

    public final void recordEntry(int type) {
        // An empty buffer records nothing and leaves entryCount unchanged.
        if (this.length < 1) {
            return;
        }

        int idx = this.entryCount;
        ArrayList list = this.entries;

        // A slot below the list size is reused by clearing and refilling its builder, which keeps
        // allocation down across records.
        if (idx < list.size()) {
            TokenAttribute attribute = (TokenAttribute) list.get(this.entryCount);
            attribute.nameHash = this.currentColumn;
            attribute.position = this.currentLine;
            attribute.kind = type;
            StringBuilder value = attribute.value;
            value.setLength(0);
            value.append(this.buffer, 0, this.length);
        } else {
            TokenAttribute attribute = new TokenAttribute();
            attribute.nameHash = this.currentColumn;
            attribute.value.append(this.buffer, 0, this.length);
            attribute.position = this.currentLine;
            attribute.kind = type;
            list.add(attribute);
        }

        this.entryCount++;
    }

    public final int findSpecialValue() {
        int total = this.entryCount;
        // The first matching entry wins, and -1 means no entry among the first entryCount has that
        // hash.
        for (int i = 0; i < total; i++) {
            // 114148 is the hash of "src" as computed by updateHash
            if (((TokenAttribute) this.entries.get(i)).nameHash == 114148) {
                return ((TokenAttribute) this.entries.get(i)).position;
            }
        }
        return -1;
    }

    public final StringBuilder findBuilderByKey(int key) {
        int total = this.entryCount;
        // Returns the live builder stored in the entry, not a copy, or null when no entry matches.
        for (int i = 0; i < total; i++) {
            if (((TokenAttribute) this.entries.get(i)).nameHash == key) {
                return ((TokenAttribute) this.entries.get(i)).value;
            }
        }
        return null;
    }
}
