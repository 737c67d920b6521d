package unnamed;

import java.util.ArrayList;

public abstract class AbstractTextDecoder
{
    public String sourceName;

    public long startOffset;

    public long endOffset;

    public boolean cleanupEnabled;

    public int columnWidth;

    public int symbolCount;

    public int codePage;

    public boolean enabled = true;

    public FieldWriter options = new FieldWriter();

    public CleanupCallback cleanup = new CleanupCallback( 4 );

    public char[] charTable = null;

    public final ArrayList tokens = new ArrayList( 0 );
    public final ArrayList markers = new ArrayList( 0 );
    public final ArrayList stack = new ArrayList( 0 );

    public String ownerName = null;

    public PagedFileReader source = null;

    public final ArrayList pending = new ArrayList( 0 );
    public final ArrayList lines = new ArrayList( 0 );
    public final ArrayList namedRefs = new ArrayList( 0 );
    public final ArrayList frames = new ArrayList( 0 );
    public final ArrayList tags = new ArrayList( 0 );
    public final ArrayList runs = new ArrayList( 0 );

    public long[] lineStates = null;
    public int[] lineFlags = null;

    public String defaultName = null;

    public FrameState currentFrame = new FrameState();

    public PagePosition state = new PagePosition();

    public MeasureState cursor = new MeasureState();

    public final ParseState flags = new ParseState();

    public int pos;
    public int mark;

    public final CharBuffer2 buffer = new CharBuffer2( 0 );

    public final StringBuilder text = new StringBuilder();

    public final LineCache cacheA = new LineCache( 0 );
    public final LineCache cacheB = new LineCache( 0 );

    public final byte[] scratch = new byte[65538];

    public boolean hasTags;

    public int lastIndex;
    public int savedRow;
    public int savedCol;
    public int lineStart;
    public long curAttrs;
    public int curExtra;
    public long pendingAttrs;
    public int lineIndex;
    public int depth;
    public boolean firstLine;

    public long mode;

    public boolean ready;

    public AbstractTextDecoder()
    {
        flags.index = 0;
        flags.hyphenAllowed = false;
        flags.spaceAfterBreak = false;
        flags.inline = false;
        flags.writing = false;
        flags.level = 0;

        pos = 0;
        mark = 0;

        buffer.pos = 0;
        buffer.capacity = 0;
        buffer.length = 0;
        buffer.chars = null;

        hasTags = false;
        defaultName = null;

        tokens.clear();
        markers.clear();
        stack.clear();

        ownerName = null;
        text.setLength( 0 );

        lastIndex = -2;

        savedRow = 0;
        savedCol = 0;

        lineStart = 0;
        curAttrs = 0;
        curExtra = 0;
        pendingAttrs = 0;
        lineIndex = -1;
        depth = 0;
        firstLine = true;
        mode = 0;

        clearLists();
        ready = true;
    }

    public abstract void initialize( ScrollSettings scroll, PagedFileReader file,
                         FieldWriter options, CleanupCallback shared);

    public abstract void setRange(int row, int col);

    public abstract void appendChar(char s, boolean fl);

    public void levelUpSymbol(long value)
    {
        mode = value | mode;
    }

    public final void markStart()
    {
        long count = (mode >> 60) & 0xF;
        if(count == 0)
            levelUpSymbol( 0x4000000000L );

        count =  count < 0xF ? count + 1 : count;
        mode = ( mode & 0x0FFFFFFFFFFFFFFFL );
        mode = mode | (count << 60);
    }

    public final void writeChar(char s)
    {
        flags.writing = true;
        appendChar( s, false );
        flags.writing = false;
    }

    public final void addRun(EventFactory run)
    {
        if( run.level > 9 )
            run.level = 9;

        if ( runs.size() > 0 )
        {
            EventFactory node = (EventFactory)Enums.getAt( 1, runs );

            // same consecutive nodes close to each other are skipped
            if( node.text.contentEquals( run.text ) && node.level == run.level
                    && run.offset - node.offset < 1024 )
            {
                return;
            }
        }

        runs.add( run );
    }

    public final void writeString(String val, boolean addSpaces)
    {
        final int length = val.length();
        flags.writing = true;
        for(int i = 0; i < length; i++)
        {
            appendChar(val.charAt(i), addSpaces);
        }

        flags.writing = false;
    }

    public final void writeBuilder(StringBuilder val, boolean addSpaces)
    {
        final int length = val.length();
        flags.writing = true;
        for(int i = 0; i < length; i++)
        {
            appendChar(val.charAt(i), addSpaces);
        }

        flags.writing = false;
    }

    public final void addTag(int typeStart, int value, String note)
    {
        if( !flags.tagsEnabled )
            return;

        final GroupEntry tag = GroupEntry.create(typeStart, value, note);

        tags.add( tag );
    }

    /**
     * Adds a new tag to the tag list.
     *
     * @param value name to identify the tag
     */
    public final void addTagName( String value )
    {
        if( !flags.tagsEnabled )
            return;
        final GroupEntry tag = GroupEntry.create( symbolCount, (mode & 0x40000000000L) != 0L ? 1 : 0, value);
        tags.add( tag );
    }

    public final void closeOpenTag()
    {
        if( flags.tagsEnabled )
        {
            if( tags.size() > 0 )
            {
                GroupEntry tag = (GroupEntry)Enums.getAt( 1, tags );
                if( tag.kind == 1 && tag.end == -1 )
                    ((GroupEntry)Enums.getAt( 1, tags )).end = symbolCount;
            }
        }
    }

    @Override
    public final void finalize() throws Throwable
    {
        clearLists();
        buffer.chars = null;
        super.finalize();
    }

    public final void clearLists()
    {
        lines.clear();
        namedRefs.clear();
        frames.clear();
        tags.clear();
        runs.clear();
        pending.clear();
    }

    public void clearFlags(long type)
    {
        mode = (~type) & mode;
    }

    public void removeFlags(int type)
    {
        flags.writing = true;
        mode &= (long) ~type;
        if(flags.hasText)
        {
            appendChar( currentSymbol(), false);
        }
        flags.writing = false;
    }

    public void addFlags(int type)
    {
        flags.writing = true;
        mode |= (long) type;
        if(flags.hasText)
        {
            appendChar( currentSymbol(), false);
        }
        flags.writing = false;
    }

    public void markLineEnd()
    {
        mode |= 0x80000L;
        flags.hasText = false;
        if( flags.spaceAfterBreak )
            text.append( ' ' );
    }

    public void markParagraphEnd()
    {
        mode |= 0x20000L;
        flags.hasText = false;
        if( flags.spaceAfterBreak )
            text.append( ' ' );
    }

    /**
     * Stores the characters collected since the last line start as a new line.
     */
    public void commitLine()
    {
        ElementInfo line = new ElementInfo();
        line.states = null;
        line.flags = null;
        line.lineIndex = -1;
        line.depth = 0;

        int count = symbolCount - lineStart;
        ParseState parse = flags;

        if( count != 0 && parse.hasText )
        {
            long attrs = curAttrs;
            if( (0xfffff00000000L & attrs) == 0L && firstLine )
            {
                curAttrs = attrs | 0x20000000000L;
                firstLine = false;
            }

            line.row = savedRow;
            line.col = savedCol;
            line.start = lineStart;
            line.length = count;
            line.attrs = curAttrs;
            line.extraCount = curExtra;
            line.extraBits = pendingAttrs;
            line.states = lineStates;
            line.flags = lineFlags;
            line.lineIndex = lineIndex;
            line.depth = depth;
            lines.add( line );

            clearFlags( 2199024173056L );

            if( !parse.suppressBreak )
                markParagraphEnd();
        }

        parse.hasText = false;
        parse.suppressBreak = false;
        if( parse.spaceAfterBreak )
            text.append( ' ' );
    }

    public final void normalizeRuns()
    {
        StringBuilder workingString;
        int num = 100;
        cleanupEnabled = options.cleanRuns && columnWidth > 100;
        if(runs.size() > 0)
        {
            for(int i = 0; i < runs.size(); i++)
            {
                if( ((EventFactory)runs.get(i)).level < num )
                    num = ((EventFactory)runs.get(i)).level;
            }

            if(num != 0)
            {
                for(int i = 0; i < runs.size(); i++)
                {
                    ((EventFactory)runs.get(i)).level -= num;
                }
            }

            workingString = new StringBuilder();
            workingString.setLength( 0 );

            for(int i = 0; i < runs.size(); i++)
            {
                EventFactory run = (EventFactory)runs.get(i);
                workingString.setLength( 0 );
                workingString.append( run.text );
                boolean log = false;

                // Remove hidden sections between start and end marks
                for(int p = 0; p < workingString.length(); p++)
                {
                    if(
                            (workingString.charAt( p ) == '\u0002') ||
                            (workingString.charAt( p ) == '\u0001') ||
                            (workingString.charAt( p ) == '\u000E')
                        )
                    {
                        log = true;
                    }

                    while(log && p < workingString.length())
                    {
                        if(
                                (workingString.charAt( p ) == '\u0003') ||
                                (workingString.charAt( p ) == '\u0004') ||
                                (workingString.charAt( p ) == '\u000F')
                            )
                        {
                            log = false;
                        }

                        workingString.deleteCharAt(p);
                        if(!log)
                            p--;
                    }

                }


                for(int j = 0; j < workingString.length(); j++)
                {
                    if(
                            ((workingString.charAt( j ) & 0xfc00) != 0xE400) &&
                            (workingString.charAt( j ) >= 0x20)
                            )
                    {
                        if( workingString.charAt( j ) == 0xA0 )
                            workingString.setCharAt( j, ' ' );
                    }
                    else
                    {
                        workingString.setCharAt( j, '\0' );
                    }

                }

                for( int k = workingString.length() - 1; k >=0; k-- )
                {
                    if( ( workingString.charAt( k ) == '\0' ) || workingString.charAt( k ) == '\u00AD' )
                        workingString.deleteCharAt(k);
                }

                for( int k = 0; k < workingString.length(); k++ )
                {
                    while( workingString.charAt( k ) == ' ' )
                    {
                        if( (k + 1 < workingString.length()) && (workingString.charAt( k + 1 ) == ' ') )
                            workingString.deleteCharAt(k);
                        else
                            break;
                    }
                }

                //trim left and right
                while( (workingString.length() > 0) && (workingString.charAt( 0 ) == ' ') )
                    workingString.deleteCharAt(0);

                while( (workingString.length() > 0) && (workingString.charAt( workingString.length() - 1) == ' ') )
                    workingString.deleteCharAt( workingString.length() - 1 );

                run.text = workingString.toString();
            }
        }

        updateTagFlag( );

        if( tags.size() > 0 )
        {
            for(int i = 0; i < tags.size(); i++)
            {
                GroupEntry tag = (GroupEntry)tags.get(i);
                if( tag.kind == 1 && tag.end == -1)
                {
                    int j = i + 1;

                    GroupEntry pos = null;
                    int count = 0;

                    // Find the entry that closes this tag
                    while( true )
                    {
                        boolean found;
                        if( j < tags.size() )
                        {
                            pos = (GroupEntry)tags.get(j);
                            if( pos.group == tag.group )
                            {
                                count += 1;
                                if( pos.end == -1 )
                                {
                                    j++;
                                    continue;
                                }
                                found = true;
                            }
                            else
                            {
                                if( pos.kind != 1 )
                                {
                                    j++;
                                    continue;
                                }
                                found = false;
                            }
                        }
                        else
                            found = false;

                        if( pos == null )
                        {
                            ((GroupEntry)tags.get(i)).end = symbolCount;
                            break;
                        }

                        for (int p = i; p <= count + i; p++)
                        {
                            if( pos.kind == 1 )
                                ((GroupEntry) tags.get(i)).end = (found ? pos.end : pos.group);
                            else
                                ((GroupEntry)tags.get(i)).end = symbolCount;
                        }
                        break;
                    }
                }
            }
        }

        // Consecutive lines of the same group keep the line flag only on the first
        long x = 0;
        for(int i = 0, modes = lines.size(); i < modes; i++)
        {
            long group = ( (ElementInfo) lines.get(i) ).attrs & 0xfffff00000000L;
            if( group == x && group != 0x800000000000L )
            {
                ( (ElementInfo) lines.get(i)).attrs &= ~0x80000L;
            }

            x = group;
        }
    }

    public void updateTagFlag()
    {
        hasTags = false;

        if( tags.size() > 0 )
        {
            for(int j = 0; j < tags.size(); j++)
            {
                if( ( (GroupEntry) tags.get(j)).kind == 1 )
                {
                    hasTags = true;
                    return;
                }
            }
        }
    }

    public final void setCharset(int charset)
    {
        charTable = CharClass.buildTable( codePage = CharClass.normalizeCodePage( charset ) );
    }

    public static boolean readChars(PagedFileReader source, int charset, char[] buffer, final int limitIndex )
    {
        final int byteCount = limitIndex << 2;
        final byte[] scratch = new byte[byteCount];

        final int read = source.readRange( scratch, 0, byteCount );

        int index = 0;

        final DualLockCounter state = new DualLockCounter( 0, 2 );

        while ( (state.index < read ) && (index < limitIndex ))
            buffer[index++] = CharClass.decodeChar(charset, scratch, state );


        for( int endIndex = 0; endIndex < index; endIndex++ )
            buffer[endIndex] = Character.toLowerCase( buffer[endIndex] );

        if( index > 0 )
        {
            buffer[index - 1] = '\0';
            return true;
        }

        return false;
    }

    public NamedRef getNamedRef(String val)
    {
        if( "*".equalsIgnoreCase( val ) )
        {
            val = defaultName;
            if (val == null)
                return null;
        }

        if( namedRefs != null )
        {
            for (int i = 0; i < namedRefs.size(); i++)
            {
                if (val.equalsIgnoreCase( ( (NamedRef) namedRefs.get(i)).name))
                    return (NamedRef) namedRefs.get(i);
            }
        }

        // New entry
        NamedRef ref = new NamedRef();
        ref.name = val;
        final int value = source.indexOfName(val);
        if(value != -1)
        {
            ref.value = source.getEntryFlags(value);
            ref.type = 2;
        }

        namedRefs.add(ref);
        return (NamedRef) namedRefs.get(namedRefs.size() - 1);
    }

    /**
     * Check if there is actual visible data
     *
     * @return true when a visible character is outside a hidden section
     */
    public final boolean hasVisibleChars()
    {
        boolean hidden = false;
        final char[] buffer = (char[])this.buffer.chars;
        final int bufIndex =  this.buffer.length;

        for ( int i = 0; i < bufIndex; i++ )
        {
            if ( buffer[i] < 0x20 )
            {
                switch ( buffer[i] )
                {
                    case '\u0001':
                    case '\u0002':
                        hidden = true;
                        break;
                    case '\u0003':
                    case '\u0004':
                        hidden = false;
                        break;
                    case '\u000b':
                        hidden = true;
                        break;
                    case '\f':
                        hidden = false;
                        break;
                    case '\u000e':
                        hidden = true;
                        break;
                    case '\u000f':
                        hidden = false;
                        break;
                }

                continue;
            }

            if (( ( buffer[i] & 0xFC00 ) != 0xE400 ) && !hidden && ( buffer[i] > 0x20 ) )
                return true;
        }

        return false;
    }

    public final String extractText(int startTxt, int endTxt)
    {
        StringBuilder sb = null;

        if ( startTxt < 0 || endTxt > symbolCount )
            return null;

        if ( startTxt > endTxt )
            return null;

        sb = new StringBuilder();

        boolean every = false;
        int desired = findLineIndex( startTxt );

        for ( ;; )
        {
            final ElementInfo bits = (ElementInfo)lines.get(desired);
            loadLine( bits );

            for ( int i = 0, endIndex = bits.length; i < endIndex; i++ )
            {
                final char chr = ((char[]) this.buffer.chars)[i];

                // Offset of character in the stream
                final int current = bits.start + i;

                every = current >= startTxt && current <= endTxt;

                // Skip soft hyphens and format codes
                if (!(( chr == 0x00AD ) || ( (0xFC00 & chr) == 0xE400 )))
                {
                    if ( chr < ' ' )
                    {
                        switch ( chr )
                        {
                            case '\n':
                                sb.append( ' ' );
                                break;

                            case 2:
                                if ( every )
                                    sb.append( '*' );
                                break;

                            default:
                                break;
                        }
                    }
                    else if ( every )
                    {
                        if ( chr == ' ' )
                        {
                            if (  current >= endTxt )
                                break;
                            else if ( sb.length() > 0 && sb.charAt( sb.length() - 1 ) > ' ' )
                                sb.append( chr );
                        }
                        else
                            sb.append(chr);
                    }
                }
            }

            if ( ( bits.start + bits.length ) >= endTxt )
                break;

            if ( every )
                sb.append( "\r\n" );

            // Advance to next line
            desired++;
        }

        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Get current symbol type including extra char data
     *
     * @return current symbol type and char code
     */
    public final char currentSymbol()
    {
        return (char)((char) (mode & 0x3FF) + 0xE400);
    }

    public boolean isFlagged()
    {
        return hasTags;
    }

    public final void decrementNesting()
    {
        long depth = (mode >> 60) & 0xF;

        if ( depth > 0 )
            depth--;

        if ( depth == 0 )
            clearFlags( 0x4000000000L );

        mode = ( mode & 0x0FFFFFFFFFFFFFFFL );
        mode = mode | (depth << 60);
    }

    public void restoreState(long state1, int state2, long state3, long[] peer, int[] state4)
    {
        mode = state1;
        flags.index = 0;

        final int charset = (state2 & 0x80000000) != 0 ? -1 : ( state2 & 0xFFFF );

        if ( charset != codePage )
            setCharset( charset );

        mark = 0;
        pos = 0;

        flags.hyphenAllowed = (state2 & 0x10000000) != 0;
        flags.inline = (state2 & 0x20000000) != 0;
    }

    public final int findLineIndex(int offsetStart)
    {
        final int offset = offsetStart >= symbolCount ? symbolCount - 1 : offsetStart;
        final int offsetEnd = offset < 0 ? 0 : offset;
        return findGroup( 0, lines.size(), offsetEnd );
    }

    public final int findGroup(int start, int end, int target)
    {
        int middle = ( end + start ) >> 1;

        final ElementInfo mobject = (ElementInfo)lines.get(middle);

        if ( mobject.start > target )
            return findGroup( start, middle, target );

        if ( (mobject.start + mobject.length) <= target )
            return findGroup(middle, end, target );

        return middle;
    }

    public final int searchLineStart(int start, int end, int target)
    {
        final ArrayList objects = lines;

        int middle = ( end + start ) >> 1;
        final ElementInfo object = (ElementInfo)objects.get(middle);

        if ( object.row >= target )
        {
            if ( middle == 0 )
                return object.start;

            if ( ( ( ElementInfo ) objects.get( middle - 1 )).row < target )
            {
                if ( ( ( ElementInfo ) objects.get( middle - 1 )).col > target )
                    return ((ElementInfo)objects.get(middle - 1)).start;
                else
                    return object.start;
            }
            else if ( middle == end )
                return object.start;

            return searchLineStart(start, middle, target);
        }
        else if ( middle == start )
            return object.start;
        else
            return searchLineStart(middle, end, target);
    }

    /**
     * Fills one of the two cache blocks with the characters and attributes of the
     * 64K block that contains the offset and exposes it through the slice.
     *
     * @return number of cached characters from the block start
     */
    public final int fillCharBuffer(int chage, CharSlice slice, LineCache shared, int selected, TokenContext formatting)
    {
        final int blockStart = chage & ~0xFFFF;
        final int[] limits = shared.limits;

        if ( selected != shared.cacheId )
        {
            limits[1] = -1;
            limits[0] = -1;
            shared.cacheId = selected;
        }

        int currentEntry = shared.index;
        final int[] keys = shared.keys;
        final int start = keys[currentEntry];
        final long[][] attrs = shared.attrs;
        final char[][] chars1 = shared.chars;
        int limit;

        if (start != blockStart || (limit = limits[currentEntry]) <= start)
        {
            // Cache miss, try the other block
            final int otherEntry = 1 - currentEntry;
            shared.index = otherEntry;
            final int offset = keys[otherEntry];

            if ( offset != blockStart || (limit = limits[otherEntry]) <= offset )
            {
                if ( chars1[otherEntry] == null )
                    chars1[otherEntry] = new char[65536];

                if ( attrs[otherEntry] == null )
                    attrs[otherEntry] = new long[65536];

                keys[otherEntry] = blockStart;

                final char[] chars = chars1[otherEntry];
                final long[] attrsTarget = attrs[otherEntry];

                int t = findLineIndex( blockStart );
                ElementInfo bits = (ElementInfo)lines.get(t);
                layoutLine( t, bits );

                long lineAttrs = bits.attrs;
                char styles = (char) ( (char) ( lineAttrs & 0x3FFL ) | 0x8000L );
                if ( ( lineAttrs & 0x80000L ) != 0L )
                    styles = (char) ( styles | 0x4000L );
                if ( ( lineAttrs & 0x20000L ) != 0L )
                    styles = (char) ( styles | 0x2000L );

                long base = computeAttrs( bits.attrs );
                if ( bits.lineIndex != -1 )
                {
                    styles = (char) ( styles & ~0x6400L );
                    base &= ~0x400000L;
                }

                final long[] values = (long[]) cleanup.data;
                final long paragraphStyle = values[10];
                final long charStyle = values[8];
                final long listStyle = values[9];
                final long emphasisStyle = values[13];

                final int position = blockStart - bits.start;
                long saved = 0L;
                int src = 0;
                boolean hidLine = false;

                // Replay the format codes before the block start
                while ( src < position )
                {
                    final char ico = ((char[]) buffer.chars)[src];

                    if ( ico < ' ' )
                    {
                        switch ( ico )
                        {
                            case '\u0001':
                            case '\u0002':
                            case '\u000e':
                                hidLine = true;
                                break;

                            case '\u0003':
                            case '\u0004':
                            case '\u000f':
                                hidLine = false;
                                break;

                            case '\n':
                                styles = (char) ( styles | 0x8000L );
                                break;

                            case '\u000b':
                            {
                                if ( hasVisibleChars() )
                                {
                                    hidLine = true;
                                    break;
                                }
                                final long cellBase = ((long[]) cleanup.data)[4] & ~0x30c0300000000L | 0x1040300000000L;
                                bits.attrs |= 0x400000000000L;
                                styles = (char) ( styles | 0x8000L );
                                saved = base;
                                base = cellBase;
                                break;
                            }

                            case '\f':
                                if ( hasVisibleChars() )
                                {
                                    hidLine = false;
                                    break;
                                }
                                bits.attrs &= ~0x400000000000L;
                                styles = (char) ( styles | 0x8000L );
                                base = saved;
                                saved = 0L;
                                break;

                            default:
                                break;
                        }
                    }
                    else
                    {
                        final int kind = ico & 0xFC00;
                        if ( kind == 0xE400 )
                        {
                            styles = (char) ( ico & 0x3FF | (char) ( styles & 0xFC00 ) );
                        }
                        else
                        {
                            final long wide = styles;
                            styles = ( wide & 0x8000L ) != 0L && !hidLine && kind != 0xE400
                                    && ( ico > ' ' || ico == '\u0003' || ico == '\u000f' )
                                    ? (char) ( ~( ( ico == '\u000f' ? 0L : 32768L ) | 0x6400L ) & wide ) : styles;
                        }
                    }

                    src++;
                }

                int index = 0;
                while ( true )
                {
                    if ( src < buffer.length )
                    {
                        final char chr = ((char[]) buffer.chars)[src];
                        int extra;

                        if ( chr < ' ' )
                        {
                            chars[index] = '\0';
                            switch ( chr )
                            {
                                case '\u0001':
                                case '\u0002':
                                case '\u000e':
                                    extra = 0;
                                    hidLine = true;
                                    break;

                                case '\u0003':
                                case '\u000f':
                                    chars[index] = chr;
                                    extra = 2048;
                                    hidLine = false;
                                    break;

                                case '\u0004':
                                    extra = 0;
                                    hidLine = false;
                                    break;

                                case '\u0007':
                                    chars[index] = chr;
                                    extra = 0;
                                    break;

                                case '\n':
                                    styles = (char) ( styles | 0x8000L );
                                    extra = 0;
                                    break;

                                case '\u000b':
                                {
                                    if ( hasVisibleChars() )
                                    {
                                        extra = 0;
                                        hidLine = true;
                                        break;
                                    }
                                    final long cellBase = ((long[]) cleanup.data)[4] & ~0x30c0300000000L | 0x1040300000000L;
                                    bits.attrs |= 0x400000000000L;
                                    styles = (char) ( styles | 0x8000L );
                                    extra = 0;
                                    saved = base;
                                    base = cellBase;
                                    break;
                                }

                                case '\f':
                                    if ( hasVisibleChars() )
                                    {
                                        extra = 0;
                                        hidLine = false;
                                        break;
                                    }
                                    bits.attrs &= ~0x400000000000L;
                                    styles = (char) ( styles | 0x8000L );
                                    base = saved;
                                    extra = 0;
                                    saved = 0L;
                                    break;

                                default:
                                    extra = 0;
                                    break;
                            }
                        }
                        else
                        {
                            if ( ( chr & 0xFC00 ) == 0xE400 )
                            {
                                // Leaving a boxed section marks the last visible character
                                if ( ( styles & 4 ) != 0 && ( chr & 4 ) == 0 )
                                {
                                    for ( int back = index - 1; back >= 0; back-- )
                                    {
                                        final char previous = chars[back];
                                        if ( previous > ' ' || previous == '\u0003' )
                                        {
                                            attrsTarget[back] |= 0x100000000000L;
                                            break;
                                        }
                                    }
                                }
                                styles = (char) ( (char) ( styles & 0xFC00 ) | chr & 0x3FF );
                                chars[index] = '\0';
                            }
                            else
                            {
                                chars[index] = hidLine ? '\0' : chr;
                            }
                            extra = 0;
                        }

                        attrsTarget[index] = extra + styles;
                        final long localFlags = attrsTarget[index] ^= base;

                        final boolean boxed = ( styles & 4 ) != 0;
                        if ( boxed )
                        {
                            attrsTarget[index] = ( localFlags & ~0x1f000000000L ) | 0x3000000000L;
                        }

                        final long wide = styles;
                        if ( ( wide & 0x8000L ) != 0L && !hidLine && chars[index] != '\0'
                                && ( chr > ' ' || chr == '\u0003' || chr == '\u000f' ) )
                        {
                            styles = (char) ( wide & ~( chr == '\u000f' ? 0L : 58368L ) );
                        }

                        final long cwidth = attrsTarget[index];
                        if ( ( 0x800000000L & cwidth ) == 0L && ( styles & 0x83 ) != 0 )
                        {
                            final int kind = styles & 3;
                            long font = cwidth;
                            long color = cwidth;

                            if ( kind == 1 )
                            {
                                final int select = (int) charStyle;
                                final int fontSelect = select & 0xc;
                                if ( fontSelect != 0 ? fontSelect != 4 ? fontSelect == 8 : ( cwidth & 0x7000000L ) == 0L
                                        : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                    font = charStyle;

                                if ( !boxed )
                                {
                                    final int colorSelect = select & 0x30;
                                    if ( colorSelect != 0 ? colorSelect != 16 ? colorSelect == 32 : ( cwidth & 0x7000000L ) == 0L
                                            : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                        color = charStyle;
                                }
                            }

                            if ( kind == 2 )
                            {
                                final int select = (int) listStyle;
                                final int fontSelect = select & 0xc;
                                if ( fontSelect != 0 ? fontSelect != 4 ? fontSelect == 8 : ( cwidth & 0x7000000L ) == 0L
                                        : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                    font = listStyle;

                                if ( !boxed )
                                {
                                    final int colorSelect = select & 0x30;
                                    if ( colorSelect != 0 ? colorSelect != 16 ? colorSelect == 32 : ( cwidth & 0x7000000L ) == 0L
                                            : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                        color = listStyle;
                                }
                            }

                            if ( kind == 3 )
                            {
                                final int select = (int) paragraphStyle;
                                final int fontSelect = select & 0xc;
                                if ( fontSelect != 0 ? fontSelect != 4 ? fontSelect == 8 : ( cwidth & 0x7000000L ) == 0L
                                        : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                    font = paragraphStyle;

                                if ( !boxed )
                                {
                                    final int colorSelect = select & 0x30;
                                    if ( colorSelect != 0 ? colorSelect != 16 ? colorSelect == 32 : ( cwidth & 0x7000000L ) == 0L
                                            : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                        color = paragraphStyle;
                                }
                            }

                            if ( ( styles & 0x80 ) != 0 )
                            {
                                final int select = (int) emphasisStyle;
                                final int fontSelect = select & 0xc;
                                if ( fontSelect != 0 ? fontSelect != 4 ? fontSelect == 8 : ( cwidth & 0x7000000L ) == 0L
                                        : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                    font = emphasisStyle;

                                if ( !boxed )
                                {
                                    final int colorSelect = select & 0x30;
                                    if ( colorSelect != 0 ? colorSelect != 16 ? colorSelect == 32 : ( cwidth & 0x7000000L ) == 0L
                                            : ( bits.attrs & 0xff9ff00000000L ) == 0L )
                                        color = emphasisStyle;
                                }
                            }

                            attrsTarget[index] = ( cwidth & ~0x1f007000000L ) |
                                    ( ( 0xf000000L & font ) | ( 0x1f000000000L & color ) );
                        }

                        index++;
                        if ( index != 65536 )
                        {
                            src++;
                            continue;
                        }
                    }
                    else
                    {
                        // Jump to next line
                        t++;
                        if ( t != lines.size() )
                        {
                            bits = (ElementInfo)lines.get(t);
                            layoutLine( t, bits );

                            lineAttrs = bits.attrs;
                            styles = (char) ( (char) ( lineAttrs & 0x3FFL ) | 0x8000L );
                            if ( ( lineAttrs & 0x80000L ) != 0L )
                                styles = (char) ( styles | 0x4000L );
                            if ( ( lineAttrs & 0x20000L ) != 0L )
                                styles = (char) ( styles | 0x2000L );

                            base = computeAttrs( bits.attrs );
                            if ( bits.lineIndex != -1 )
                            {
                                base &= ~0x400000L;
                                styles = (char) ( styles & ~0x6400L );
                            }

                            src = 0;
                            continue;
                        }
                    }

                    break;
                }

                // Set limit to the fresh cache
                limits[otherEntry] = blockStart + index;
                currentEntry = shared.index;

                slice.chars = chars1[currentEntry];
                slice.attrs = attrs[currentEntry];

                return limits[currentEntry] - blockStart;
            }

            slice.chars = chars1[otherEntry];
            slice.attrs = attrs[otherEntry];
        }
        else
        {
            slice.chars = chars1[currentEntry];
            slice.attrs = attrs[currentEntry];
        }

        return limit - blockStart;
    }

    /**
     * Detects the code page of the source from byte order marks, a UTF-8 scan
     * or the encoding detector.
     *
     * @return code page or -1 when unknown
     */
    public final int detectCodePage(boolean checkUtf16, boolean checkUtf8Mark, boolean scanUtf8)
    {
        int from = 0;

        if ( checkUtf16 )
        {
            byte[] bytes = new byte[4];
            source.readRange( bytes, 0, 4 );
            final char mark = CharClass.decodeChar( 1200, bytes, new DualLockCounter( 0, 2 ) );
            if ( mark == '\ufeff' )
                return 1200;

            if ( mark == '\ufffe' )
                return 1201;
        }

        if ( checkUtf8Mark )
        {
            byte[] bytes = new byte[4];
            source.readRange( bytes, 0, 4 );
            if ( CharClass.decodeChar( 65001, bytes, new DualLockCounter( 0, 2 ) ) == '\ufeff' )
                return 65001;
        }

        if ( scanUtf8 )
        {
            byte[] bytes = new byte[4096];
            final int length = source.length;
            int start = 16384;
            if ( 16384 > length )
                start = length - 4096;

            final int read = source.readRange( bytes, start < 0 ? 0 : start, 4096 );

            // Skip continuation bytes at the start of the sample
            int i;
            for ( i = 0; i < read; i++ )
            {
                final char value = (char) ( bytes[i] & 0xff );
                if ( value < '\u0080' || ( value & 0xc0 ) == 192 )
                    break;
            }

            boolean valid = true;
            int multiByte = 0;
            // Sequence state: tens digit is the sequence length, units the byte in it
            int sequence = 0;

            for ( ; i < read && valid; i++ )
            {
                final char value = (char) ( bytes[i] & 0xff );

                if ( sequence != 0 )
                {
                    final boolean last = sequence == 22 || sequence == 33 || sequence == 44
                            || sequence == 55 || sequence == 66;
                    final boolean middle = sequence == 32 || ( sequence >= 42 && sequence <= 43 )
                            || ( sequence >= 52 && sequence <= 54 ) || ( sequence >= 62 && sequence <= 65 );

                    if ( !last && !middle )
                        continue;

                    multiByte++;
                    if ( ( value & 0xc0 ) == 128 )
                    {
                        sequence = last ? 0 : sequence + 1;
                        continue;
                    }
                }
                else
                {
                    if ( ( value & 0x80 ) == 0 )
                        continue;

                    multiByte++;
                    if ( ( value & 0xfe ) == 252 )
                    {
                        sequence = 62;
                        continue;
                    }

                    if ( ( value & 0xfc ) == 248 )
                    {
                        sequence = 52;
                        continue;
                    }

                    if ( ( value & 0xf8 ) == 240 )
                    {
                        sequence = 42;
                        continue;
                    }

                    if ( ( value & 0xf0 ) == 224 )
                    {
                        sequence = 32;
                        continue;
                    }

                    if ( ( value & 0xe0 ) == 192 )
                    {
                        sequence = 22;
                        continue;
                    }
                }

                valid = false;
            }

            if ( valid && multiByte > 0 )
                return 65001;
        }

        int count = 8192;
        byte[] bytes = new byte[8192];
        final int length = source.length;
        if ( length > 12288 )
            from = 4096;

        if ( length < 8192 )
            count = length;

        if ( count != 0 )
        {
            final int read = source.readRange( bytes, from, count );
            try
            {
                EncodingDetector detector = new EncodingDetector();
                detector.handleData( read, bytes );
                detector.dataEnd();
                final String name = detector.charsetName;
                detector.reset();
                if ( name != null )
                    return CharClass.codePageForName( name, sourceName );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public int getOffset()
    {
        return 0;
    }

    public int measure(int index)
    {
        return 0;
    }

    public final void breakLines(SpanRange selections, int offsetStart, int offsetStart2, int offsetEnd2)
    {
        boolean scanMode = false;
        int suggestedBreak = 0;
        int noLbStart = -1;
        int noLbEnd = -1;
        int next;

        for (int t = offsetStart2; t <= offsetEnd2; t = next)
        {
            int offsetLine;
            if ( offsetStart2 == offsetEnd2 )
            {
                t++;
                next = t;
                offsetLine = offsetStart;
            }
            else
            {
                next = t + 1;
                ElementInfo bits = (ElementInfo)lines.get(t);
                loadLine( bits );
                offsetLine = bits.start;
            }

            for ( int i = 0; i < buffer.length; i++ )
            {
                char target = ((char[]) buffer.chars)[i];

                if ( target < ' ' )
                {
                    if ( target == '\u0001' || target == '\u0002' || target == '\u000b' || target == '\u000e' )
                    {
                        scanMode = true;
                        continue;
                    }

                    if ( target == '\u0003' || target == '\u0004' || target == '\f' || target == '\u000f' )
                    {
                        scanMode = false;
                        continue;
                    }

                    if ( target != '\u0007' )
                        continue;

                    target = ' ';
                }
                else if ( ( target & 0xFC00 ) == 0xE400 || scanMode )
                    continue;

                if ( suggestedBreak == 0 )
                {
                    // Looking for linebreak
                    if ( (offsetLine + i) > selections.position - 35 )
                    {
                        if ( target == ' ' || i == 0 )
                            suggestedBreak = 1;
                        else if ( (offsetLine + i) > selections.position - 8 )
                            suggestedBreak = 1;
                    }
                }

                if ( suggestedBreak == 1 )
                {
                    if ( noLbStart == -1 )
                        if ( ( offsetLine + i ) >= selections.position )
                            noLbStart = offsetLine + i;

                    if ( noLbEnd == -1 )
                        if ( ( offsetLine + i ) >= selections.length )
                            noLbEnd = offsetLine + i;

                    if ( (offsetLine + i) > selections.length + 35 )
                    {
                        if ( target == ' ' || i == 0 )
                            suggestedBreak = 2;
                        else if ( (offsetLine + i) > selections.length + 52 )
                            suggestedBreak = 2;
                    }
                }
                else if ( suggestedBreak == 2 && next > offsetEnd2 )
                    break;
            }
        }
    }

    @Override
    public final String toString()
    {
        return "\r\n" + sourceName + " " + symbolCount + " symbols " + lines.size() + " paragraph  cp:" + Integer.toString( codePage ) + "\r\n";
    }

    public final String readReference(int tokenStart, int tokenEnd )
    {
        final StringBuilder sb = new StringBuilder();

        if ( tokenStart < 0 || tokenStart >= symbolCount )
            return null;

        int starts, end;

        switch (Enums.classify( tokenEnd ))
        {
            case 0:
                end = 1;
                starts = 4;
                break;

            case 1:
                end = 2;
                starts = 3;
                break;

            case 3:
                end = 14;
                starts = 15;
                break;

            default:
                return null;
        }

        boolean check = false;

        // Scan backwards from the token start
        for ( int i = findLineIndex( tokenStart ); i >= 0; i-- )
        {
            final ElementInfo bits = (ElementInfo)lines.get(i);

            loadLine( bits );
            final char[] chars = (char[]) buffer.chars;

            int y = tokenStart - bits.start;

            for ( int l = y >= bits.length ? bits.length - 1 : y; l >= 0; l-- )
            {
                if ( !check )
                {
                    if ( chars[l] == starts )
                        check = true;
                }
                else
                {
                    if ( chars[l] == end )
                    {
                        if ( sb.length() < 1 )
                            return null;
                        else if ( sb.charAt( 0 ) == '#' )
                            sb.delete( 0, 1 );
                        if (sb.length() < 1)
                            return null;
                        else
                            return sb.toString();
                    }

                    // Prepend a new char to the existing string
                    if ( sb.length() == 0 )
                        sb.append( chars[l] );
                    else
                        sb.insert( 0, chars[l] );
                }
            }

            if ( check )
                return null;
        }

        return null;
    }

    public final void layoutLine(int id, ElementInfo lineMetrics)
    {
        final ElementInfo bits;
        if(lineMetrics == null)
        {
            bits = (ElementInfo)lines.get( id );
        }
        else
        {
            bits = lineMetrics;
        }

        int length = bits.length;
        loadLine( bits );
        final char[] chars = (char[]) buffer.chars;

        for ( int i = 0; i < length; i++ )
        {
            switch ( chars[i] )
            {
                case '\u2011':
                    chars[i] = '-';
                    break;

                case '\u3000':
                    chars[i] = ' ';
                    break;
            }
        }

        // Mark lines that contain only spaces in their visible part
        blank:
        if ( ( bits.attrs & 0x1000000000080L ) == 128L )
        {
            int contextMode = 128;

            for ( int i = 0; i < length; i++ )
            {
                final char item = chars[i];

                if ( ( item & 0xFC00 ) == 0xE400 && ( item & 0x80 ) == 0)
                    contextMode = ( item & 0x3FF );
                else if ( ( contextMode & 0x80 ) == 0 && item != ' ' && item != '\u00A0' )
                    break blank;
            }

            bits.attrs |= 0x1000000000000L;
        }

        if(options.breakNbsp)
        {
            if ( ( bits.attrs & 0x1000000000000L ) == 0L )
            {
                int contextMode = (int) ( bits.attrs & 0x80L );

                for ( int i = 0; i < length; i++ )
                {
                    final char item = chars[i];
                    int mark;

                    if ( ( item & 0xFC00 ) == 0xE400 && ( mark = item & 0x80 ) == 0 )
                        contextMode = mark;
                    else if ( item == '\u00A0' && contextMode == 0 && i < length - 1 )
                    {
                        if ( Character.getType( chars[i + 1] ) != Character.DASH_PUNCTUATION )
                            chars[i] = ' ';
                    }
                }
            }
        }

        if ( options.fixUnderline )
        {
            int startAt = -3;

            for ( int i = 0; i < length; i++ )
            {
                final char chr = chars[i];

                if ( chr == '\u0001' && i > 0 )
                {
                    final char previous = chars[i - 1];
                    if ( previous != ' ' && previous != '(' && previous != '[' && previous != '{' )
                        startAt = -2;
                }

                if ( startAt != -3 )
                {
                    if ( ( chr & 0xFC00 ) == 0xE400 )
                    {
                        if ( ( chr & 0x18 ) == 0 )
                        {
                            final long kind = chr & 0x3cL;
                            if ( kind != 4L )
                            {
                                if ( startAt > 0 )
                                {
                                    chars[startAt] |= 8;
                                    chars[i] &= ~8;
                                }
                                continue;
                            }

                            if ( startAt == -2 && kind == 4L )
                                startAt = i;
                            continue;
                        }
                    }
                    else
                    {
                        if ( startAt <= 0 || chr == '\0' || chr == '[' || chr == ']' || chr == '{' || chr == '}' )
                            continue;

                        if ( chr == '(' || chr == ')' || chr == '*' || ( chr >= '0' && chr <= '9' ) )
                            continue;
                    }

                    startAt = -3;
                }
            }
        }

        final long attrs = bits.attrs;

        if ( ( 0x1000000000000L & attrs ) != 0L && length > 1 )
        {
            for ( int i = 0; i < length - 1; i++ )
            {
                if ( chars[i] == ' ' )
                {
                    for ( int l = i + 1; l < length; l++ )
                    {
                        final char chr = chars[l];

                        if ( chr >= ' ' && ( chr & 0xFC00 ) != 0xE400 && chr == ' ' )
                        {
                            chars[i] = '\u00A0';
                            break;
                        }
                    }
                }
                else
                {
                    i++;
                }
            }

            bits.attrs = bits.attrs & ~0x8000300000000L | 0x8000100000000L;
            return;
        }

        // Replace repeated spaces in marked sections with NBSP
        int col = (int) ( attrs & 0x80L );
        boolean marked = col != 0;
        boolean replaced = false;

        for ( int i = 0; i < length; i++ )
        {
            final char chr = chars[i];

            if ( ( chr & 0xFC00 ) == 0xE400 )
            {
                col = chr & 0x80;
                marked = ( col != 0 ) | marked;
            }
            else if ( chr == ' ' && col != 0 && i > 0 && chars[i - 1] == ' ' )
            {
                chars[i] = '\u00A0';
                replaced = true;
            }
        }

        if ( marked )
            bits.attrs = bits.attrs & ~0x8000300000000L | 0x8000100000000L;

        if ( replaced )
            return;

        // Normalize leading bullets and dashes
        boolean prepareHiding = ( bits.attrs & 0x1000000000080L ) != 0L;
        int j;

        for ( j = 0; j < length; j++ )
        {
            final char chear = chars[j];
            if ( Character.getType( chear ) == Character.SPACE_SEPARATOR )
            {
                if ( prepareHiding )
                    return;

                chars[j] = '\0';
            }
            else
            {
                if ( chear >= ' ' && ( chear & 0xFC00 ) != 0xE400 )
                {
                    if ( chear != '\u2022' )
                    {
                        if ( Character.getType( chear ) != Character.DASH_PUNCTUATION )
                            return;

                        chars[j] = '\u2014';
                    }
                    j++;
                    break;
                }

                prepareHiding = ( chear & 0x1000000000080L ) != 0L;
            }
        }

        for ( ; j < length; j++ )
        {
            final char chshr = chars[j];

            if ( Character.getType( chshr ) == Character.SPACE_SEPARATOR )
            {
                chars[j] = '\u00A0';
                j++;
                break;
            }

            if ( chshr >= ' ' && ( chshr & 0xFC00 ) != 0xE400 )
                return;
        }

        for ( ; j < length; j++ )
        {
            final char chaer = chars[j];

            if ( Character.getType( chaer ) == Character.SPACE_SEPARATOR )
            {
                chars[j] = '\0';
            }
            else if ( chaer >= ' ' && ( chaer & 0xFC00 ) != 0xE400 )
                return;
        }
    }

    public static String extractRefTarget(String gotoref)
    {
        final String raw = gotoref.trim();
        if ( raw.length() > 0 )
        {
            String gtr = raw;

            // Eliminate double spaces
            while ( gtr.contains( "  " ) )
            {
                gtr = gtr.replace( "  ", " " );
            }

            if (gtr.toUpperCase().startsWith("PAGEREF ") || gtr.toUpperCase().startsWith( "REF " ) || gtr.toUpperCase().startsWith( "HYPERLINK " ))
            {
                int l = 2;
                int col = gtr.length();
                StringBuilder target = new StringBuilder();
                target.setLength( 0 );

                // Skip the field name
                while ( l < col && gtr.charAt( l ) != ' ' )
                {
                    l++;
                }

                while ( l < col && gtr.charAt( l ) == ' ' )
                {
                    l++;
                }

                // Skip switches
                while ( l < col && gtr.charAt( l ) == '\\' )
                {
                    while ( l < col && gtr.charAt( l ) != ' ' )
                    {
                        l++;
                    }

                    while ( l < col && gtr.charAt( l ) == ' ' )
                    {
                        l++;
                    }
                }

                if (l < col && gtr.charAt( l ) == '"')
                    l++;

                while ( ( l < col && gtr.charAt( l ) != ' ' ) && ( gtr.charAt( l ) != '"' ) && gtr.charAt( l ) != '\\' )
                {
                    target.append( gtr.charAt( l++ ) );
                }

                if ( target.length() > 0 )
                {
                    return target.toString();
                }
            }
        }

        return "";
    }

    public final void loadLine(ElementInfo line)
    {
        // Ensure buffer space for the line
        if ( ( (char[]) buffer.chars == null ) || buffer.capacity < line.length )
            buffer.chars = new char[( buffer.capacity = line.length ) << 1];

        buffer.length = (line.length);
        buffer.pos = 0;

        restoreState( line.attrs, line.extraCount, line.extraBits, line.states, line.flags );

        if (line.lineIndex == -1)
        {
            currentFrame.id = -1;
            currentFrame.index = 0;
        }
        else
        {
            if ( currentFrame.id != line.lineIndex)
            {
                final FrameState context = findFrame( line.lineIndex );

                currentFrame.id = context.id;
                currentFrame.level = context.level;
                currentFrame.count = context.children.size();

                currentFrame.label = context.label;

                currentFrame.target = context.target;
            }

            currentFrame.index = line.depth;
        }

        setRange(line.row, line.col + 1);
    }

    public final FrameState findFrame(int id)
    {
        if ( frames == null )
            return null;

        for ( int i = 0; i < frames.size(); i++ )
        {
            if ( ( (FrameState) frames.get(i) ).id ==id )
                return (FrameState)frames.get(i);
        }

        return null;
    }

    public final long computeAttrs(long attrs)
    {
        long output = 0x200000000000L;
        long base;

        if ( ( 0x1000000000000L & attrs ) != 0L )
            base = ((long[]) cleanup.data)[6];
        else
        {
            final long bit = 0x2000000000000L & attrs;
            if ( bit != 0L && ( attrs & 0x200000000000L ) != 0L )
                base = ((long[]) cleanup.data)[1] | 0x400000000000L;
            else if ( bit != 0L )
                base = ((long[]) cleanup.data)[0] | 0x400000000000L;
            else if ( ( 0x4000000000000L & attrs ) == 0L )
            {
                if ( ( attrs & 0x200000000000L ) != 0L )
                    base = ((long[]) cleanup.data)[4];
                else if ( ( 0x1000000000L & attrs ) == 0L && ( 0x800000000L & attrs ) == 0L && ( 0x8000000000L & attrs ) == 0L )
                {
                    if ( ( 0x800000000000L & attrs ) != 0L )
                        base = ((long[]) cleanup.data)[5];
                    else if ( ( 0x100000000000L & attrs ) != 0L )
                        base = ((long[]) cleanup.data)[3];
                    else if ( ( 0x80000000000L & attrs ) != 0L )
                        base = ((long[]) cleanup.data)[2];
                    else
                        base = 17184063488L;
                }
                else
                    base = ((long[]) cleanup.data)[7] | 0x20000000000000L;
            }
            else
                base = ((long[]) cleanup.data)[1] | 0x400000000000L;
        }

        if ( ( 0x10000000000L & attrs ) == 0L )
            output = base;

        if ( ( 0x8000000000000L & attrs ) != 0L )
            output = ( attrs & 0x300000000L ) | ( ~0x300000000L & output );

        return ( attrs & 0xf000000000000000L ) |
                (( ( 0x400000000L & attrs ) != 0L ? 0x80000460000000L | ( attrs & 0x300000000L )
                        : (( 0x2000000000L & attrs ) != 0L ? ( output | ( 0x200L & attrs ) ) : output )));
    }

}
