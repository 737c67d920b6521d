/*
 * Adapts the base handler to HTML. open prepares the code page, the link list and the file state,
 * then starts reading at the source's data offset. handleTag reacts to each buffered tag: it tells
 * tags apart by buffer.hash, fetches attributes by hash through findBuilder, and uses closed and
 * inAttribute to separate a closing tag and an attribute-phase call from an opening tag. Matched
 * tags drive section, block, style, capture and stylesheet calls; every other tag goes to
 * super.handleTag. handleImage serves one tag case and registers inline data images as resources.
 */
package unnamed;

public final class HtmlContentHandler extends BaseHandler {
    public static final int DEFAULT_LEVEL;

    @Override
    public final void open(final ParserState parserState, final ArchiveContents archiveContents, final Attributes3 attributes3) {
        super.open(parserState, archiveContents, attributes3);
        this.plainText = false;
        this.formatName = "HTML";
        if ((parserState.position & 0x80000000) != 0x0) {
            this.source.prepare();
        }
        final int lineNumber = parserState.lineNumber;
        // A lineNumber of -1 asks for detection; any other value is used directly as the code
        // page, so 5 calls setCodePage(5, false).
        final boolean detect = lineNumber == -1;
        this.autoDetect = detect;
        if (detect) {
            this.setCodePage(this.detectCodePage(true, true, true, true), false);
        }
        else {
            this.setCodePage(lineNumber, false);
        }
        // If neither detection nor the given value set a code page, the parser state's codePage is
        // the fallback.
        if (this.codePage == -1) {
            this.setCodePage(parserState.codePage, false);
        }
        final FileState state = this.fileState;
        state.reset();
        this.basePath = this.source.basePath;
        this.links.attach(this, 65001, 4, attributes3.options);
        if ((parserState.position & 0x800000L) != 0x0) {
            this.links.lenient = true;
        }
        state.mode = 0;
        this.beginAt(0, this.source.dataOffset);
    }
    
    @Override
    public final boolean handleTag() {
        final TokenBuffer buffer = this.tokens;
        final StringBuilder builder = buffer.findBuilder(3355);
        // The attribute with hash 3355 becomes an anchor for every tag, before the switch runs and
        // whether the tag opens or closes.
        if (builder != null) {
            this.addAnchor(builder.toString());
        }
        // Tag and attribute names are matched by their String.hashCode() values.
        final int hash = buffer.hash;
        final FieldBuffer fieldBuffer = this.fields;
        final FileState state = this.fileState;
        switch (hash) {
            case 97: {
                // A closing tag pops style 4 only if the top StyleStack entry carries flag 4, so a
                // closing tag without a matching push leaves the stack alone.
                if (buffer.closed) {
                    final StyleStack stack = this.styleStack;
                    if ((((StyleEntry[]) stack.items)[stack.top].flags & 4L) != 0L) {
                        this.popStyle(4L);
                    }
                }
                else if (!buffer.inAttribute) {
                    // On an opening tag, the hash-3373707 attribute becomes an anchor, and the
                    // hash-3211051 attribute is written between markers 1 and 4 before style 4 is
                    // pushed for the closing tag to pop.
                    final StringBuilder builder1 = buffer.findBuilder(3373707);
                    if (builder1 != null) {
                        this.addAnchor(builder1.toString());
                    }
                    final StringBuilder builder2 = buffer.findBuilder(3211051);
                    if (builder2 != null) {
                        this.appendMarker((char)1);
                        this.appendText(builder2, false);
                        this.appendMarker((char)4);
                        this.pushStyle(4L);
                    }
                }
                return true;
            }
            case 104387: {
                if (!buffer.closed) {
                    if (!buffer.inAttribute) {
                        // Both branches call handleImage, so every non-closing call processes the
                        // image attributes, whether or not it is in the attribute phase.
                        this.handleImage();
                    }
                    else {
                        this.handleImage();
                    }
                }
                return true;
            }
            case 3029410: {
                if (buffer.closed) {
                    this.leaveSection(4398046511104L);
                    this.flushText();
                    this.markFlags(9007199254740992L);
                }
                else if (!buffer.inAttribute) {
                    state.endBody();
                    this.flushText();
                    final LinkList s = this.links;
                    s.active = false;
                    s.finish();
                }
                return true;
            }
            case 3198432: {
                // The two branches mirror each other: opening flushes text before enterSection,
                // and closing leaves the section before flushing.
                if (buffer.closed) {
                    this.leaveSection(4503599627370496L);
                    this.flushText();
                }
                else if (!buffer.inAttribute) {
                    this.flushText();
                    this.enterSection(4503599627370496L);
                }
                return true;
            }
            case 3321850: {
                if (!buffer.closed) {
                    final StringBuilder builder3 = buffer.findBuilder(3575610);
                    final StringBuilder builder4 = buffer.findBuilder(112793);
                    // A stylesheet is registered only for an opening tag whose hash-3575610
                    // attribute is exactly "text/css" or whose hash-112793 attribute is exactly
                    // "stylesheet". The path comes from the hash-3211051 attribute and is resolved
                    // against basePath. contentEquals is case-sensitive.
                    if ((builder3 != null && "text/css".contentEquals(builder3)) || (builder4 != null && "stylesheet".contentEquals(builder4))) {
                        final StringBuilder builder5 = buffer.findBuilder(3211051);
                        if (builder5 != null) {
                            this.links.addStylesheet(0, builder5.toString(), this.basePath);
                        }
                    }
                }
                return true;
            }
            case 110371416: {
                if (buffer.closed) {
                    // Capture for this tag runs only while fileState.flags has bit
                    // 0x10000000000000 set; when that bit is clear, both the opening and the
                    // closing tag are ignored.
                    if ((state.flags & 0x10000000000000L) != 0x0) {
                        this.setCapturing(false);
                    }
                }
                else if (!buffer.inAttribute && (state.flags & 0x10000000000000L) != 0x0) {
                    fieldBuffer.hasTitle = true;
                    this.setCapturing(true);
                }
                return true;
            }
            default: {
                final LineTable lineTable = this.lines;
                switch (hash) {
                    // A closing tag closes the block, flushes text, ends the paragraph and stops
                    // capturing. An opening tag also calls markFlags, records headingKind 0 and
                    // takes headingStart from lineTable.totalLength before capture starts.
                    case 3273: {
                        if (buffer.closed) {
                            this.closeBlock(8589934592L);
                            this.flushText();
                            this.endParagraph();
                            this.setCapturing(false);
                        }
                        else if (!buffer.inAttribute) {
                            this.flushText();
                            this.endParagraph();
                            this.markFlags(9007199254740992L);
                            this.openBlock(8589934592L);
                            state.headingKind = 0;
                            fieldBuffer.hasHeading = true;
                            state.headingStart = lineTable.totalLength;
                            this.setCapturing(true);
                        }
                        return true;
                    }
                    // Hashes 3274 to 3281 share one body. It works like 3273 but uses headingKind
                    // 1 and no markFlags, and an attribute-phase call flushes text and ends the
                    // paragraph, which 3273 does not do.
                    case 3274:
                    case 3275:
                    case 3276:
                    case 3277:
                    case 3278:
                    case 3279:
                    case 3280:
                    case 3281: {
                        if (buffer.closed) {
                            this.closeBlock(8589934592L);
                            this.flushText();
                            this.endParagraph();
                            this.setCapturing(false);
                        }
                        else if (!buffer.inAttribute) {
                            this.flushText();
                            this.endParagraph();
                            this.openBlock(8589934592L);
                            state.headingKind = 1;
                            fieldBuffer.hasHeading = true;
                            state.headingStart = lineTable.totalLength;
                            this.setCapturing(true);
                        }
                        else {
                            this.flushText();
                            this.endParagraph();
                        }
                        return true;
                    }
                    default: {
                        return super.handleTag();
                    }
                }
            }
        }
    }
    
    @Override
    public final boolean isHandled(final int n) {
        // Accepts exactly these hashes, including the attribute hashes that handleTag and
        // handleImage look up (3355, 3211051, 3373707, 3575610, 112793 and 114148) and 110371416;
        // any other value gives false.
        return n == 3355 || n == 114148 || n == 3211051 || n == 3373707 || n == 3530753 || n == 3575610 || n == 92903173 || n == 94742904 || n == 100061592 || n == 109780401 || n == 113126854 || n == 739074380 || n == 949663946 || n == 951530617 || n == 1387476004 || n == 1711222099 || n == 785670158 || n == -1034364087 || n == 112793 || n == 3387378 || n == 110371416 || n == 111972721;
    }
    
    public final void handleImage() {
        final TokenBuffer buffer = this.tokens;
        final StringBuilder builder = buffer.findBuilder(114148);
        // Only a value that starts at index 0 with "data:image" is registered, and the comma must
        // come after index 0.
        if (builder != null && builder.indexOf("data:image") == 0) {
            final int index = builder.indexOf("base64");
            final int index2 = builder.indexOf(",");
            if (index2 > 0) {
                // Inline image data is registered as a resource under a placeholder name.
                builder.setLength(0);
                // Both indexes are taken before setLength clears the builder. Afterwards the
                // builder holds the placeholder, for example "://$$$12.image" when findLine
                // returns 12.
                builder.append(String.format("://$$$%d.image", buffer.findLine()));
                final String name = builder.toString();
                // The data starts just past the comma: with findLine at 12 and the comma at index
                // 21, start is 34.
                final int start = buffer.findLine() + index2 + 1;
                // The end stays -1 unless one of the first attributeCount entries has hash 114148,
                // in which case the first match's valueEnd is used.
                int n = -1;
                for (int i = 0; i < buffer.attributeCount; i++) {
                    if (((TokenAttribute) buffer.attributes.get(i)).nameHash == 114148) {
                        n = ((TokenAttribute) buffer.attributes.get(i)).valueEnd;
                        break;
                    }
                }
                // Kind 1 when "base64" comes before the comma, otherwise 8. For
                // "data:image/png;base64,AAAA", base64 is at 15 and the comma at 21, which gives
                // 1.
                this.resources.add(DirectoryEntry.create(name, start, n, (index < 0 || index >= index2) ? 8 : 1));
            }
        }
        StringBuilder builder2;
        // Without a hash-114148 attribute the hash-3211051 attribute is used. For a data image,
        // the text between markers 2 and 3 is the placeholder name, because the builder was
        // overwritten above.
        if ((builder2 = builder) == null) {
            builder2 = buffer.findBuilder(3211051);
        }
        if (builder2 != null) {
            this.appendMarker((char)2);
            this.appendText(builder2, false);
            this.appendMarker((char)3);
        }
    }

    static {
        DEFAULT_LEVEL = 0;
    }
}
