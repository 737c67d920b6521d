/*
 * Reads an RTF byte stream into the text layout engine in one pass. reset decodes each byte
 * through the current group's code page and runs a character-level lexer whose state is the low
 * nibble of flags.state. It hands each finished token to emit, which dispatches on the high
 * nibble, a destination mode that decides whether text is appended, skipped, captured, treated as
 * picture data or read as font-table entries; formatting words fall through to handleControl. Each
 * group on the state stack packs two code pages into its count field: the document or language
 * code page in the low 16 bits and the font charset's code page in the high 16 bits.
 * refreshCharset rebuilds the two lookup tables from the top group whenever that field changes,
 * and appendRaw receives the visible characters of normal mode and starts, fills and splits the
 * line buffer.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;

// RTF reader. controlWord holds the hash (h * 31 + lower-case letter) of the current control word.
public final class RtfDocument extends TextLayoutEngine
{
    /**
     * A single AlertDialogWrapper reused by handleControl for the qc, ql and qr words; its first
     * long is overwritten before each putValue call.
     */
    public final AlertDialogWrapper dialog = new AlertDialogWrapper(0);

    /**
     * The field initializer sets links to null before this body runs, so the assignment here is
     * what gives every instance a LinkList before reset calls init on it.
     */
    public RtfDocument()
    {
        super();

        this.links = new LinkList();
    }

    /**
     * Prepares the reader for a new stream and parses all of it: bytes are read in chunks into
     * readBuffer, decoded, fed through the lexer, and endGroup closes the last line at the end.
     * Bits of parser.position act as options (bit 31 rewinds the stream, bit 23 enables links),
     * and parser.codePage seeds the document code page.
     */
    @Override
    public final void reset(ParserState parser, ArchiveContents stream, Attributes3 handler)
    {
        super.reset(parser, stream, handler);

        this.title = "RTF";
        // Font charsets left from an earlier document would otherwise be found by the \f lookup in
        // emit and switch to a stale code page.
        this.fontCharsets.clear();

        if ((parser.position & 0x80000000) != 0)
        {
            this.stream.rewind();
        }

        // 0xfde9, 0x4b0 and 0x4B1 equal 65001, 1200 and 1201, the same values the code-page
        // control word refuses in handleControl; they and -1 fall back to 1252, so single-byte
        // decoding starts with a table.
        if (parser.codePage == -1 || parser.codePage == 0xfde9 || parser.codePage == 0x4b0 || parser.codePage == 0x4B1)
        {
            this.codePage = 1252;
        }
        else
        {
            this.codePage = parser.codePage;
        }

        // initialized has to be set before refreshCharset, which does nothing while it is false,
        // and before the loop, which reads the per-group code page only when it is true.
        this.initialized = true;

        // The top group's count starts with the document code page in its low 16 bits and zero in
        // the high 16 bits, which means no font charset; refreshCharset then loads decodeTable and
        // highCharTable from it.
        final ElementStack groupStack = this.state;

        ((GroupState[]) groupStack.items)[groupStack.top].count = this.codePage;
        this.refreshCharset();

        FileState flags = this.flags;

        // 0 is lexer state text in the low nibble and the normal destination mode in the high
        // nibble.
        flags.state = 0;

        LinkList links = this.links;

        // links has to be initialized before any control word reaches putValue or putLong in
        // handleControl.
        links.init(this, 0xfde9, 0, handler.options);

        if ((parser.position & 0x800000) != 0)
        {
            links.enabled = true;
        }
        char ch;
        int idx;

        // Each read asks for two bytes past the chunk, so a double-byte character whose lead byte
        // is the chunk's last byte can still read its trail byte from the buffer.
        byte[] buffer = this.readBuffer;

        int length = this.stream.size;
        int chunk;

        // pairState 0 means no \'xx lead byte is waiting for its trail.
        this.pairState = 0;
        int startPos;
        int maxPos;

        // idx may end one past the chunk when a double-byte character straddles its end
        for (startPos = 0, maxPos = length; startPos < maxPos; startPos += idx)
        {
            // Last chunk: request what is left plus the two spare bytes, then clamp chunk so only
            // real data is lexed. Example: with 100 bytes left, 102 are requested and chunk is
            // held to 100.
            if (startPos + 65536 > maxPos)
            {
                chunk = this.stream.read(buffer, startPos, maxPos - startPos + 2);

                if (chunk > maxPos - startPos)
                {
                    chunk = maxPos - startPos;
                }
            }
            else
            {
                // Full chunk: the two lookahead bytes are excluded from chunk, so they are lexed
                // at the start of the next chunk unless a trail byte already consumed one, in
                // which case idx ends at chunk + 1 and startPos moves past it.
                chunk = this.stream.read(buffer, startPos, 65536 + 2) - 2;
            }

            idx = 0;

            while (idx < chunk)
            {
                // pos is the absolute stream offset of the byte being lexed; flags.start,
                // pendingStart and the bookmark ranges are all taken from it.
                flags.pos = startPos + idx;

                int next = idx + 1;

                // Masking with 0xff undoes Java's sign extension, so ch runs from 0 to 255.
                ch = (char)((char)buffer[idx] & 0xff);

                idx = next;

                // Bytes at 0x80 or above are decoded through a code page, except in lexer state 6,
                // where \bin payload bytes must reach the countdown undecoded and one per step.
                if (ch >= 0x80 && (flags.state & 0xf) != 0x6)
                {
                    int cp;

                    // Raw bytes use the low 16 bits of the top group's count; the font charset in
                    // the high bits only affects \'xx escapes.
                    if (this.initialized)
                    {
                        cp = ((GroupState[]) groupStack.items)[groupStack.top].count & 0xffff;
                    }
                    else
                    {
                        cp = this.codePage;
                    }

                    switch (cp)
                    {
                        // Code page 932: 0x80 and 0xfd-0xff decode to 0, 0xa1-0xdf are single
                        // bytes shifted by 0xfec0 (0xa1 becomes 0xff61, 0xdf becomes 0xff9f), and
                        // any other byte is a lead byte that consumes the next byte as trail; a
                        // trail outside 0x40-0xfc yields 0.
                        case 932:
                            if (ch == 0x80 || ch >= 0xfd)
                            {
                                ch = '\0';
                            }
                            else if (ch >= 0xa1 && ch <= 0xdf)
                            {
                                ch += 0xfec0;
                            }
                            else
                            {
                                // Moving idx past the trail byte is what can push idx to chunk +
                                // 1, which the outer loop's startPos += idx then skips.
                                idx = next + 1;

                                char lo = (char)(buffer[next] & 0xff);

                                ch = (lo >= 0x40 && lo <= 0xfc) ? TextCodec.decodeShiftJis(ch, lo) : '\0';
                            }
                            break;
                        case 936:
                            // Code page 936: 0x80 maps to U+20AC and 0xff to 0; every other high
                            // byte is a lead byte whose trail must lie in 0x40-0xfe.
                            if (ch == 0x80)
                            {
                                ch = '\u20ac';
                            }
                            else if (ch == 0xff)
                            {
                                ch = '\0';
                            }
                            else
                            {
                                idx = next + 1;

                                char lo = (char)(buffer[next] & 0xff);

                                ch = (lo >= 0x40 && lo <= 0xfe) ? GbkDecoder.decode(ch, lo) : '\0';
                            }
                            break;
                        case 949:
                            // 949 and 950 use the same lead and trail scheme with 0x80 and 0xff
                            // dropped; 949 accepts trails from 0x41, 950 from 0x40, both up to
                            // 0xfe.
                            if (ch == 0x80 || ch == 0xff)
                            {
                                ch = '\0';
                            }
                            else
                            {
                                idx = next + 1;

                                char lo = (char)(buffer[next] & 0xff);

                                ch = (lo >= 0x41 && lo <= 0xfe) ? KoreanDecoder.decode(ch, lo) : '\0';
                            }
                            break;
                        case 950:
                            if (ch == 0x80 || ch == 0xff)
                            {
                                ch = '\0';
                            }
                            else
                            {
                                idx = next + 1;

                                char lo = (char)(buffer[next] & 0xff);

                                ch = (lo >= 0x40 && lo <= 0xfe) ? Big5Decoder.decode(ch, lo) : '\0';
                            }
                            break;
                        default:
                            // Single-byte code pages index decodeTable by the byte minus 0x80, so
                            // 0x80 reads entry 0 and 0xff entry 127.
                            ch = this.decodeTable[ch - 0x80];

                            break;
                    }
                }

                // The mask keeps bits 15-12 and 10, so characters 0xe400-0xe7ff and 0xec00-0xefff
                // become 0; text state ignores 0, and after a backslash it simply ends the escape.
                if ((ch & 0xf400) == 0xe400)
                {
                    ch = 0;
                }
                boolean loop = true;

                // loop = true reprocesses the same character in the new state
                while (loop)
                {
                    switch (flags.state & 0xf)
                    {
                        case 0x0:
                            // Every character in text state records its offset, so at a backslash
                            // or brace flags.start marks where that token began; the closing
                            // brace's offset later becomes a picture bookmark's end.
                            flags.start = flags.pos;

                            if (ch == '{')
                            {
                                // The new group is pushed first; emit then dispatches the '{'
                                // marker, which handleControl ignores in normal mode and the other
                                // modes do not test for.
                                this.state.push(0, null);

                                this.controlWord = '{';

                                this.emit('\0');

                                loop = false;
                                continue;
                            }

                            if (ch == '}')
                            {
                                // Pop before refreshing, so the enclosing group's count is on top
                                // again and its code pages return. Dispatching the '}' marker
                                // after the pop lets each mode compare the reduced depth with
                                // skipLevel or markLevel.
                                this.state.pop(0);

                                this.appendRaw(currentChar(), false);

                                this.refreshCharset();

                                this.controlWord = '}';

                                this.emit('\0');

                                loop = false;
                                continue;
                            }

                            if (ch == '\\')
                            {
                                // Only the low nibble changes; the destination mode in the high
                                // nibble survives every lexer transition.
                                flags.state = (flags.state & 0xf0) | 0x1 /*afterSlash*/;
                                loop = false;
                                continue;
                            }

                            if (ch >= 0x20 && (ch & 0xfc00) != 0xe400)
                            {
                                emit(ch);
                            }
                            loop = false;
                            continue;

                        case 0x1: /*afterSlash*/
                            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
                            {
                                // The first letter clears both the hash and the parameter text in
                                // word.
                                this.resetWord();

                                // Example: for \pict the hash grows 112, 3577, 110986, 3440682,
                                // the value that emit and handleControl test for pict. Upper-case
                                // letters hash the same as lower-case ones.
                                this.controlWord = this.controlWord * 31 + Character.toLowerCase(ch);

                                flags.state = (flags.state & 0xf0) | 0x2 /*controlWord*/;

                                loop = false;
                                continue;
                            }

                            // Control symbols at or below space: an escaped line feed or carriage
                            // return is emitted and ends the line in normal mode, an escaped tab
                            // becomes a space, and any other is dropped with the lexer back in
                            // text state.
                            if (ch <= 0x20)
                            {
                                if (ch == 0x0a || ch == 0x0d)
                                {
                                    emit(ch);
                                }
                                else if (ch == 0x09)
                                {
                                    emit(' ');
                                }
                                else
                                {
                                    flags.state = (flags.state & 0xf0);
                                }
                                loop = false;
                                continue;
                            }

                            if (ch == '\\')
                            {
                                // Escaped backslash and braces go out as literal text. emit always
                                // ends by clearing the lexer nibble, which is why the branches
                                // that emit set no state themselves.
                                emit('\\');

                                loop = false;
                                continue;
                            }

                            if (ch == '_')
                            {
                                // \_ yields '-' and \~ yields U+00A0, while \- is dropped without
                                // output.
                                emit('-');

                                loop = false;
                                continue;
                            }

                            if (ch == '~')
                            {
                                emit('\u00A0');

                                loop = false;
                                continue;
                            }

                            if (ch == '-')
                            {
                                flags.state = (flags.state & 0xf0);

                                loop = false;
                                continue;
                            }

                            if (ch == '{')
                            {
                                emit('{');

                                loop = false;
                                continue;
                            }
                            if (ch == '}')
                            {
                                emit('}');

                                loop = false;
                                continue;
                            }
                            if (ch == '*')
                            {
                                // '*' is dispatched at once as code 42; in normal mode that opens
                                // mode 0x10 at the current depth.
                                this.controlWord = '*';

                                emit('\0');

                                loop = false;
                                continue;
                            }
                            if (ch == '\'')
                            {
                                // resetWord empties word so that it collects exactly the two hex
                                // digits of the escape.
                                resetWord();

                                flags.state = (flags.state & 0xf0) | 0x4 /*afterQuote*/;

                                loop = false;
                                continue;
                            }

                            // Any other control symbol is dropped.
                            flags.state = (flags.state & 0xf0);

                            loop = false;
                            continue;

                        case 0x2: /*controlWord*/
                            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
                            {
                                // No length limit applies; long words wrap the int hash, which is
                                // why many of the hashes tested in emit and handleControl are
                                // negative.
                                this.controlWord = this.controlWord * 31 + Character.toLowerCase(ch);

                                loop = false;
                                continue;
                            }

                            if (ch == '\\' || ch == '{' || ch == '}')
                            {
                                // A backslash or brace ends the word without being consumed: emit
                                // dispatches the word and clears the lexer nibble, and loop = true
                                // feeds the same character to text state. Example: in \b\i the
                                // second backslash dispatches b and then starts i.
                                emit('\0');

                                loop = true;
                                continue;
                            }

                            if (ch <= 0x20 || ch == ';')
                            {
                                // A space, control byte or ';' ends the word and is consumed as
                                // its delimiter.
                                emit('\0');

                                loop = false;
                                continue;
                            }

                            if (ch == '-' || (ch >= '0' && ch <= '9'))
                            {
                                // A digit or '-' starts the numeric parameter, kept as text in
                                // word and parsed only by the handler that needs it.
                                this.word.append(ch);

                                flags.state = (flags.state & 0xf0) | 0x3 /*parameter*/;

                                loop = false;
                                continue;
                            }

                            // Any other character ends the word and is reprocessed as text, so in
                            // \b. the '.' is appended after bold is applied.
                            emit('\0');

                            loop = true;
                            continue;

                        case 0x3: /*parameter*/

                            if (ch == '\\' || ch == '{' || ch == '}')
                            {
                                // As in controlWord state, a backslash or brace ends the word and
                                // is reprocessed.
                                emit('\0');

                                loop = true;
                                continue;
                            }

                            if (ch >= '0' && ch <= '9')
                            {
                                // Only digits extend the parameter; a second '-' ends it.
                                this.word.append(ch);
                            }
                            else if (ch == ' ' && this.controlWord == 'u')
                            {
                                emit('\0');

                                loop = false;
                                continue;
                            }
                            else
                            {
                                // Any other character ends the word; a space or ';' is swallowed,
                                // and anything above space is reprocessed as text. Example: \f2Hi
                                // dispatches f with word "2" and then appends 'H'.
                                emit('\0');

                                if (ch > 0x20 && ch != ';')
                                {
                                    loop = true;
                                    continue;
                                }

                                loop = false;
                                continue;
                            }

                            loop = false;
                            continue;

                        case 0x4: /*afterQuote*/

                            // The first hex digit is stored unchecked; both digits are validated
                            // once the second arrives.
                            word.append(ch);

                            flags.state = (flags.state & 0xf0) | 0x5 /*afterQuote2*/;

                            loop = false;
                            continue;

                        case 0x5: /*afterQuote2*/

                            word.append(ch);

                            // word was emptied by resetWord, so length 2 means both digits are in.
                            // Example: \'e9 gives 0xe0 from 'e' and 0x09 from '9', so hex is 0xe9.
                            if (word.length() == 2)
                            {
                                int hex = 0;
                                char bc;

                                bc = word.charAt(0);

                                switch (bc)
                                {
                                    case '0':
                                        hex = 0x00;

                                        break;
                                    case '1':
                                        hex = 0x10;

                                        break;
                                    case '2':
                                        hex = 0x20;

                                        break;
                                    case '3':
                                        hex = 0x30;

                                        break;
                                    case '4':
                                        hex = 0x40;

                                        break;
                                    case '5':
                                        hex = 0x50;

                                        break;
                                    case '6':
                                        hex = 0x60;

                                        break;
                                    case '7':
                                        hex = 0x70;

                                        break;
                                    case '8':
                                        hex = 0x80;

                                        break;
                                    case '9':
                                        hex = 0x90;

                                        break;
                                    default:
                                        switch (bc)
                                        {
                                            case 'a':
                                            case 'A':
                                                hex = 0xa0;

                                                break;
                                            case 'b':
                                            case 'B':
                                                hex = 0xb0;

                                                break;
                                            case 'c':
                                            case 'C':
                                                hex = 0xc0;

                                                break;
                                            case 'd':
                                            case 'D':
                                                hex = 0xd0;

                                                break;
                                            case 'e':
                                            case 'E':
                                                hex = 0xe0;

                                                break;
                                            case 'f':
                                            case 'F':
                                                hex = 0xf0;

                                                break;
                                            default:

                                                // A non-hex digit drops the escape and any pending
                                                // lead byte; continue leaves the loop because loop
                                                // is false.
                                                this.pairState = 0;

                                                flags.state = (flags.state & 0xf0);

                                                loop = false;

                                                continue;

                                        }
                                        break;

                                }
                                bc = word.charAt(1);

                                switch (bc)
                                {
                                    case '0':
                                        hex |= 0;

                                        break;
                                    case '1':
                                        hex |= 1;

                                        break;
                                    case '2':
                                        hex |= 2;

                                        break;
                                    case '3':
                                        hex |= 3;

                                        break;
                                    case '4':
                                        hex |= 4;

                                        break;
                                    case '5':
                                        hex |= 5;

                                        break;
                                    case '6':
                                        hex |= 6;

                                        break;
                                    case '7':
                                        hex |= 7;

                                        break;
                                    case '8':
                                        hex |= 8;

                                        break;
                                    case '9':
                                        hex |= 9;

                                        break;
                                    default:
                                        switch (bc)
                                        {
                                            case 'a':
                                            case 'A':
                                                hex |= 0xa;

                                                break;
                                            case 'b':
                                            case 'B':
                                                hex |= 0xb;

                                                break;
                                            case 'c':
                                            case 'C':
                                                hex |= 0xc;

                                                break;
                                            case 'd':
                                            case 'D':
                                                hex |= 0xd;

                                                break;
                                            case 'e':
                                            case 'E':
                                                hex |= 0xe;

                                                break;
                                            case 'f':
                                            case 'F':
                                                hex |= 0xf;

                                                break;
                                            default:

                                                this.pairState = 0;

                                                flags.state = (flags.state & 0xf0);

                                                loop = false;

                                                continue;

                                        }
                                        break;

                                } bc = (char)hex;

                                // Unlike raw bytes, \'xx escapes decode through the font charset
                                // code page in the high 16 bits. With no font charset this is 0
                                // and the default branch uses highCharTable, which refreshCharset
                                // built from codePage.
                                final int cp = ((GroupState[]) groupStack.items)[groupStack.top].count >> 16;

                                final LineBuffer buf = this.textBuffer;

                                switch (cp)
                                {
                                    case 936:
                                        // Double-byte escapes come as two \'xx in a row: the first
                                        // stores pendingLead and sets pairState 1, the second
                                        // decodes the pair and clears pairState. Example under
                                        // 936: \'b0\'a1 stores 0xb0, then appends
                                        // GbkDecoder.decode(0xb0, 0xa1).
                                        if (this.pairState != 0)
                                        {
                                            if (this.pairState == 1)
                                            {
                                                final char hi = (char)this.pendingLead;

                                                if (bc >= 0x40 && bc <= 'þ')
                                                {
                                                    bc = GbkDecoder.decode(hi, bc);
                                                }
                                                else
                                                {
                                                    bc = '\0';
                                                }

                                                this.pairState = 0;
                                            }
                                        }
                                        else
                                        {
                                            if (bc == 0x80)
                                            {
                                                bc = '\u20ac';
                                            }
                                            else if (bc == 'ÿ')
                                            {
                                                bc = '\0';
                                            }
                                            else
                                            {
                                                this.pendingLead = bc;

                                                // In place of the lead byte, a no-break space is
                                                // emitted when the line buffer is empty, which opens
                                                // the line at this offset; otherwise 0 is produced
                                                // and nothing is emitted.
                                                bc = (char)(buf.length == 0 ? 0xa0 : '\0');

                                                this.pairState = 1;
                                            }
                                        }
                                        break;
                                    case 949:
                                        if (this.pairState != 0)
                                        {
                                            if (this.pairState == 1)
                                            {
                                                char hi = (char)this.pendingLead;

                                                if (bc >= 0x41 && bc <= 'þ')
                                                {
                                                    bc = KoreanDecoder.decode(hi, bc);
                                                }
                                                else
                                                {
                                                    bc = '\0';
                                                }

                                                this.pairState = 0;
                                            }
                                        }
                                        else
                                        {
                                            if (bc == 0x80 || bc == 'ÿ')
                                            {
                                                bc = '\0';
                                            }
                                            else
                                            {
                                                this.pendingLead = bc;

                                                bc = (char)(buf.length == 0 ? 0xa0 : '\0');

                                                this.pairState = 1;
                                            }
                                        }
                                        break;
                                    case 950:
                                        if (this.pairState != 0)
                                        {
                                            if (this.pairState == 1)
                                            {
                                                final char hi = (char)this.pendingLead;

                                                if (bc >= 0x40 && bc <= 'þ')
                                                {
                                                    bc = Big5Decoder.decode(hi, bc);
                                                }
                                                else
                                                {
                                                    bc = '\0';
                                                }

                                                this.pairState = 0;
                                            }
                                        }
                                        else
                                        {
                                            if (bc == 0x80 || bc == 'ÿ')
                                            {
                                                bc = '\0';
                                            }
                                            else
                                            {
                                                this.pendingLead = bc;

                                                bc = (char)(buf.length == 0 ? 0xa0 : '\0');

                                                this.pairState = 1;
                                            }
                                        }
                                        break;
                                    case 932:
                                        // Under 932, 0xa1-0xdf stay single bytes shifted by 0xfec0
                                        // and 0x80 and 0xfd-0xff are dropped; every other byte
                                        // opens a pair whose trail must lie in 0x40-0xfc.
                                        if (this.pairState != 0)
                                        {
                                            if (this.pairState == 1)
                                            {
                                                char hi = (char)this.pendingLead;

                                                if (hi >= 0xa1 && hi <= 0xdf)
                                                {
                                                    bc = (char)(hi + 0xfec0);

                                                    break;
                                                }

                                                if (bc >= 0x40 && bc <= 'ü')
                                                {
                                                    bc = TextCodec.decodeShiftJis(hi, bc);
                                                }
                                                else
                                                {
                                                    bc = '\0';
                                                }

                                                this.pairState = 0;
                                            }
                                        }
                                        else
                                        {
                                            switch (bc)
                                            {
                                                case 'ý':
                                                case 'þ':
                                                case 'ÿ':
                                                case 0x80:
                                                    bc = '\0';

                                                    break;
                                                default:
                                                    if (bc >= 0xa1 && bc <= 0xdf)
                                                    {
                                                        bc = (char)(bc + 0xfec0);

                                                        break;
                                                    }

                                                    this.pendingLead = bc;

                                                    bc = (char)(buf.length == 0 ? 0xa0 : '\0');

                                                    this.pairState = 1;

                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        // Single-byte escapes below 0x80 pass through unchanged;
                                        // higher ones go through highCharTable, or become 0 when
                                        // it is null.
                                        if (bc >= 0x80)
                                        {
                                            if (this.highCharTable != null)
                                            {
                                                bc = this.highCharTable[bc - 0x80];
                                            }
                                            else
                                            {
                                                bc = '\0';
                                            }
                                        }

                                        // pairState is cleared on this path as well, so a lead
                                        // byte stored under a double-byte charset is discarded if
                                        // a single-byte charset is in force when the next escape
                                        // arrives.
                                        this.pairState = 0;

                                        break;
                                }
                                // Only printable results, line feeds and tabs are emitted, so \'0a
                                // ends the line in normal mode; 0 from a pending lead or a
                                // rejected byte emits nothing.
                                if (bc >= 0x20)
                                {
                                    emit(bc);
                                }
                                else if (bc == 0x0a || bc == 0x09)
                                {
                                    emit(bc);
                                }
                            }
                            // The escape is finished whether or not it decoded; the mode in the
                            // high nibble is kept.
                            flags.state = (flags.state & 0xf0);

                            loop = false;
                            continue;

                        case 0x6: /* skip binary data */
                        {
                            // Counts the \bin payload down byte by byte; at zero the state becomes
                            // 0x40 with lexer nibble 0, so the picture group is still watched for
                            // its closing brace.
                            if (--flags.remaining == 0)
                            {
                                flags.state = 0x40/*text*/;
                            }
                            loop = false;
                            continue;
                        }
                    }
                }
            }
        }

        // Closes the line still in progress at end of input, as \par does within the stream.
        endGroup();
    }

    @Override
    public final void endGroup()
    {
        if (this.textBuffer.length <= 0)
        {
            addExtFlags(1L << 52);
        }
        super.endGroup();
    }

    public final void emit(char ch)
    {
        final FileState flags = this.flags;

        final ElementStack groupStack = this.state;

        switch (flags.state & 0xf0)
        {
            case 0x0:
            {
                if (ch == '\0')
                {
                    // In normal mode, hashed words either append a typographic character directly
                    // or enter a skipping mode with skipLevel set to the current depth; unlisted
                    // words go to handleControl.
                    switch (this.controlWord)
                    {
                        case -1723054592: {
                            this.appendRaw('\u201d', true);

                            break;
                        }
                        case -1299683270: {
                            this.appendRaw('\u2014', true);

                            break;
                        }
                        case -1298759749: {
                            this.appendRaw('\u2013', true);

                            break;
                        }
                        case -1268861541:
                        case -1221270899:
                        case -983358421:
                        case -628805253:
                        case 158213710:
                        case 395040096:
                        case 1597991928:
                        case 2068084420: {
                            // Mode 0x50 discards everything until the group that holds this word
                            // closes, as recorded in skipLevel.
                            this.skipLevel = groupStack.top;

                            flags.state = 0x50;

                            break;
                        }
                        case -1205256720: {
                            this.skipLevel = groupStack.top;

                            flags.state = 0x50;

                            break;
                        }
                        case -1095065200: {
                            this.appendRaw('\u2018', true);

                            break;
                        }
                        case -923290294: {
                            this.appendRaw('\u2019', true);

                            break;
                        }
                        case -680911601: {
                            this.skipLevel = groupStack.top;

                            // Mode 0x70 reads the font table; skipLevel is the table group's
                            // depth, so the mode ends when that group closes.
                            flags.state = 0x70/*font table*/;

                            break;
                        }
                        case 42: /* * */ {
                            // After \*, mode 0x10 waits for the destination's word to choose
                            // between skipping, capturing or looking for a picture; skipLevel is
                            // the depth of the group holding the \*.
                            this.skipLevel = groupStack.top;

                            flags.state = 0x10;

                            break;
                        }
                        case 102: /* f */ {
                            // The parameter text of \f, e.g. "1" for \f1, is the key under which
                            // the font table stored a code page.
                            Integer cs = (Integer)this.fontCharsets.get(word.toString());

                            if (cs != null)
                            {
                                GroupState top = ((GroupState[]) groupStack.items)[groupStack.top];

                                int count = top.count;

                                // Only a change is applied: the charset code page replaces the
                                // high 16 bits of the top group's count and keeps the low 16.
                                // Example: count 1252 and a charset of 932 give 1252 | 932 << 16,
                                // after which the tables are reloaded.
                                if (cs != (count >> 16))
                                {
                                    top.count = (count & 0xffff) | cs << 16;

                                    this.refreshCharset();

                                    Log.e("set font " + word.toString() + " charset =", Integer.toString(cs));
                                }
                            }

                            break;
                        }
                        case 117: /* u */ {
                            try
                            {
                                this.appendRaw((char)Integer.parseInt(word.toString()), true);

                                flags.state = this.ucSkipCount;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            break;
                        }
                        case 3726: /* uc */ {
                            try
                            {
                                this.ucSkipCount = (char)Integer.parseInt(word.toString()) <= 0 ? 0 : 96;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            break;
                        }
                        case 114581: /* tab */ {
                            this.appendRaw(' ', true);

                            break;
                        }
                        case 3237038: /* info */ {
                            // Example: {\info ...} seen at depth 3 sets skipLevel 3; nested groups
                            // go to depth 4 and back to 3, and only the final '}', which pops to
                            // depth 2, ends the skip.
                            this.skipLevel = groupStack.top;

                            flags.state = 0x50;

                            break;
                        }
                        case 3440682: /* pict */ {
                            // markLevel is the picture group's depth; handleControl writes the
                            // placeholder name into the text before mode 0x30 starts watching for
                            // the picture data.
                            this.markLevel = groupStack.top;

                            this.handleControl();

                            flags.state = 0x30/*picture*/;

                            break;
                        }
                        case 531737594: {
                            this.appendRaw('\u201c', true);

                            break;
                        }
                        default: {
                            // Formatting and paragraph words, and the '{' marker, go to
                            // handleControl, which ignores any word it does not list.
                            this.handleControl();

                            break;
                        }
                    }
                }
                else
                {
                    // Visible characters are appended; an escaped line feed or carriage return, or
                    // a decoded \'0a, ends the line instead.
                    if (ch == 0x0a || ch == 0x0d)
                    {
                        this.endGroup();
                    }
                    else
                    {
                        this.appendRaw(ch, true);
                    }
                }
                break;
            }
            case 0x10:
            {
                // Text inside a \* destination is ignored; only control words change the mode, and
                // unlisted ones keep it, so an unknown destination is skipped until its group
                // closes.
                if (ch == '\0')
                {
                    switch (this.controlWord)
                    {
                        case -1205256720: {
                            flags.state = 0x50;

                            break;
                        }
                        // Modes 1 and 2 collect the destination's text into captured, emptied
                        // first so that only text from this point is kept.
                        case -776367196: {
                            this.destinationKind = 1;

                            flags.state = 0x80;

                            this.resetWord();

                            this.captured.setLength(0);

                            break;
                        }
                        case 0x7D: /* } */ {
                            if (groupStack.top < this.skipLevel)
                            {
                                this.skipLevel = 0;

                                flags.state = 0;
                            }
                            break;
                        }
                        case 1886963995: {
                            this.destinationKind = 2;

                            flags.state = 0x80;

                            this.resetWord();

                            this.captured.setLength(0);

                            break;
                        }
                        case 2067811713:
                        case 2068014949: {
                            // Mode 0x20 skips the destination's text but still reacts to a \pict
                            // inside it.
                            flags.state = 0x20;

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

                break;
            }
            case 0x20:
            {
                if (ch == '\0')
                {
                    // Only pict and the group's closing brace matter here; a nested pict starts
                    // picture handling with markLevel at its own depth.
                    if (this.controlWord != 0x7D)
                    {
                        if (this.controlWord == 3440682) /* pict */
                        {
                            this.markLevel = groupStack.top;

                            this.handleControl();

                            flags.state = 0x30/*picture*/;
                        }
                    }
                    else if (groupStack.top < this.skipLevel)
                    {
                        this.skipLevel = 0;

                        flags.state = 0;
                    }
                }

                break;
            }
            case 0x30/*picture*/:
            {
                if (ch == '\0')
                {
                    if (this.controlWord != 0x7D)
                    {
                        // \bin with a positive count switches the lexer to state 6, which swallows
                        // that many raw bytes. emit runs at the delimiter after the parameter, so
                        // pos + 1 is the first payload byte; the entry is tagged kind 0x10.
                        // Returning skips the final mask, which would clear the 6.
                        if (this.controlWord == 97543 /* bin */
                                && (flags.remaining = TextCodec.parseInt(10, word.toString())) > 0)
                        {
                            flags.state = 0x6 /* skip binary data */;

                            flags.pendingStart = flags.pos + 1;

                            controlWord = 0x0;

                            flags.pendingKind = 0x10;

                            return;
                        }
                    }
                    else
                    {
                        // A picture group closing below markLevel ends picture handling: back to
                        // normal text, or to mode 0x50 while an enclosing skip group is still open
                        // (skipLevel not below the current depth).
                        int level = groupStack.top;

                        if (level < this.markLevel)
                        {
                            this.markLevel = 0;

                            flags.state = this.skipLevel < level ? 0 : 0x50;
                        }

                        if (this.skipLevel < level)
                        {
                            this.skipLevel = 0;
                        }
                    }
                }
                else
                {
                    // first visible character of the picture data
                    if (ch > 0x20 && this.markLevel == groupStack.top)
                    {
                        // Hex picture data starts at the first character above space in the
                        // picture group itself, not in a nested group; it is tagged kind 4 and its
                        // offset kept in pendingStart.
                        flags.state = 0x40/*text*/;

                        flags.pendingStart = flags.pos;

                        flags.pendingKind = 4;
                    }
                }
                break;
            }
            case 0x40/*text*/:
            {
                if (ch == '\0')
                {
                    if (this.controlWord != 0x7D)
                    {
                        if (this.controlWord == 97543 /* bin */
                                && (flags.remaining = TextCodec.parseInt(10, word.toString())) > 0)
                        {
                            flags.state = 0x6 /* skip binary data */;

                            flags.pendingStart = flags.pos + 1;

                            controlWord = 0x0;

                            flags.pendingKind = 0x10;

                            return;
                        }
                    }
                    else
                    {
                        if (groupStack.top < this.markLevel)
                        {
                            // When the picture group closes, a bookmark spans from the data's
                            // first offset to this '}' (flags.start) under the placeholder name
                            // made by handleControl; nothing is recorded if no data started or no
                            // name was set.
                            if (flags.pendingStart > 0 && flags.pendingName != null)
                            {
                                this.bookmarks.add(DirectoryEntry.create(flags.pendingName, flags.pendingStart,
                                        flags.start, flags.pendingKind));
                            }
                            flags.pendingStart = -1;

                            flags.pendingName = null;

                            this.markLevel = 0;

                            flags.state = this.skipLevel < groupStack.top ? 0 : 0x50;
                        }
                        if (this.skipLevel < groupStack.top)
                        {
                            this.skipLevel = 0;
                        }
                    }
                }
                break;
            }
            case 0x50:
            {
                // Everything is ignored until a '}' drops the depth below skipLevel.
                if (ch == '\0' && this.controlWord == 0x7D && groupStack.top < this.skipLevel)
                {
                    this.skipLevel = 0;

                    flags.state = 0;
                }
                break;
            }
            case 0x60: /* skip one character after \\u */
            {
                flags.state = 0;

                break;
            }
            case 0x70/*font table*/:
            {
                if (ch == '\0')
                {
                    switch (this.controlWord)
                    {
                        // The word hashed to -1882897882 carries a numeric parameter, mapped here
                        // to a code page kept in fontCode. Example: 128 (0x80) gives 932 and 204
                        // (0xcc) gives 1251; unlisted values take the document codePage, and a
                        // parameter that does not parse gives -1, which keeps the entry out of
                        // fontCharsets.
                        case -1882897882:
                        {
                            // fontTableStart records the depth of the first word of an entry, so
                            // the entry is committed when that group closes.
                            if (this.fontTableStart == -1)
                            {
                                this.fontTableStart = groupStack.top;
                            }
                            try
                            {
                                this.fontCode = Integer.parseInt(word.toString());

                                switch (fontCode)
                                {
                                    case 0:
                                        fontCode = 1252;

                                        break;
                                    case 0xba:
                                        fontCode = 1257;

                                        break;
                                    case 0x81:
                                    case 0x82:
                                        fontCode = 949;

                                        break;
                                    case 0xee:
                                        fontCode = 1250;

                                        break;
                                    case 0xcc:
                                        fontCode = 1251;

                                        break;
                                    case 0xa2:
                                        fontCode = 1254;

                                        break;
                                    case 0x80:
                                        fontCode = 932;

                                        break;
                                    case 0x66:
                                    case 0x86:
                                        fontCode = 936;

                                        break;
                                    case 0x88:
                                        fontCode = 950;

                                        break;
                                    case 0xde:
                                        fontCode = 874;

                                        break;
                                    case 0xa3:
                                        fontCode = 1258;

                                        break;
                                    case 0x1:
                                        fontCode = 1252;

                                        break;
                                    case 0xa1:
                                        fontCode = 1253;

                                        break;
                                    case 0xb2:
                                    case 0xb3:
                                    case 0xb4:
                                        fontCode = 1256;

                                        break;
                                    case 0xfe:
                                        fontCode = 437;

                                        break;
                                    case 0xb1:
                                    case 0xb5:
                                        fontCode = 1255;

                                        break;
                                    case 0x2:
                                        fontCode = 1252;

                                        break;

                                    default:
                                        fontCode = this.codePage;

                                        break;
                                }
                            }
                            catch (java.lang.Exception ex)
                            {
                                fontCode = -1;
                            }

                            break;
                        }
                        case 102: /* f */
                        {
                            if (this.fontTableStart == -1)
                            {
                                this.fontTableStart = groupStack.top;
                            }
                            // \f inside the table names the entry by its parameter text, the same
                            // key that normal mode looks up.
                            this.fontName = word.toString();

                            break;
                        }
                        case 0x7D: /* } */
                        {
                            // The table group closing ends the mode; an entry group closing below
                            // fontTableStart commits the name and code page and resets them for
                            // the next entry. Example: table at depth 2, entry words at depth 3;
                            // the entry's '}' pops to 2, not below skipLevel 2 but below 3, so it
                            // commits, and the table's '}' pops to 1 and ends the mode.
                            int level = groupStack.top;

                            if (level < this.skipLevel)
                            {
                                this.skipLevel = 0;

                                flags.state = 0;
                            }
                            else if (level < this.fontTableStart)
                            {
                                if (this.fontName != null && this.fontCode != -1)
                                {
                                    this.fontCharsets.put(this.fontName, this.fontCode);

                                    Log.e("fnttbl", this.fontName + ">" + this.fontCode);
                                }
                                this.fontName = null;

                                this.fontCode = -1;

                                this.fontTableStart = -1;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case 0x80:
            {
                if (ch == '\0')
                {
                    // On the closing brace of the captured destination, the text is used according
                    // to destinationKind and normal mode resumes.
                    if (this.controlWord == 0x7D && groupStack.top < this.skipLevel)
                    {
                        // captured holds the destination text collected since entering mode
                        // 0x80.
                        switch (this.destinationKind)
                        {
                            case 1: {
                                // Kind 1: the target extracted from the captured text is wrapped
                                // in '\1' and '\4' markers in the line text and style bit 2 is
                                // set; an empty result adds nothing.
                                String referenceText = RtfDocument.extractReferenceTarget(this.captured.toString());

                                if (referenceText.length() > 0)
                                {
                                    appendChar('\1');

                                    appendString(referenceText, false);

                                    appendChar('\4');

                                    addFlagsAndRefresh(1L << 2);
                                }
                                break;
                            }
                            case 2: {
                                if (this.word != null)
                                {
                                    // Kind 2: a field segment is recorded at the current total
                                    // text length together with the captured text.
                                    this.fields.add(SegmentInfo.create(this.lineStore.totalLength, 0, captured.toString()));
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        this.skipLevel = 0;

                        flags.state = 0;
                    }
                }
                else
                {
                    // Every visible character emitted inside the destination, decoded escapes
                    // included, is collected; control words add nothing.
                    this.captured.append(ch);
                }

                break;
            }
        }

        // Each token ends here except \bin: the hash is cleared for the next word and the lexer
        // nibble is set to text while the mode is kept.
        this.controlWord = 0;

        flags.state = (flags.state & 0xf0);
    }

    /**
     * Applies formatting, paragraph and code-page words from normal mode, and pict from mode 0x20,
     * then clears controlWord and the lexer nibble as emit does. The toggle words share one rule:
     * no parameter or "1" sets the style bit, "0" clears it, and any other value, such as \b2,
     * leaves it unchanged.
     */
    public final void handleControl()
    {
        LinkList links = this.links;

        FileState flags = this.flags;

        AlertDialogWrapper dref = this.dialog;

        ElementStack groupStack = this.state;

        switch (this.controlWord)
        {
            case -891985998: {
                // Toggles style bit 6 by the shared rule.
                if (this.word.length() == 0)
                {
                    addFlagsAndRefresh(1L << 6);
                }
                else if (this.word.toString().equalsIgnoreCase("1"))
                {
                    addFlagsAndRefresh(1L << 6);
                }
                else if (this.word.toString().equalsIgnoreCase("0"))
                {
                    removeFlagsAndRefresh(1L << 6);
                }

                break;
            }
            case -847817865: {
                if (this.initialized)
                {
                    try
                    {
                        // CharTypes.toCodePage converts the parameter; -1, 65001, 1200 and 1201
                        // are refused. An accepted value becomes the document code page and
                        // overwrites count at every depth, which also clears any font charset held
                        // in the high bits.
                        int cp = CharTypes.toCodePage((char)Integer.parseInt(this.word.toString()));

                        if (cp != -1 && cp != 65001 && cp != 1200 && cp != 1201)
                        {
                            this.codePage = cp;

                            for (int i = 0; i <= groupStack.top; ++i)
                                ((GroupState[]) groupStack.items)[i].count = this.codePage;

                            this.refreshCharset();
                        }
                    }
                    catch (java.lang.Exception ex)
                    {
                        // A parse failure only resets codePage to 1252; the group counts keep
                        // their earlier values.
                        this.codePage = 1252;
                    }
                }
                break;
            }
            case -578906714: {
                // 24 is bits 3 and 4, the bits that super and sub set.
                removeFlagsAndRefresh(24L);

                break;
            }
            case 98: /* b */ {
                if (this.word.length() == 0)
                {
                    addFlagsAndRefresh(1L << 0);
                }
                else if (this.word.toString().equalsIgnoreCase("1"))
                {
                    addFlagsAndRefresh(1L << 0);
                }
                else if (this.word.toString().equalsIgnoreCase("0"))
                {
                    removeFlagsAndRefresh(1L << 0);
                }

                break;
            }
            case 105: /* i */ {
                if (this.word.length() == 0)
                {
                    addFlagsAndRefresh(1L << 1);
                }
                else if (this.word.toString().equalsIgnoreCase("1"))
                {
                    addFlagsAndRefresh(1L << 1);
                }
                else if (this.word.toString().equalsIgnoreCase("0"))
                {
                    removeFlagsAndRefresh(1L << 1);
                }
                break;
            }
            case 3571: /* pc */ {
                // pc and pca fix the document code page at 437 or 850 and write it into every open
                // group, which clears font charsets, before the tables are reloaded.
                this.codePage = 437;

                if (this.initialized)
                {
                    for (int i = 0; i <= groupStack.top; ++i)
                    {
                        ((GroupState[]) groupStack.items)[i].count = this.codePage;
                    }
                }
                else
                {
                    ((GroupState[]) groupStack.items)[groupStack.top].count = 437;
                }

                this.refreshCharset();

                break;
            }
            case 3602: /* qc */ {
                // qc, ql and qr store a fixed value in the shared dialog object and put it under
                // key 3029410 for the current group; qj puts 0 under the same key.
                dref.setFirstLong(208330377238416543L);

                links.putValue(3029410, dref, groupStack);

                break;
            }
            case 3609: /* qj */ {
                links.putLong(3029410, 0L, groupStack);

                break;
            }
            case 3611: /* ql */ {
                dref.setFirstLong(96193601192553169L);

                links.putValue(3029410, dref, groupStack);

                break;
            }
            case 3617: /* qr */ {
                dref.setFirstLong(2982001636974809234L);

                links.putValue(3029410, dref, groupStack);

                break;
            }
            case 3735: /* ul */ {
                if (this.word.length() == 0)
                {
                    addFlagsAndRefresh(1L << 5);
                }
                else if (this.word.toString().equalsIgnoreCase("1"))
                {
                    addFlagsAndRefresh(1L << 5);
                }
                else if (this.word.toString().equalsIgnoreCase("0"))
                {
                    removeFlagsAndRefresh(1L << 5);
                }
                break;
            }
            case 110753: /* par */
            case 3049826: /* cell */
            case 3321844: /* line */ {
                // par, cell and line all end the current line.
                this.endGroup();

                break;
            }
            case 110798: /* pca */ {
                this.codePage = 850;

                if (this.initialized)
                {
                    for (int i = 0; i <= groupStack.top; ++i)
                    {
                        ((GroupState[]) groupStack.items)[i].count = this.codePage;
                    }
                }
                else
                {
                    ((GroupState[]) groupStack.items)[groupStack.top].count = 850;
                }

                this.refreshCharset();

                break;
            }
            case 114240: /* sub */ {
                addFlagsAndRefresh(1L << 4);

                break;
            }
            case 3314158: /* lang */
            case 1545112435: {
                if (this.initialized)
                {
                    try
                    {
                        // The char cast keeps the low 16 bits. The parse runs before count is
                        // touched, so an unparsable parameter leaves the group as it was.
                        char lcid = (char)Integer.parseInt(this.word.toString());

                        GroupState top = ((GroupState[]) groupStack.items)[groupStack.top];

                        // Clears the low 16 bits of the top count in place and keeps the font
                        // charset half in high. Example: \lang1049 is 0x0419 and maps to 1251,
                        // \lang1033 is 0x0409 and maps to 1252, and an unlisted language keeps the
                        // document codePage.
                        int high = top.count &= ~0xffff;

                        // 1254 is used only by the three languages whose case breaks without
                        // assigning.
                        int cp = 1254;

                        switch (lcid)
                        {
                            case 0x0001:
                            case 0x0401:
                            case 0x0420:
                            case 0x0429:
                            case 0x0801:
                            case 0x0c01:
                            case 0x1001:
                            case 0x1401:
                            case 0x1801:
                            case 0x1c01:
                            case 0x2001:
                            case 0x2401:
                            case 0x2801:
                            case 0x2c01:
                            case 0x3001:
                            case 0x3401:
                            case 0x3801:
                            case 0x3c01:
                            case 0x4001:
                                cp = 1256;

                                break;
                            case 0x0004:
                            case 0x0804:
                            case 0x1004:
                                cp = 936;

                                break;
                            case 0x0404:
                            case 0x0c04:
                            case 0x1404:
                                cp = 950;

                                break;
                            case 0x0009:
                            case 0x0403:
                            case 0x0406:
                            case 0x0407:
                            case 0x0409:
                            case 0x040a:
                            case 0x040b:
                            case 0x040c:
                            case 0x040f:
                            case 0x0410:
                            case 0x0413:
                            case 0x0414:
                            case 0x0416:
                            case 0x0417:
                            case 0x041d:
                            case 0x041e:
                            case 0x0421:
                            case 0x0428:
                            case 0x042b:
                            case 0x042d:
                            case 0x042e:
                            case 0x0430:
                            case 0x0431:
                            case 0x0432:
                            case 0x0433:
                            case 0x0434:
                            case 0x0435:
                            case 0x0436:
                            case 0x0437:
                            case 0x0438:
                            case 0x0439:
                            case 0x043a:
                            case 0x043b:
                            case 0x043c:
                            case 0x043d:
                            case 0x043e:
                            case 0x0441:
                            case 0x0445:
                            case 0x0446:
                            case 0x0447:
                            case 0x0448:
                            case 0x0449:
                            case 0x044a:
                            case 0x044b:
                            case 0x044c:
                            case 0x044d:
                            case 0x044e:
                            case 0x044f:
                            case 0x0451:
                            case 0x0452:
                            case 0x0453:
                            case 0x0454:
                            case 0x0455:
                            case 0x0456:
                            case 0x0457:
                            case 0x0458:
                            case 0x0459:
                            case 0x0460:
                            case 0x0461:
                            case 0x0462:
                            case 0x0807:
                            case 0x0809:
                            case 0x080a:
                            case 0x080c:
                            case 0x0810:
                            case 0x0812:
                            case 0x0813:
                            case 0x0814:
                            case 0x0816:
                            case 0x081d:
                            case 0x0820:
                            case 0x083c:
                            case 0x083e:
                            case 0x0860:
                            case 0x0861:
                            case 0x0c07:
                            case 0x0c09:
                            case 0x0c0a:
                            case 0x0c0c:
                            case 0x1007:
                            case 0x1009:
                            case 0x100a:
                            case 0x100c:
                            case 0x101a:
                            case 0x1407:
                            case 0x1409:
                            case 0x140a:
                            case 0x140c:
                            case 0x1809:
                            case 0x180a:
                            case 0x180c:
                            case 0x1c09:
                            case 0x1c0a:
                            case 0x1c0c:
                            case 0x2009:
                            case 0x200a:
                            case 0x200c:
                            case 0x2409:
                            case 0x240a:
                            case 0x240c:
                            case 0x2809:
                            case 0x280a:
                            case 0x280c:
                            case 0x2c09:
                            case 0x2c0a:
                            case 0x2c0c:
                            case 0x3009:
                            case 0x300a:
                            case 0x300c:
                            case 0x3409:
                            case 0x340a:
                            case 0x340c:
                            case 0x380a:
                            case 0x380c:
                            case 0x3c0a:
                            case 0x4009:
                            case 0x400a:
                            case 0x440a:
                            case 0x480a:
                            case 0x4c0a:
                            case 0x500a:
                                cp = 1252;

                                break;
                            case 0x0402:
                            case 0x0419:
                            case 0x0422:
                            case 0x0423:
                            case 0x042f:
                            case 0x043f:
                            case 0x0440:
                            case 0x0442:
                            case 0x0444:
                            case 0x0450:
                            case 0x0819:
                            case 0x082c:
                            case 0x0843:
                            case 0x0c1a:
                                cp = 1251;

                                break;
                            case 0x0405:
                            case 0x040e:
                            case 0x0415:
                            case 0x0418:
                            case 0x041a:
                            case 0x041b:
                            case 0x041c:
                            case 0x0424:
                            case 0x0818:
                            case 0x081a:
                                cp = 1250;

                                break;
                            case 0x0408:
                                cp = 1253;

                                break;
                            case 0x040d:
                                cp = 1255;

                                break;
                            case 0x0411:
                                cp = 932;

                                break;
                            case 0x0412:
                                cp = 949;

                                break;
                            case 0x041f:
                            case 0x042c:
                            case 0x0443:
                                break;
                            case 0x0425:
                            case 0x0426:
                            case 0x0427:
                            case 0x0827:
                                cp = 1257;

                                break;
                            case 0x042a:
                                cp = 1258;

                                break;
                            default:
                                cp = this.codePage;

                                break;
                        }

                        // Only the current group's code page changes; outer groups regain theirs
                        // when this group closes and refreshCharset runs.
                        top.count = high | cp;

                        this.refreshCharset();
                    }
                    catch (java.lang.Exception ex)
                    {
                    }
                }
                break;
            }
            case 3433443: /* pard */ {
                // Ends the line, then clears extended bits 50 and 51 (3377699720527872 is 3 << 50)
                // and style bits 0-9 (1023), the same style bits plain clears.
                this.endGroup();

                removeExtFlags(3377699720527872L);

                removeFlagsAndRefresh(1023L);

                break;
            }
            case 3440682: /* pict */ {
                links.putLong(100313435, 0L, groupStack);

                // The placeholder name embeds the byte offset of the pict word, e.g.
                // "://$$$1234.image" at offset 1234, so each picture gets its own name; it is
                // written into the text between '\2' and '\3' and reused as the bookmark name when
                // the group closes.
                flags.pendingName = String.format("://$$$%d.image", flags.pos);

                this.appendChar('\2');

                this.appendString(flags.pendingName, false);

                this.appendChar('\3');

                // -1 means no picture data found yet; mode 0x30 sets the offset at the first data
                // character, and \bin sets it to the first payload byte.
                flags.pendingStart = -1;

                break;
            }
            case 3526211: /* sect */ {
                // sect ends the line and sets extended bit 53.
                this.endGroup();

                addExtFlags(1L << 53);

                break;
            }
            case 106748362: /* plain */ {
                removeFlagsAndRefresh(1023L);

                break;
            }
            case 109801339: /* super */ {
                addFlagsAndRefresh(1L << 3);

                break;
            }
            default: {
                break;
            }
        }

        // Same closing step as emit, because emit's modes also call handleControl directly.
        this.controlWord = 0;

        flags.state = (flags.state & 0xf0);
    }

    /**
     * Starts a new token: clears the hash and parameter text and moves flags.start to the current
     * byte, so start points at a word's first letter or at the quote of \'xx rather than at the
     * backslash.
     */
    public final void resetWord()
    {
        this.controlWord = 0;

        this.word.setLength(0);

        this.flags.start = this.flags.pos;
    }

    /**
     * Reloads decodeTable from the top group's low 16 bits, used for raw bytes, and highCharTable
     * from its high 16 bits, or from codePage when those are zero, used for \'xx escapes. It has
     * to run after any change to a group's count and after each pop, and it drops any pending lead
     * byte; it does nothing until initialized is set.
     */
    public final void refreshCharset()
    {
        if (this.initialized)
        {
            final ElementStack groupStack = this.state;

            this.decodeTable = CharTypes.getTable(((GroupState[]) groupStack.items)[groupStack.top].count & 0xffff);

            int count = ((GroupState[]) groupStack.items)[groupStack.top].count;

            // the high 16 bits hold the font charset's code page
            if ((count & 0xffff0000) != 0)
            {
                this.highCharTable = CharTypes.getTable((count & 0xffff0000) >> 16);
            }
            else
            {
                this.highCharTable = CharTypes.getTable(this.codePage);
            }
            this.pairState = 0;
        }
    }

    /**
     * Adds one character to the current line buffer, starting a new line record when the buffer is
     * empty, and mirrors it to writer when recording and fireFilters are both set. While
     * flags.remaining is positive, nothing reaches the buffer.
     */
    @Override
    public final void appendRaw(char ch, boolean fireFilters)
    {
        final FileState flags = this.flags;

        if (flags.remaining > 0)
        {
            if (flags.recording && fireFilters)
            {
                this.writer.append(ch);
            }
            return;
        }
        final LineBuffer buf = this.textBuffer;

        int len = (int)buf.length;

        ElementStack groupStack = this.state;

        LineTable lineStore = this.lineStore;

        if (len > 0)
        {
            // Character 173 is counted in size and then appended like any other.
            if (ch == 173)
            {
                ++this.size;
            }
            else if (ch == ' ' && (((GroupState[]) groupStack.items)[groupStack.top].styleFlags & 1024L) != 0L)
            {
                if (buf.chars[len - 1] == ' ')
                {
                    ch = '\u00A0';
                }
            }
            buf.append(ch);

            ++lineStore.totalLength;

            buf.endPos = flags.pos;

            // hasText turns true, and stays true, once a character other than space, U+00A0 or the
            // masked ranges is added.
            buf.hasText = buf.hasText || (ch != '\u00A0' && ch != ' ' && (ch & 0xf400) != 0xe400);

            // Lines past 16384 characters break at the next character that is not a word
            // character, unless suppressBreak is set. Example: at length 16385 a space or
            // punctuation ends the line, while letters keep extending it.
            if (buf.length > 16384 && !CharTypes.isWordChar(ch) && !flags.suppressBreak)
            {
                this.endGroup();
            }
        }
        else if ((ch & 0xfc00) == 0xe400)
        {
            // At line start, characters 0xe400-0xe7ff are dropped outright (mask 0xfc00), without
            // reaching writer.
            return;
        }
        else if (ch != ' ' || (((GroupState[]) groupStack.items)[groupStack.top].styleFlags & 1024L) != 0L)
        {
            // A new line takes its start offset from flags.start, the beginning of the current
            // token, and snapshots the group's attributes, the running text offset and the list id
            // and level.
            buf.startPos = buf.endPos = flags.start;

            buf.attributes = groupStack.attributes();

            buf.extendedAttributes = groupStack.extendedAttributes();

            buf.textOffset = lineStore.totalLength;

            final Paragraph paraInfo = this.listState;

            buf.listId = paraInfo.listId;

            buf.listLevel = paraInfo.listLevel;

            if (ch == ' ')
            {
                ch = '\u00A0';
            }
            buf.hasText = ch != '\u00A0' && (ch & 0xf400) != 0xe400;

            ++lineStore.totalLength;

            buf.append(ch);
        }

        // Reached on every path that did not return early, so a dropped leading space is still
        // mirrored to writer.
        if (flags.recording && fireFilters)
        {
            this.writer.append(ch);
        }
    }

    /**
     * Lead byte of a \'xx double-byte pair, meaningful only while pairState is 1.
     */
    public int pendingLead = 0;

    /**
     * 0 when no lead byte is pending, 1 after one; cleared by refreshCharset, by an invalid hex
     * digit, by a decoded trail and on the single-byte path.
     */
    public int pairState = 0;

    public int ucSkipCount = 96;

    /**
     * 1 or 2 selects how mode 0x80 uses the captured text when its group closes.
     */
    public int destinationKind = 0;

    public LinkList links = null;

    /**
     * Depth of the open picture group, 0 when none.
     */
    public int markLevel = 0;

    /**
     * Font entry being read in mode 0x70: the \f parameter text, or null until one is seen.
     */
    public String fontName = null;

    /**
     * Code page for the current font entry, or -1 when none or unparsable; a -1 entry is not
     * committed.
     */
    public int fontCode = -1;

    /**
     * Depth at which the current font entry began, or -1 between entries.
     */
    public int fontTableStart = -1;

    /**
     * Maps font parameter text to a code page; filled from the font table, read by \f in normal
     * mode and cleared on reset.
     */
    public final HashMap fontCharsets = new HashMap();

    /**
     * Depth of the group whose closing ends the current skip, capture or font-table mode: a '}'
     * that leaves the depth below it ends the mode.
     */
    public int skipLevel = 0;

    /**
     * Table for \'xx bytes at 0x80 and above under single-byte charsets, indexed by the byte minus
     * 0x80.
     */
    public char[] highCharTable = null;

    /**
     * The '{', '}' and '*' markers are stored as 123, 125 and 42, which no one-letter word
     * produces, since letters hash to 97-122.
     */
    public int controlWord = 0;

    /**
     * Holds the control-word parameter or the two \' hex digits, depending on state.
     */
    public final StringBuilder word = new StringBuilder();

    /**
     * The text collected by mode 0x80.
     */
    public final StringBuilder captured = new StringBuilder();

}
