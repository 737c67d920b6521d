package unnamed;

import java.util.ArrayList;

public final class ComicsDocumentParser extends BaseHtmlParser {
    public static final int MAX_DEPTH;
    public int headingLevel;
    public String pendingTitle;
    public int entryIndex;



    @Override
    public final int getItemCount() {
        return this.elements.size();
    }

    @Override
    public final int getItemValue(int index) {
        return ((ElementInfo)this.elements.get(index)).value;
    }

    @Override
    public final void startDocument(ScrollSettings scrollSettings, PagedFileReader pagedReader, FieldWriter fieldWriter, CleanupCallback cleanupCallback) {
        this.parseState.active = true;
        this.ready = false;
        this.started = true;
        this.formatTag = "COMICS";
        this.reader = pagedReader;
        if ((scrollSettings.flags & -2147483648) != 0) {
            pagedReader.refresh();
        }

        this.writer = fieldWriter;
        this.cleanup = cleanupCallback;
        this.lineNumber = 0;
        this.skipText = false;
        this.setCharset(65001);
        this.parseState.mode = 0;
        this.parseState.inlineMode = true;
        this.setRange(0, this.reader.length);
        this.flushPending();
        this.parseState.active = false;
    }

    @Override
    public final boolean handleToken() {
        TokenWriter tokenWriter = this.tokenWriter;
        ArrayList namedRefs = this.namedRefs;
        ParseState parseState = this.parseState;
        switch(tokenWriter.hash) {
            case 100313435:
                StringBuilder nameBuilder = tokenWriter.findBuilderByKey(114148);
                if (nameBuilder == null) {
                    nameBuilder = tokenWriter.findBuilderByKey(3211051);
                }

                if (nameBuilder != null) {
                    parseState.inlineMode = false;
                    if (parseState.active) {
                        this.flushPending();
                        this.markFlag(1099511627776L);
                        if (nameBuilder.charAt(0) == '#') {
                            ++this.entryIndex;
                        } else {
                            String refName = nameBuilder.toString();
                            int refIndex = this.entryIndex++;
                            int refLine = this.lineNumber;
                            NamedRef refEntry = new NamedRef();
                            refEntry.name = refName;
                            refEntry.index = refIndex;
                            refEntry.line = refLine;
                            refEntry.kind = 2;
                            refEntry.primary = true;
                            namedRefs.add(refEntry);
                        }
                    }

                    this.appendChar('\u0002');
                    this.appendContent(nameBuilder, false);
                    this.appendChar('\u0003');
                    parseState.inlineMode = true;
                }

                return true;
            default:
                return false;
            case -1388966911:
                if (tokenWriter.escaped) {
                    if (parseState.active) {
                        int limit = this.headingLevel;
                        if (limit > 0) {
                            String headingText = this.pendingTitle;
                            int headingLevel = limit;
                            int headingLine = tokenWriter.markerLevel;
                            namedRefs.add(NamedRef.create(headingText, headingLevel, headingLine, 1));
                        }
                    }

                    this.headingLevel = -1;
                } else if (!tokenWriter.inComment) {
                    parseState.mode = 17;
                    this.headingLevel = -1;
                    if (parseState.active) {
                        StringBuilder headingBuilder = tokenWriter.findBuilderByKey(3355);
                        if (headingBuilder != null) {
                            this.pendingTitle = headingBuilder.toString();
                            this.headingLevel = parseState.depth;
                        }
                    }
                }

                return true;
        }
    }

    static {
        MAX_DEPTH = 0;
    }
}
