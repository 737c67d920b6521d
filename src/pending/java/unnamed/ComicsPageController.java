/*
 * Sets up the base comic parser for XML-style comics content and filters the text it collects.
 * init runs the base setup, fixes the code page at 65001 (UTF-8) with autodetection off, resets
 * file state and counters, and sets the parse range to the whole archive. The archive is prepared
 * first only when the top bit of the parser position is set. checkEncodingTag switches the code
 * page only while an encoding is pending, and appendChar collapses whitespace runs and drops
 * control characters.
 */
package unnamed;

import java.util.ArrayList;

public final class ComicsPageController extends AcbfComicParser {
    @Override
    public final void init(ParserState parserState, ArchiveContents archive, Attributes3 attrs) {
        super.init(parserState, archive, attrs);
        this.autoCodePage = false;
        this.isXml = true;
        this.formatName = "COMICS";
        // Masking with Integer.MIN_VALUE keeps only the sign bit, so i is nonzero exactly when
        // position is negative.
        int i = parserState.position & Integer.MIN_VALUE;
        if (i != 0) {
            this.archiveParser.prepare();
        }
        this.encodingPending = false;
        this.setCodePage(65001, false);
        FileState state = this.fileState;
        state.level = 0;
        state.clear();
        this.counter = 0;
        this.textState.enabled = true;
        this.setParseRange(0, this.archiveParser.length);
        this.pageSettings.mode = 1;
    }

    @Override
    public final void prepareContent() {
    }

    @Override
    public final void pickFirstEntry() {
        ArrayList arrayList = this.entries;
        if (arrayList.size() > 0) {
            // Only the name of the first entry is kept, and an empty list leaves firstEntry as it
            // was.
            this.firstEntry = ((DirectoryEntry) arrayList.get(0)).name;
        }
    }

    @Override
    public final void checkEncodingTag() {
        // "xml" and "meta" tag names by hash code
        if (!this.isClosingTag() && this.encodingPending && ((this.isXml && this.currentTag.hash == 118807) || (!this.isXml && this.currentTag.hash == 3347973))) {
            int detected = this.detectCodePage();
            // A result of -1 means no code page was found, so the current one stays in place.
            if (detected != -1) {
                this.setCodePage(detected, false);
            }
        }
    }

    @Override
    public final void appendChar(char ch, boolean flag) {
        FileState state = this.fileState;
        // Characters are appended only while text collection is active, and NUL is always ignored.
        if (state.textActive && ch != 0) {
            FieldBuffer fieldBuffer = this.fieldBuffer;
            // Space, no-break space (160) and tab become at most one space, and none is added to
            // an empty buffer; for example, "a \t b" is stored as "a b".
            if (ch == ' ' || ch == 160 || ch == '\t') {
                if (fieldBuffer.text.length() > 0) {
                    StringBuilder sb = fieldBuffer.text;
                    if (sb.charAt(sb.length() - 1) != ' ') {
                        fieldBuffer.text.append(' ');
                        return;
                    }
                    return;
                }
                return;
            }
            // Other characters below space, such as CR and LF, are dropped.
            if (ch >= ' ') {
                fieldBuffer.text.append(ch);
            }
        }
    }

    @Override
    public final String toString() {
        // The debug form wraps the format name and code page in CRLF line breaks.
        return "\r\n" + this.formatName + " cp:" + Integer.toString(this.codePage) + "\r\n";
    }
}
