/*
 * Gathers characters into a fixed buffer and records them as keyed tokens, reusing TokenEntry
 * objects between resets. Callers set key and start, append characters, and then call emitToken.
 * The token with the class key also has its value split into up to eight space-separated word
 * hashes, stored in decoder. findToken and getResultCode look tokens up by key, and reset clears
 * per-run state so that entries get overwritten.
 */
package unnamed;

import java.util.ArrayList;

public final class HtmlTokenizer {
    public boolean inAttribute;
    public boolean inTag;
    public int state;

    public final AttributeState decoder = new AttributeState(0);

    /**
     * ASCII lower-case map that updateHash uses to fold case.
     */
    public final char[] lowerTable = new char[128];

    public int length = 0;
    /**
     * One slot more than the 4096 usable chars, so emitToken can write a 0 terminator at index
     * length even when the buffer is full.
     */
    public final char[] buffer = new char[4097];
    public int key = 0;
    public int start = 0;

    public int count = 0;
    public final ArrayList tokens = new ArrayList();

    public int hash = 0;
    public boolean selfClosing = false;

    public HtmlTokenizer() {
        this.count = 0;
        this.tokens.ensureCapacity(64);
        for (int i = 0; i < 128; i++) {
            this.lowerTable[i] = (char) Character.toLowerCase(i);
        }
    }

    public final void appendChar(char c) {
        // Characters past 4096 are dropped, and the buffer never grows.
        if (this.length < 4096) {
            this.length++;
            this.buffer[this.length - 1] = c;
        }
    }

    public final void appendAll(StringBuilder sb) {
        int length = sb.length();
        for (int i = 0; i < length; i++) {
            if (this.length < 4096) {
                this.length++;
                this.buffer[this.length - 1] = sb.charAt(i);
            }
        }
    }

    public final void updateHash(char c) {
        // The low 7 bits go through lowerTable and the higher bits (mask 65408) are added
        // unchanged, so only ASCII letters fold case: 'A' and 'a' both add 97.
        this.hash = (this.hash * 31) + this.lowerTable[c & 127] + (c & 65408);
    }

    public final void emitToken(int end) {
        // An empty value records no token.
        if (this.length < 1) {
            return;
        }
        // Entries left from before a reset are overwritten in place rather than allocated again.
        if (this.count < this.tokens.size()) {
            TokenEntry tokenEntry = (TokenEntry) this.tokens.get(this.count);
            tokenEntry.key = this.key;
            tokenEntry.value.setLength(0);
            tokenEntry.value.append(this.buffer, 0, this.length);
            tokenEntry.start = this.start;
            tokenEntry.end = end;
        } else {
            TokenEntry tokenEntry2 = new TokenEntry();
            tokenEntry2.key = this.key;
            tokenEntry2.value.append(this.buffer, 0, this.length);
            tokenEntry2.start = this.start;
            tokenEntry2.end = end;
            this.tokens.add(tokenEntry2);
        }
        this.count++;
        // 94742904 is the hash of "class": its value is split on spaces into at most eight word hashes
        if (this.key != 94742904) {
            return;
        }
        int wordCount = this.decoder.length;
        long[] words = (long[]) this.decoder.chars;
        // Only the first class token after a reset is split; once decoder.length is nonzero, the
        // split is skipped.
        if (wordCount == 0) {
            words[wordCount] = 0;
            // The terminator ends the scan at the value's end.
            this.buffer[this.length] = 0;
            int index = 0;
            char c = this.buffer[0];
            while (c != 0) {
                if (c != ' ') {
                    if (this.decoder.length < 8) {
                        words[this.decoder.length] = (words[this.decoder.length] * 31) + c;
                    }
                } else {
                    // Runs of spaces create no empty words, because the slot moves on only past a
                    // nonzero hash and stops at slot 7. Word hashes do not use lowerTable, so they
                    // are case-sensitive. Example: "a  b" gives the words 97 and 98 with
                    // decoder.length 2.
                    if (words[this.decoder.length] != 0 && this.decoder.length + 1 < 8) {
                        this.decoder.length++;
                    }
                    words[this.decoder.length] = 0;
                }
                index++;
                c = this.buffer[index];
            }
            if (words[this.decoder.length] != 0 && this.decoder.length + 1 < 8) {
                this.decoder.length++;
            }
        }
    }

    public final StringBuilder findToken(int tokenKey) {
        for (int index = 0; index < this.count; index++) {
            if (((TokenEntry) this.tokens.get(index)).key == tokenKey) {
                return ((TokenEntry) this.tokens.get(index)).value;
            }
        }
        return null;
    }

    /**
     * Returns the start of the first recorded token keyed 114148, or -1 if there is none.
     */
    public final int getResultCode() {
        for (int i = 0; i < this.count; i++) {
            if (((TokenEntry) this.tokens.get(i)).key == 114148) {
                return ((TokenEntry) this.tokens.get(i)).start;
            }
        }
        return -1;
    }

    /**
     * The token list keeps its entries and only count returns to 0, so emitToken reuses them;
     * start is not cleared.
     */
    public final void reset(int state) {
        this.hash = 0;
        this.decoder.length = 0;
        this.inTag = false;
        this.inAttribute = false;
        this.selfClosing = false;
        this.state = state;
        this.count = 0;
        this.length = 0;
        this.key = 0;
    }

}
