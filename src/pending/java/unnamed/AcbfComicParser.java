package unnamed;

import java.util.ArrayList;

public class AcbfComicParser extends TextParser2 {
    static {
        DEFAULT_FLAG = 0;
    }

    public static boolean isAcbfDocument(ArchiveContents pageRef) {
        char[] chars = new char[1024];

        if (TextLayoutEngine.decodeChars(pageRef, 1251, chars, chars.length)) {
            final String header = String.copyValueOf(chars);
            if (header.contains("<acbf")) {
                return true;
            }
        }

        if (TextLayoutEngine.decodeChars(pageRef, 1200, chars, chars.length)) {
            final String header = String.copyValueOf(chars);
            if (header.contains("<acbf")) {
                return true;
            }
        }

        if (TextLayoutEngine.decodeChars(pageRef, 1201, chars, chars.length)) {
            final String header = String.copyValueOf(chars);
            if (header.contains("<acbf")) {
                return true;
            }
        }

        return false;
    }

    public static final int DEFAULT_FLAG;
    public int footnoteCounter = 0;

    public AcbfComicParser() {
        links = new LinkList();
    }

    @Override
    public void reset(ParserState ps, ArchiveContents pageRef, Attributes3 attrs) {
        super.reset(ps, pageRef, attrs);
        dirty = false;
        ready = true;
        title = "COMICS";

        if ((ps.position & 0x80000000) != 0) {
            options.clear();
        }
        initialized = false;
        setEncoding(65001, false);
        fileState.kind = 0;
        fileState.reset();
        footnoteCounter = 0;
        links.addLink(this, 65001, 0, attrs.source);
        links.closed = true;
        setLevel(0, options.defaultLevel);
    }

    @Override
    public void finishLayout() {
        final ArrayList<DirectoryEntry> items = this.items;
        if (items.size() > 0) {
            this.author = items.get(0).name;
        }

        super.finishLayout();
    }

    @Override
    public final boolean processToken() {
        final TokenBuffer tokenBuffer = this.tokenBuffer;
        final int tokenHash = tokenBuffer.hash;
        final ArrayList<DirectoryEntry> items = this.items;
        switch (tokenHash) {
            case 100313435:
            case -1305639139:
                break;
            case -1388966911:
                if (tokenBuffer.closed) {
                    int startedAt = fileState.pendingIndex;
                    if (startedAt > 0) {
                        items.add(
                                DirectoryEntry.create(fileState.pendingText,
                                        startedAt,
                                        tokenBuffer.state,
                                        1));
                    }
                    fileState.pendingIndex = -1;
                } else if (!tokenBuffer.inAttribute) {
                    fileState.kind = 18;
                    fileState.pendingIndex = -1;

                    StringBuilder text;
                    if ((text = tokenBuffer.findBuilder(3355)) != null) {
                        fileState.pendingText = text.toString();
                        fileState.pendingIndex = fileState.position;
                    }
                }
                return true;
            default:
                return false;
        }

        StringBuilder text;

        if ((text = tokenBuffer.findBuilder(114148)) == null) {
            text = tokenBuffer.findBuilder(3211051);
        }

        if (text != null) {
            fileState.flush();
            endGroup();

            addStateFlags(4294967296L);

            // Empty targets and anchors starting with '#' only advance the counter.
            if (text.length() == 0 || text.charAt(0) == '#') {
                footnoteCounter++;
            } else {
                String rel = text.toString();
                DirectoryEntry entry = new DirectoryEntry();
                entry.name = rel;
                entry.index = footnoteCounter++;
                entry.level = layout.depth;
                entry.kind = 2;
                entry.enabled = true;
                entry.selectable = true;
                items.add(entry);
            }

            appendChar('\u0002');
            appendBuilder(text, false);
            appendChar('\u0003');

            fileState.reset();
        }

        return true;
    }

    @Override
    public final int getRunCount() {
        return layout.runs.size();
    }

    @Override
    public final int getRunLevel(int runIndex) {
        return ((TextRun) layout.runs.get(runIndex)).level;
    }
}
