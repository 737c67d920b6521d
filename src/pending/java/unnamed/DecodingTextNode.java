package unnamed;

public final class DecodingTextNode extends AbstractTextDecoder
{
    public final int mode2;

    public DecodingTextNode(int mode)
    {
        super();
        mode2 = mode;
    }

    @Override
    public final void initialize(final ScrollSettings settings, final PagedFileReader source, final FieldWriter options, final CleanupCallback map)
    {
        switch (mode2) {
            case 0: {
                this.textState.indexing = true;
                this.sourceName = "IMAGE";
                this.enabled = false;
                this.source = source;
                this.options = options;
                this.stateCache = map;
                this.ready = true;
                this.codePage = -1;
                this.textState.depth = 0;
                this.textState.primaryFlag = false;
                this.symbolCount = 0;
                this.setRange(0, source.length);
                this.commitLine();
                this.textState.indexing = false;
                break;
            }
            default: {
                this.textState.indexing = true;
                this.sourceName = "TEXT";
                this.source = source;
                this.options = options;
                this.stateCache = map;
                this.symbolCount = 0;
                final int n = settings.codePage;
                this.ready = (n == -1);
                this.textState.depth = 0;
                if (this.ready) {
                    this.setCharset(this.detectEncoding(true, true, true));
                    if (this.codePage == -1) {
                        this.setCharset(settings.defaultCodePage);
                    }
                }
                else {
                    this.setCharset(n);
                }
                this.textState.depth = 0;
                this.setRange(0, this.source.length);
                this.commitLine();
                this.textState.indexing = false;
                break;
            }
        }
    }
    
    @Override
    public final void setRange(int offset, int end) {
        switch (mode2) {
            case 0: {
                final PagedTextStream stream = this.textState;
                stream.offset = 0;
                this.defaultName = this.source.name;
                this.writeChar('\u0002');
                this.writeChar('*');
                this.writeChar('\u0003');
                if (stream.indexing) {
                    this.namedRefs.add(NamedRef.create(this.defaultName, 0, 0, 2));
                    this.commitLine();
                }
                break;
            }
            default: {
                final PagedTextStream stream = this.textState;
                stream.inLine = false;
                int index;
                for (; offset < end; offset += index) {
                    final byte[] scratch = this.readBuffer;
                    int limit;
                    if (65536 + offset > end) {
                        final PagedFileReader source = this.source;
                        limit = end - offset;
                        final int read = source.readRange(scratch, offset, limit + 2);
                        if (read <= limit) {
                            limit = read;
                        }
                    }
                    else {
                        // two extra bytes are read so multi-byte sequences can be completed
                        limit = this.source.readRange(scratch, offset, 65538) - 2;
                    }
                    index = 0;
                    while (index < limit) {
                        stream.offset = offset + index;
                        int next = index + 1;
                        int j = scratch[index] & 0xff;
                        final int codePage = this.codePage;
                        if (codePage == 932) {
                            // Shift-JIS
                            if (j >= 128) {
                                if (j == 128) {
                                    index = next;
                                    j = 0;
                                }
                                else {
                                    switch (j) {
                                        case 253:
                                        case 254:
                                        case 255: {
                                            index = next;
                                            j = 0;
                                            break;
                                        }
                                        default: {
                                            if (j >= 161 && j <= 223) {
                                                // half-width katakana
                                                j = (char) (j + 65216);
                                                index = next;
                                                break;
                                            }
                                            index += 2;
                                            final char trail = (char) (scratch[next] & 0xff);
                                            if (trail >= '@' && trail <= '\u00fc') {
                                                j = ShiftJisCodec.decode((char) j, trail);
                                                break;
                                            }
                                            j = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                            else {
                                index = next;
                            }
                        }
                        else if (codePage == 936) {
                            if (j >= 128) {
                                if (j == 128) {
                                    // euro sign
                                    j = 8364;
                                    index = next;
                                }
                                else if (j == 255) {
                                    index = next;
                                    j = 0;
                                }
                                else {
                                    index += 2;
                                    final char trail = (char) (scratch[next] & 0xff);
                                    if (trail >= '@' && trail <= '\u00fe') {
                                        j = GbkCodec.decode((char) j, trail);
                                    }
                                    else {
                                        j = 0;
                                    }
                                }
                            }
                            else {
                                index = next;
                            }
                        }
                        else if (codePage == 65001) {
                            // UTF-8
                            if ((j & 0x80) == 0) {
                                index = next;
                            }
                            else if ((j & 0x20) == 0) {
                                index += 2;
                                j = (char) (((j & 0x1f) << 6) + (scratch[next] & 0x3f));
                            }
                            else if ((j & 0x10) != 0) {
                                // sequences of four or more bytes are skipped and replaced by '?'
                                if ((j & 8) == 0) {
                                    next = index + 4;
                                }
                                else if ((j & 4) == 0) {
                                    next = index + 5;
                                }
                                else if ((j & 2) == 0) {
                                    next = index + 6;
                                }
                                index = next;
                                j = '?';
                            }
                            else {
                                final int third = index + 2;
                                final char high = (char) ((((j & 0x1f) << 6) + (scratch[next] & 0x3f)) << 6);
                                index += 3;
                                j = (char) (high + (scratch[third] & 0x3f));
                            }
                        }
                        else if (codePage == 949) {
                            if (j >= 128) {
                                if (j != 128 && j != 255) {
                                    index += 2;
                                    final char trail = (char) (scratch[next] & 0xff);
                                    if (trail >= 'A' && trail <= '\u00fe') {
                                        j = BundleUtils.decodeKorean((char) j, trail);
                                    }
                                    else {
                                        j = 0;
                                    }
                                }
                                else {
                                    index = next;
                                    j = 0;
                                }
                            }
                            else {
                                index = next;
                            }
                        }
                        else if (codePage == 950) {
                            if (j >= 128) {
                                if (j != 128 && j != 255) {
                                    index += 2;
                                    final char trail = (char) (scratch[next] & 0xff);
                                    if (trail >= '@' && trail <= '\u00fe') {
                                        j = Big5Codec.decode((char) j, trail);
                                    }
                                    else {
                                        j = 0;
                                    }
                                }
                                else {
                                    index = next;
                                    j = 0;
                                }
                            }
                            else {
                                index = next;
                            }
                        }
                        else if (codePage == 1200) {
                            // UTF-16 little endian
                            index += 2;
                            j = (char) (((char) scratch[next] << 8) | j);
                        }
                        else if (codePage == 1201) {
                            // UTF-16 big endian
                            j = (char) (j << 8);
                            index += 2;
                            j = (char) (((char) scratch[next] & 0xff) | j);
                        }
                        else {
                            // single-byte code page
                            if (j >= 128) {
                                j = this.charTable[j - 128];
                            }
                            index = next;
                        }
                        if (j < 32) {
                            if (j == 10) {
                                if (stream.inLine) {
                                    this.commitLine();
                                }
                                else {
                                    this.markStart();
                                }
                            }
                            else if (j == 9) {
                                this.emitChar(' ', true);
                            }
                        }
                        else {
                            this.emitChar((char) j, true);
                        }
                    }
                }
                if (stream.indexing) {
                    this.commitLine();
                }
                break;
            }
        }
    }
    
    @Override
    public void restoreState(final long mode, final int index, final long extra, final long[] array, final int[] array2) {
        switch (mode2) {
            case 1: {
                this.mode = mode;
                this.textState.depth = 0;
                break;
            }
            default: {
                super.restoreState(mode, index, extra, array, array2);
                break;
            }
        }
    }
    
    @Override
    public final void emitChar(final char c, final boolean b) {
        switch (mode2) {
            case 0: {
                if (this.textState.indexing) {
                    if (this.textState.inLine) {
                        ++this.symbolCount;
                        this.savedCol = this.textState.offset;
                        this.textState.hasContent = this.textState.hasContent || (c != '\u00a0' && c != ' ');
                    }
                    else {
                        this.savedRow = this.textState.row;
                        this.curAttrs = this.mode;
                        this.curExtra = this.codePage & 0x8000ffff;
                        this.mark = 0;
                        this.pos = 0;
                        if (this.textState.primaryFlag) {
                            this.curExtra += 268435456;
                        }
                        if (this.textState.secondaryFlag) {
                            this.curExtra += 536870912;
                        }
                        this.lineStart = this.symbolCount++;
                        this.textState.inLine = true;
                        this.textState.hasContent = (this.textState.hasContent || (c != '\u00a0' && c != ' '));
                        this.savedCol = this.textState.offset;
                    }
                }
                else if (this.textState.inLine) {
                    final CharBuffer2 buffer = this.buffer;
                    ((char[])buffer.data)[buffer.length++] = c;
                }
                else {
                    final CharBuffer2 buffer2 = this.buffer;
                    ((char[])buffer2.data)[buffer2.length++] = c;
                    this.textState.inLine = true;
                }
                break;
            }
            
            default: {
                if (this.textState.indexing) {
                    if (this.textState.inLine) {
                        if (c == '\u00ad') {
                            ++this.columnWidth;
                        }
                        final int count = ++this.symbolCount;
                        this.savedCol = this.textState.offset;
                        this.textState.hasContent = this.textState.hasContent || (c != '\u00a0' && c != ' ');
                        // very long lines are split
                        if (count - this.lineStart > 16384 && !CharClass.isWordChar(c) && !this.textState.noBreak && this.textState.depth == 0) {
                            this.commitLine();
                        }
                    }
                    else if (c != ' ') {
                        this.savedRow = this.textState.offset;
                        this.curAttrs = this.mode;
                        this.lineStart = this.symbolCount++;
                        this.textState.inLine = true;
                        this.textState.hasContent = (this.textState.hasContent || c != '\u00a0');
                        this.savedCol = this.savedRow;
                    }
                }
                else if (this.textState.inLine) {
                    final CharBuffer2 buffer3 = this.buffer;
                    ((char[])buffer3.data)[buffer3.length++] = c;
                }
                else if (c != ' ') {
                    final CharBuffer2 buffer4 = this.buffer;
                    ((char[])buffer4.data)[buffer4.length++] = c;
                    this.textState.inLine = true;
                }
                break;
            }
        }
    }
    
    @Override
    public int getOffset() {
        switch (mode2) {
            case 0: {
                return 1;
            }
            default: {
                return super.getOffset();
            }
        }
    }
    
    @Override
    public int getFlagsFor(final int value) {
        switch (mode2) {
            case 0: {
                return 0;
            }
            default: {
                return super.getFlagsFor(value);
            }
        }
    }
}
