package unnamed;

import java.util.ArrayList;

public abstract class TextLayoutEngine {
    public String name;
    public long userValue;
    public long userValueExtra;
    public boolean largeDocument;
    public int declaredSize;
    public int codePage;
    public boolean enabled = true;
    public Attributes3 options = new Attributes3();
    public char[] charTable = null;
    public final ArrayList primaryList = new ArrayList<>(0);
    public final ArrayList secondaryList = new ArrayList<>(0);
    public final ArrayList tertiaryList = new ArrayList<>(0);
    public String label = null;
    public String subLabel = null;
    public String extraLabel = null;
    public ArchiveContents source = null;
    public final ArrayList searchResults = new ArrayList<>(0);
    public final LineTable lineTable = new LineTable();
    public final ArrayList linkedItems = new ArrayList<>(0);
    public final ArrayList images = new ArrayList<>(0);
    public final ArrayList segments = new ArrayList<>(0);
    public final ArrayList bookmarks = new ArrayList<>(0);
    public final ElementStack styleStack;
    public String defaultLinkName;
    public ImageState currentImage;
    public Run currentRun;
    public NodeState currentNode;
    public final FileState state;
    public final LineBuffer lineBuffer;
    public final AlertDialogWrapper runText;
    public final FieldBuffer fieldBuffer;
    public final LineCache primaryCache;
    public final LineCache secondaryCache;
    public final byte[] readBuffer;
    public int[] doubleByteMap;
    public boolean openSegments;
    public int pendingIndex;
    public boolean initialized;

    public TextLayoutEngine() {
        ElementStack stack = new ElementStack(0);
        stack.fixed = false;
        stack.savedDepth = 0;
        stack.depth = 0;
        stack.current = 0;
        stack.capacity = 64;
        stack.entries = new AnimationState[64];
        for (int i = 0; i < stack.capacity; i++) {
            ((AnimationState[]) stack.entries)[i] = new AnimationState();
        }
        AnimationState root = ((AnimationState[]) stack.entries)[0];
        root.stateFlags = 6553600L;
        root.extFlags = 0L;
        styleStack = stack;
        defaultLinkName = null;
        currentImage = new ImageState();
        currentRun = new Run();
        currentNode = new NodeState();
        FileState fileState = new FileState();
        fileState.level = 0;
        fileState.appliedPosition = 0;
        fileState.echoSpaces = false;
        fileState.skipping = false;
        fileState.skipCount = 0;
        fileState.appending = false;
        fileState.inField = false;
        fileState.flags = 0L;
        fileState.groupCount = 0;
        fileState.pending = false;
        fileState.pendingCount = 0;
        fileState.lastIndex = -1;
        fileState.offset = 0;
        fileState.payload = null;
        state = fileState;
        LineBuffer buffer = new LineBuffer();
        buffer.anchor = -1;
        buffer.anchorType = 0;
        buffer.capacity = 512;
        buffer.chars = new char[512];
        buffer.length = 0;
        lineBuffer = buffer;
        AlertDialogWrapper view = new AlertDialogWrapper();
        view.value = 0;
        view.target = null;
        runText = view;
        FieldBuffer field = new FieldBuffer();
        field.text = new StringBuilder();
        field.started = false;
        field.quoted = false;
        field.escaped = false;
        field.nested = false;
        field.hidden = false;
        field.locked = false;
        field.active = false;
        field.dirty = false;
        field.merged = false;
        field.linked = false;
        field.marked = false;
        field.raw = false;
        field.trimmed = false;
        field.visible = false;
        field.closed = false;
        field.reset();
        fieldBuffer = field;
        primaryCache = new LineCache(1);
        secondaryCache = new LineCache(1);
        readBuffer = new byte[65538];
        doubleByteMap = null;
        openSegments = false;
        defaultLinkName = null;
        this.primaryList.clear();
        this.secondaryList.clear();
        tertiaryList.clear();
        extraLabel = null;
        pendingIndex = -2;
        this.charTable = null;
        clearAll();
        lineTable.parent = this;
        this.initialized = true;
    }

    public static boolean decodeChars(ArchiveContents archiveContents, int codePage, char[] out, int maxChars) {
        int byteCount = maxChars << 2;
        byte[] bytes = new byte[byteCount];
        int read = archiveContents.readBytes(bytes, 0, byteCount);
        Integer count = 0;
        DualLockCounter cursor = new DualLockCounter(0, 3);
        Integer next;
        for (; cursor.count < read && count.intValue() < maxChars; count = next) {
            next = count.intValue() + 1;
            out[count.intValue()] = CharTypes.decode(codePage, bytes, cursor);
        }
        for (int i = 0; i < count.intValue(); i++) {
            char c = out[i];
            out[i] = Character.toLowerCase(c);
        }
        if (count.intValue() > 0) {
            out[count.intValue() - 1] = '\0';
            return true;
        }
        return false;
    }

    public static String extractReferenceTarget(String str) {
        String trim = str.trim();
        if (trim.length() > 0) {
            for (; trim.contains("  "); trim = trim.replace("  ", " ")) {}
            if (trim.toUpperCase().startsWith("PAGEREF ") || trim.toUpperCase().startsWith("REF ")
                    || trim.toUpperCase().startsWith("HYPERLINK ")) {
                StringBuilder builder = new StringBuilder();
                builder.setLength(0);
                int length = trim.length();
                int i;
                // skip the field keyword, then any switches before the target
                for (i = 2; i < length && trim.charAt(i) != ' '; i++) {}
                for (; i < length && trim.charAt(i) == ' '; i++) {}
                while (i < length && trim.charAt(i) == '\\') {
                    for (; i < length && trim.charAt(i) != ' '; i++) {}
                    for (; i < length && trim.charAt(i) == ' '; i++) {}
                }
                if (i < length && trim.charAt(i) == '"') {
                    i++;
                }
                for (; i < length && trim.charAt(i) != ' ' && trim.charAt(i) != '"' && trim.charAt(i) != '\\'; i++) {
                    builder.append(trim.charAt(i));
                }
                if (builder.length() > 0) {
                    return builder.toString();
                }
            }
        }
        return "";
    }

    public final void bindRun(GlyphRun glyphRun) {
        char[] text = glyphRun.text;
        AlertDialogWrapper view = runText;
        view.target = text;
        view.value = glyphRun.length;
    }

    public final void prepareRun(int index, GlyphRun glyphRun) {
        LineTable table = this.lineTable;
        GlyphRun run;
        if (glyphRun == null) {
            run = (GlyphRun) table.lines.get(index);
        } else {
            run = glyphRun;
        }
        int length = run.length;
        bindRun(run);
        if (run.prepared) {
            return;
        }
        run.prepared = true;
        AlertDialogWrapper view = runText;
        int scan = 0;
        int closedCount = 0;
        int hidden = 0;
        int result;
        while (true) {
            if (scan >= length) {
                result = -closedCount;
                break;
            }
            char c = ((char[]) view.target)[scan];
            if (c < ' ') {
                if (c != '\u0001' && c != '\u0002') {
                    if (c != '\u0003' && c != '\u0004') {
                        if (c == '\u000b') {
                            if (hasVisibleText()) {
                                hidden = 1;
                            }
                        } else if (c == '\f') {
                            if (hasVisibleText()) {
                                hidden = 0;
                            }
                        } else if (c == '\u000e') {
                            hidden = 1;
                        } else if (c == '\u000f') {
                            closedCount++;
                            hidden = 0;
                        }
                    } else {
                        closedCount++;
                        hidden = 0;
                    }
                } else {
                    hidden = 1;
                }
            } else {
                int kind = c & 0xfc00;
                if (kind != 58368 && kind != 60416 && hidden == 0 && !CharTypes.isBlank(c)) {
                    result = 1;
                    break;
                }
            }
            scan++;
        }
        if (result <= 0) {
            if (index == 0) {
                if (table.lines.size() > 1) {
                    ((GlyphRun) table.lines.get(1)).extFlags &= ~0x20000000000000L;
                }
            } else {
                int inHidden = 0;
                for (int k = 0; k < length; k++) {
                    char[] chars = (char[]) view.target;
                    char c = chars[k];
                    if (c < ' ') {
                        if (c != '\u0001' && c != '\u0002') {
                            if (c == '\u0003' || c == '\u0004') {
                                inHidden = 0;
                                continue;
                            }
                            if (c == '\u000b') {
                                if (!hasVisibleText()) {
                                    continue;
                                }
                            } else {
                                if (c == '\f') {
                                    if (!hasVisibleText()) {
                                        continue;
                                    }
                                    inHidden = 0;
                                    continue;
                                }
                                if (c != '\u000e') {
                                    if (c != '\u000f') {
                                        continue;
                                    }
                                    inHidden = 0;
                                    continue;
                                }
                            }
                        }
                        inHidden = 1;
                    } else {
                        int kind = c & 0xfc00;
                        if (kind != 58368 && kind != 60416 && inHidden == 0) {
                            if (result != 0) {
                                if (c == '\n' || !CharTypes.isBlank(c)) {
                                    break;
                                }
                                ((char[]) view.target)[k] = '\0';
                            } else {
                                chars[k] = '\0';
                            }
                        }
                    }
                }
            }
        }
        for (int k = 0; k < length; k++) {
            char[] chars = (char[]) view.target;
            char c = chars[k];
            if (c != '\u2011') {
                if (c == '\u3000') {
                    chars[k] = ' ';
                }
            } else {
                chars[k] = '-';
            }
        }
        if (options.adjustMarkers) {
            int anchor = -3;
            for (int k = 0; k < length; k++) {
                char[] chars = (char[]) view.target;
                char c = chars[k];
                if (c == '\u0001' && k > 0) {
                    char prev = chars[k - 1];
                    if (prev != ' ' && prev != '(' && prev != '[' && prev != '{') {
                        anchor = -2;
                    }
                }
                if (anchor != -3) {
                    int kind = c & 0xfc00;
                    if (kind != 60416) {
                        if (kind == 58368) {
                            long style = c;
                            if ((0x18L & style) == 0L) {
                                long sizeBits = style & 0x3cL;
                                if (sizeBits != 4L) {
                                    if (anchor > 0) {
                                        chars[anchor] = (char) (int) (chars[anchor] | 8L);
                                        chars[k] = (char) (int) (chars[k] & ~8L);
                                    }
                                    continue;
                                }
                                if (anchor != -2 && anchor <= 0 || sizeBits != 4L) {
                                    continue;
                                }
                                anchor = k;
                                continue;
                            }
                        } else {
                            if (anchor <= 0 || c == '\0' || c == '[' || c == ']' || c == '{' || c == '}') {
                                continue;
                            }
                            switch (c) {
                                case '(':
                                case ')':
                                case '*':
                                    continue;
                                default:
                                    switch (c) {
                                        case '0':
                                        case '1':
                                        case '2':
                                        case '3':
                                        case '4':
                                        case '5':
                                        case '6':
                                        case '7':
                                        case '8':
                                        case '9':
                                            continue;
                                        default:
                                            break;
                                    }
                                    break;
                            }
                        }
                        anchor = -3;
                    }
                }
            }
        }
        if ((run.flags & 0x400L) == 0L && (run.extFlags & 0xc0000000000000L) == 0L) {
            // a leading bullet or dash is followed by a single non-breaking space
            int pos;
            for (pos = 0; pos < length; pos++) {
                char c = ((char[]) view.target)[pos];
                if (Character.getType(c) == 12) {
                    ((char[]) view.target)[pos] = '\0';
                } else if (c >= ' ') {
                    int kind = c & 0xfc00;
                    if (kind != 58368 && kind != 60416) {
                        if (c == '\u2022') {
                            pos++;
                            break;
                        }
                        if (Character.getType(c) == 20) {
                            ((char[]) view.target)[pos] = '\u2014';
                            pos++;
                            break;
                        }
                        return;
                    }
                }
            }
            for (; pos < length; pos++) {
                char c = ((char[]) view.target)[pos];
                if (Character.getType(c) == 12) {
                    ((char[]) view.target)[pos] = '\u00a0';
                    pos++;
                    break;
                }
                if (c >= ' ') {
                    int kind = c & 0xfc00;
                    if (kind != 58368 && kind != 60416) {
                        return;
                    }
                }
            }
            for (; pos < length; pos++) {
                char c = ((char[]) view.target)[pos];
                if (Character.getType(c) == 12) {
                    ((char[]) view.target)[pos] = '\0';
                } else if (c >= ' ') {
                    int kind = c & 0xfc00;
                    if (kind != 58368 && kind != 60416) {
                        return;
                    }
                }
            }
        }
    }

    public final String resolveExternalLink(String target) {
        int length = target.length();
        int i = 1;
        if (length > 1 && target.charAt(0) == '?') {
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            for (; i < target.length() && target.charAt(i) != '.'; i++) {
                builder.append(target.charAt(i));
            }
            if (builder.length() > 0) {
                int number = Numbers.parse(10, builder.toString());
                if (number < 0) {
                    StringPair entry = lookupEntry(-number);
                    if (entry != null) {
                        String href = entry.second;
                        if (href.length() > 0 && href.charAt(0) != '#') {
                            return ArchiveContents.resolve(entry.first, href);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final ImageState findImage(int id) {
        ArrayList images = this.images;
        if (images == null) {
            return null;
        }
        for (int i = 0; i < images.size(); i++) {
            if (((ImageState) images.get(i)).id == id) {
                return (ImageState) images.get(i);
            }
        }
        return null;
    }

    public final String getText(int start, int end) {
        if (start >= 0) {
            LineTable table = this.lineTable;
            if (end <= table.totalLength) {
                if (start > end) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                int lineIndex = table.findLine(start);
                int hidden = 0;
                int inRange = 0;
                while (true) {
                    GlyphRun run = (GlyphRun) table.lines.get(lineIndex);
                    bindRun(run);
                    for (int pos = 0; pos < run.length; pos++) {
                        char c = ((char[]) runText.target)[pos];
                        int absolute = run.start + pos;
                        if (absolute >= start && absolute <= end) {
                            inRange = 1;
                        } else {
                            inRange = 0;
                        }
                        if (c != '\u00ad') {
                            int kind = 0xfc00 & c;
                            if (kind != 58368 && kind != 60416) {
                                if (c < ' ') {
                                    if (c != '\u0001') {
                                        if (c != '\u0002') {
                                            if (c == '\u0003' || c == '\u0004') {
                                                hidden = 0;
                                                continue;
                                            }
                                            if (c != '\u000e') {
                                                if (c == '\u000f') {
                                                    hidden = 0;
                                                    continue;
                                                }
                                                switch (c) {
                                                    case '\n':
                                                        {
                                                            builder.append(' ');
                                                            continue;
                                                        }
                                                    case '\u000b':
                                                        if (hasVisibleText()) {
                                                            break;
                                                        }
                                                        continue;
                                                    case '\f':
                                                        if (hasVisibleText()) {
                                                            hidden = 0;
                                                        }
                                                        continue;
                                                    default:
                                                        continue;
                                                }
                                            }
                                        } else if (inRange != 0) {
                                            builder.append('*');
                                        }
                                    }
                                    hidden = 1;
                                } else if (hidden == 0 && inRange != 0) {
                                    if (c == ' ') {
                                        if (absolute < end) {
                                            if (builder.length() > 0 && builder.charAt(builder.length() - 1) > ' ') {
                                                builder.append(c);
                                            }
                                            continue;
                                        }
                                    } else {
                                        if (c == '\u0301') {
                                            continue;
                                        }
                                        builder.append(c);
                                        if (!CharTypes.isStandaloneChar(c) || run.start + pos < end) {
                                            continue;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (run.start + run.length >= end) {
                        return builder.length() > 0 ? builder.toString() : null;
                    }
                    if (inRange != 0) {
                        builder.append("\r\n");
                    }
                    lineIndex++;
                }
            }
        }
        return null;
    }

    public final String getWordsText(int start, int end, boolean normalize) {
        if (start >= 0) {
            LineTable table = this.lineTable;
            if (end <= table.totalLength) {
                if (start > end) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                int lineIndex = table.findLine(start);
                int hidden = 0;
                int inRange = 0;
                while (true) {
                    GlyphRun run = (GlyphRun) table.lines.get(lineIndex);
                    bindRun(run);
                    for (int pos = 0; pos < run.length; pos++) {
                        char c = ((char[]) runText.target)[pos];
                        int absolute = run.start + pos;
                        if (absolute >= start) {
                            inRange = 1;
                        } else {
                            inRange = 0;
                        }
                        if (c != '\u00ad') {
                            int kind = 0xfc00 & c;
                            if (kind != 58368 && kind != 60416) {
                                if (c < ' ') {
                                    if (c != '\u0001') {
                                        if (c != '\u0002') {
                                            if (c == '\u0003' || c == '\u0004') {
                                                hidden = 0;
                                                continue;
                                            }
                                            if (c != '\u000e') {
                                                if (c == '\u000f') {
                                                    hidden = 0;
                                                    continue;
                                                }
                                                switch (c) {
                                                    case '\n':
                                                        {
                                                            builder.append(' ');
                                                            continue;
                                                        }
                                                    case '\u000b':
                                                        if (hasVisibleText()) {
                                                            break;
                                                        }
                                                        continue;
                                                    case '\f':
                                                        if (hasVisibleText()) {
                                                            hidden = 0;
                                                        }
                                                        continue;
                                                    default:
                                                        continue;
                                                }
                                            }
                                        } else if (inRange != 0) {
                                            builder.append('*');
                                        }
                                    }
                                    hidden = 1;
                                } else if (hidden == 0) {
                                    if (inRange != 0) {
                                        if (c == ' ') {
                                            if (absolute < end) {
                                                if (builder.length() > 0 && builder.charAt(builder.length() - 1) > ' ') {
                                                    builder.append(c);
                                                }
                                                continue;
                                            }
                                        } else {
                                            if (c == '\u0301') {
                                                continue;
                                            }
                                            builder.append(c);
                                            if (!CharTypes.isStandaloneChar(c) || run.start + pos < end) {
                                                continue;
                                            }
                                        }
                                        break;
                                    }
                                    // before the range only the word containing the start is kept
                                    if (c != ' ' && !CharTypes.isStandaloneChar(c)) {
                                        if (c != '\u0301') {
                                            builder.append(c);
                                        }
                                    } else {
                                        builder.setLength(0);
                                    }
                                }
                            }
                        }
                    }
                    if (run.start + run.length >= end) {
                        if (builder.length() > 0 && normalize) {
                            StringBuilder cleaned = new StringBuilder();
                            cleaned.setLength(0);
                            for (int k = 0; k < builder.length(); k++) {
                                if (builder.charAt(k) != '\u0301') {
                                    if (CharTypes.isLetterOrDigit(builder.charAt(k))) {
                                        cleaned.append(builder.charAt(k));
                                    } else {
                                        char charAt = builder.charAt(k);
                                        if (charAt != '\'' && charAt != '-' && charAt != '`' && charAt != '\u02bc'
                                                && charAt != '\u2019') {
                                            switch (charAt) {
                                                case '\u2010':
                                                case '\u2011':
                                                case '\u2012':
                                                    break;
                                                default:
                                                    {
                                                        if (cleaned.length() >= 1
                                                                && cleaned.charAt(cleaned.length() - 1) == ' ') {
                                                            continue;
                                                        }
                                                        cleaned.append(' ');
                                                        continue;
                                                    }
                                            }
                                        }
                                        cleaned.append(builder.charAt(k));
                                    }
                                }
                            }
                            builder.setLength(0);
                            if (cleaned.length() > 0) {
                                builder.append(cleaned.toString().trim());
                            }
                        }
                        return builder.length() > 0 ? builder.toString() : null;
                    }
                    if (inRange != 0) {
                        builder.append("\r\n");
                    }
                    lineIndex++;
                }
            }
        }
        return null;
    }

    public final char currentStyleChar() {
        ElementStack stack = this.styleStack;
        return (char) (int) ((((AnimationState[]) stack.entries)[stack.current].stateFlags & 0x3ffL) + 58368L);
    }

    public boolean hasOpenSegments() {
        return openSegments;
    }

    public final void incrementNesting() {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        long extFlags = entry.extFlags;
        long nesting = (0xf00000000000000L & extFlags) >> 56;
        entry.extFlags = extFlags & 0xf0ffffffffffffffL | (nesting < 15L ? nesting + 1L : nesting) << 56;
    }

    public void open(LoadRequest request, ArchiveContents source, Attributes3 options) {
        this.source = source;
        this.options = options;
        long flags = options.defaults.styleFlags;
        AnimationState root = ((AnimationState[]) styleStack.entries)[0];
        root.stateFlags = 6553600L;
        root.extFlags = flags;
        lineTable.totalLength = 0;
    }

    public final boolean hasVisibleText() {
        int pos = 0;
        int hidden = 0;
        while (true) {
            AlertDialogWrapper view = runText;
            if (pos >= view.value) {
                return false;
            }
            char c = ((char[]) view.target)[pos];
            if (c < ' ') {
                if (c != '\u0001' && c != '\u0002') {
                    if (c != '\u0003' && c != '\u0004') {
                        if (c == '\u000b') {
                            hidden = 1;
                        } else if (c != '\f') {
                            if (c == '\u000e') {
                                hidden = 1;
                            } else if (c == '\u000f') {
                                hidden = 0;
                            }
                        } else {
                            hidden = 0;
                        }
                    } else {
                        hidden = 0;
                    }
                } else {
                    hidden = 1;
                }
            } else {
                int kind = 0xfc00 & c;
                if (kind != 58368 && kind != 60416 && hidden == 0 && c > ' ') {
                    return true;
                }
            }
            pos++;
        }
    }

    public final int countListPrefix(int mode, int start) {
        AlertDialogWrapper view = runText;
        int extra = 0;
        if (mode == 0) {
            int count = 0;
            char c;
            while (true) {
                int limit = view.value;
                if (start >= limit) {
                    return 0;
                }
                c = ((char[]) view.target)[start];
                if (c != '\0') {
                    break;
                }
                count++;
                if (start == --limit) {
                    return 0;
                }
                start++;
            }
            if (CharTypes.isNumeral(c)) {
                int next;
                for (; start < view.value; start = next) {
                    char[] chars = (char[]) view.target;
                    next = start + 1;
                    if (!CharTypes.isNumeral(chars[start])) {
                        break;
                    }
                    count++;
                }
                return count;
            }
            return 0;
        }
        if (mode == 1 || mode == 2) {
            int count = 0;
            while (true) {
                int limit = view.value;
                if (start >= limit) {
                    break;
                }
                char c = ((char[]) view.target)[start];
                if (c == '\0') {
                    count++;
                    if (start == --limit) {
                        return 0;
                    }
                } else {
                    if (c != '\u00a0' && c != ' ') {
                        if (Character.isUpperCase(c)) {
                            count++;
                            start++;
                            break;
                        }
                        return 0;
                    }
                    count++;
                    if (start == --limit) {
                        return 0;
                    }
                }
                start++;
            }
            char c;
            while (true) {
                int limit = view.value;
                if (start >= limit) {
                    return count;
                }
                c = ((char[]) view.target)[start];
                if (c != '\0') {
                    break;
                }
                extra++;
                if (start == --limit) {
                    return count;
                }
                start++;
            }
            if (CharTypes.isNumeral(c)) {
                count = count + extra + 1;
            }
            return count;
        }
        return 0;
    }

    public void markBreak() {
        ElementStack stack = this.styleStack;
        ((AnimationState[]) stack.entries)[stack.current].extFlags |= 0x10000000000000L;
        if (state.echoSpaces) {
            fieldBuffer.append(' ');
        }
    }

    public void flushLine() {
        LineBuffer buffer = lineBuffer;
        int length = buffer.length;
        FileState fileState = state;
        if (length != 0) {
            boolean keep = buffer.keep;
            ElementStack stack = this.styleStack;
            LineTable table = this.lineTable;
            if (keep) {
                if (table.nesting > 0 && currentImage.mode != 1) {
                    throw null;
                }
                GlyphRun run = new GlyphRun();
                run.text = null;
                run.prepared = false;
                run.depth = 0;
                run.index = buffer.index;
                run.level = buffer.level;
                run.start = buffer.start;
                run.flags = buffer.flags;
                run.extFlags = buffer.extFlags;
                run.style = buffer.style;
                run.anchor = buffer.anchor;
                run.anchorType = buffer.anchorType;
                run.text = new char[length];
                System.arraycopy(buffer.chars, 0, run.text, 0, length);
                run.length = buffer.length;
                run.depth = table.nesting;
                table.lines.add(run);
                for (int level = stack.current; level >= 0; level--) {
                    ((AnimationState[]) stack.entries)[level].extFlags &= ~0x300000001fc000L;
                }
                AnimationState[] entries = (AnimationState[]) stack.entries;
                int level = stack.current;
                if ((entries[level].stateFlags & 0x200000000L) == 0L) {
                    for (; level >= 0; level--) {
                        ((AnimationState[]) stack.entries)[level].extFlags &= 0xbfffffffffffffffL;
                    }
                }
            } else {
                stack.depth = stack.savedDepth;
                table.totalLength -= length;
                buffer.length = 0;
            }
        }
        buffer.length = 0;
        buffer.keep = false;
        if (fileState.echoSpaces) {
            fieldBuffer.append(' ');
        }
    }

    public final void finishLoading() {
        source.finish();
        boolean paging = options.paging;
        int minLevel = 100;
        largeDocument = paging && declaredSize > 100;
        ArrayList bookmarks = this.bookmarks;
        if (bookmarks.size() > 0) {
            for (int k = 0; k < bookmarks.size(); k++) {
                if (((BookmarkEntry) bookmarks.get(k)).level < minLevel) {
                    minLevel = ((BookmarkEntry) bookmarks.get(k)).level;
                }
            }
            if (minLevel != 0) {
                for (int k = 0; k < bookmarks.size(); k++) {
                    ((BookmarkEntry) bookmarks.get(k)).level -= minLevel;
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            for (int k = 0; k < bookmarks.size(); k++) {
                BookmarkEntry entry = (BookmarkEntry) bookmarks.get(k);
                builder.setLength(0);
                builder.append(entry.text);
                // drop hidden sections
                int hidden = 0;
                for (int pos = 0; pos < builder.length(); pos++) {
                    if (builder.charAt(pos) == '\u0002' || builder.charAt(pos) == '\u0001'
                            || builder.charAt(pos) == '\u000e') {
                        hidden = 1;
                    }
                    while (hidden != 0 && pos < builder.length()) {
                        if (builder.charAt(pos) == '\u0003' || builder.charAt(pos) == '\u0004'
                                || builder.charAt(pos) == '\u000f') {
                            hidden = 0;
                        }
                        builder.deleteCharAt(pos);
                    }
                }
                for (int pos = 0; pos < builder.length(); pos++) {
                    if ((builder.charAt(pos) & 0xf400) != 58368 && builder.charAt(pos) >= ' ') {
                        if (builder.charAt(pos) == '\u00a0') {
                            builder.setCharAt(pos, ' ');
                        }
                    } else {
                        builder.setCharAt(pos, '\0');
                    }
                }
                int pos = builder.length() - 1;
                while (pos >= 0) {
                    if (builder.charAt(pos) != '\0' && builder.charAt(pos) != '\u00ad') {
                        pos--;
                        continue;
                    }
                    builder.deleteCharAt(pos);
                    pos--;
                }
                for (int p = 0; p < builder.length(); p++) {
                    while (builder.charAt(p) == ' ') {
                        int next = p + 1;
                        if (next >= builder.length() || builder.charAt(next) != ' ') {
                            break;
                        }
                        builder.deleteCharAt(p);
                    }
                }
                while (builder.length() > 0 && builder.charAt(0) == ' ') {
                    builder.deleteCharAt(0);
                }
                while (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                entry.text = builder.toString();
            }
        }
        updateOpenSegments();
        ArrayList segments = this.segments;
        if (segments.size() > 0) {
            LineTable table = this.lineTable;
            if (table.complete) {
                // open segments end where the next one begins, or at the end of the text
                for (int k = 0; k < segments.size(); k++) {
                    SegmentInfo segment = (SegmentInfo) segments.get(k);
                    if (segment.third == 1 && segment.second == -1) {
                        int next = k + 1;
                        SegmentInfo closing = null;
                        int sameStart = 0;
                        while (true) {
                            int closed;
                            if (next < segments.size()) {
                                closing = (SegmentInfo) segments.get(next);
                                if (closing.first == segment.first) {
                                    sameStart++;
                                    if (closing.second == -1) {
                                        next++;
                                        continue;
                                    }
                                    closed = 1;
                                } else {
                                    if (closing.third != 1) {
                                        next++;
                                        continue;
                                    }
                                    closed = 0;
                                }
                            } else {
                                closed = 0;
                            }
                            if (closing == null) {
                                ((SegmentInfo) segments.get(k)).second = table.totalLength;
                                break;
                            }
                            for (int m = k; m <= k + sameStart; m++) {
                                if (closing.third == 1) {
                                    ((SegmentInfo) segments.get(k)).second = closed != 0 ? closing.second : closing.first;
                                } else {
                                    ((SegmentInfo) segments.get(k)).second = table.totalLength;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void updateOpenSegments() {
        int i = 0;
        openSegments = false;
        if (lineTable.complete) {
            ArrayList segments = this.segments;
            if (segments.size() > 0) {
                for (; i < segments.size(); i++) {
                    if (((SegmentInfo) segments.get(i)).third == 1) {
                        openSegments = true;
                        return;
                    }
                }
            }
        }
    }

    public final void setCodePage(int requested, boolean buildMap) {
        int normalized = CharTypes.normalizeCodePage(requested);
        if (normalized == this.codePage) {
            return;
        }
        this.codePage = normalized;
        this.charTable = CharTypes.charTableFor(normalized);
        doubleByteMap = null;
        if (buildMap) {
            int codePage = this.codePage;
            if (codePage == 932 || codePage == 936 || codePage == 949 || codePage == 950) {
                // bit 0x10000 marks byte pairs that decode as one double-byte character
                doubleByteMap = new int[65536];
                DualLockCounter cursor = new DualLockCounter(0, 3);
                for (int code = 0; code <= 65535; code++) {
                    byte[] bytes = {(byte) (code & 0xff), (byte) (code >> 8 & 0xff)};
                    cursor.count = 0;
                    char decoded = CharTypes.decode(codePage, bytes, cursor);
                    doubleByteMap[code] = decoded;
                    if (cursor.count > 1) {
                        doubleByteMap[code] |= 0x10000;
                    }
                }
            }
        }
    }

    public final void addStateFlags(long flags) {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.stateFlags = flags | entry.stateFlags;
    }

    public final void addExtFlags(long flags) {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.extFlags = flags | entry.extFlags;
    }

    public final void addFlags(long flags) {
        FileState fileState = state;
        fileState.flags = flags | fileState.flags;
    }

    public final void addFlagsAndRefresh(long flags) {
        FileState fileState = state;
        fileState.refresh();
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.stateFlags = flags | entry.stateFlags;
        if (lineBuffer.length != 0) {
            appendRaw(currentStyleChar(), false);
        }
        fileState.appliedPosition = fileState.currentPosition;
    }

    public final void appendChar(char c) {
        FileState fileState = state;
        fileState.appending = true;
        appendRaw(c, false);
        fileState.appending = false;
    }

    public final void addAnnotation(BookmarkEntry entry) {
        if (entry.level > 9) {
            entry.level = 9;
        }
        ArrayList bookmarks = this.bookmarks;
        if (bookmarks.size() > 0) {
            BookmarkEntry last = (BookmarkEntry) LayoutUtils.lastFrom(1, bookmarks);
            if (last.text.contentEquals(entry.text) && last.level == entry.level && entry.position - last.position < 1024) {
                return;
            }
        }
        bookmarks.add(entry);
    }

    public final void appendString(String str, boolean raw) {
        int length = str.length();
        FileState fileState = state;
        fileState.appending = true;
        for (int i = 0; i < length; i++) {
            appendRaw(str.charAt(i), raw);
        }
        fileState.appending = false;
    }

    public final void appendBuilder(StringBuilder builder, boolean raw) {
        int length = builder.length();
        FileState fileState = state;
        fileState.appending = true;
        for (int i = 0; i < length; i++) {
            appendRaw(builder.charAt(i), raw);
        }
        fileState.appending = false;
    }

    public final void addField(String name) {
        SegmentInfo segment = SegmentInfo.create(lineTable.totalLength, state.inField ? 1 : 0, name);
        segments.add(segment);
    }

    public final void clearAll() {
        lineTable.lines.clear();
        linkedItems.clear();
        images.clear();
        segments.clear();
        bookmarks.clear();
        searchResults.clear();
    }

    @Override
    public final void finalize() throws Throwable {
        clearAll();
        runText.target = null;
        super.finalize();
    }

    public final void removeStateFlags(long flags) {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.stateFlags = ~flags & entry.stateFlags;
    }

    public final void removeExtFlags(long flags) {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.extFlags = ~flags & entry.extFlags;
    }

    public final void removeFlags(long flags) {
        FileState fileState = state;
        fileState.flags = ~flags & fileState.flags;
    }

    public final void removeFlagsAndRefresh(long flags) {
        FileState fileState = state;
        fileState.refresh();
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        entry.stateFlags = ~flags & entry.stateFlags;
        if (lineBuffer.length != 0) {
            appendRaw(currentStyleChar(), false);
        }
        fileState.appliedPosition = fileState.currentPosition;
    }

    public final void markLastField() {
        ArrayList segments = this.segments;
        if (segments.size() > 0) {
            SegmentInfo last = (SegmentInfo) LayoutUtils.lastFrom(1, segments);
            if (last.third == 1 && last.second == -1) {
                ((SegmentInfo) LayoutUtils.lastFrom(1, segments)).second = lineTable.totalLength;
            }
        }
    }

    public void applyEvent(LayoutEvent event) {}

    public final void decrementNesting() {
        ElementStack stack = this.styleStack;
        AnimationState entry = ((AnimationState[]) stack.entries)[stack.current];
        long extFlags = entry.extFlags;
        long nesting = (0xf00000000000000L & extFlags) >> 56;
        entry.extFlags = extFlags & 0xf0ffffffffffffffL | (nesting > 0L ? nesting - 1L : nesting) << 56;
    }

    public final int search(String pattern) {
        ArrayList results = this.searchResults;
        results.clear();
        if (pattern == null) {
            return 1;
        }
        LineTable table = this.lineTable;
        if (table.totalLength < 1) {
            return 1;
        }
        StringBuilder builder = new StringBuilder(pattern);
        if (builder.length() >= 32) {
            return 2;
        }
        int pos = 0;
        int significant = 0;
        for (int k = 0; k < builder.length(); k++) {
            char charAt = builder.charAt(k);
            if (charAt == '?') {
                // wildcard
                builder.setCharAt(k, '\b');
            } else {
                if (!CharTypes.isLetterOrDigit(charAt) && Character.getType(charAt) != 27) {
                    if (9 != Character.getType((int) charAt)) {
                        switch (Character.getType((int) charAt)) {
                            case 20:
                            case 21:
                            case 22:
                            case 24:
                            case 25:
                            case 26:
                            case 29:
                            case 30:
                                builder.setCharAt(k, '.');
                                break;
                            default:
                                builder.setCharAt(k, ' ');
                                continue;
                        }
                    }
                } else {
                    builder.setCharAt(k, Character.toLowerCase(charAt));
                }
                significant++;
            }
        }
        if (significant < 2) {
            return 2;
        }
        int lastIndex = builder.length() - 1;
        char lastChar = builder.charAt(lastIndex);
        // ring buffers of the last 32 normalized characters and their positions
        char[] ring = new char[32];
        int[] positions = new int[32];
        int lineIndex = table.findLine(0);
        ArrayList lines = table.lines;
        GlyphRun run = (GlyphRun) lines.get(lineIndex);
        bindRun(run);
        int prefix = 0 - run.start;
        int hidden = 0;
        AlertDialogWrapper view;
        while (true) {
            view = runText;
            if (pos >= prefix) {
                break;
            }
            char c = ((char[]) view.target)[pos];
            if (c < ' ') {
                if (c != '\u0001' && c != '\u0002') {
                    if (c != '\u0003' && c != '\u0004') {
                        if (c == '\u000e') {
                            hidden = 1;
                        } else if (c == '\u000f') {
                            hidden = 0;
                        }
                    } else {
                        hidden = 0;
                    }
                } else {
                    hidden = 1;
                }
            }
            pos++;
        }
        int result = 2;
        int ringPos = 0;
        while (true) {
            if (pos == 0 && Character.getType(ring[ringPos - 1 & 0x1f]) != 12) {
                int slot = ringPos & 0x1f;
                ring[slot] = ' ';
                positions[slot] = run.start + pos;
                ringPos++;
            }
            for (; pos < view.value; pos++) {
                char c = ((char[]) view.target)[pos];
                if (c < ' ') {
                    if (c == '\u0001' || c == '\u0002') {
                        hidden = 1;
                        continue;
                    }
                    if (c == '\u0003' || c == '\u0004') {
                        hidden = 0;
                        continue;
                    }
                    if (c != '\u0007') {
                        if (c != '\u000b') {
                            if (c == '\f') {
                                hidden = 0;
                                continue;
                            }
                            if (c != '\u000e') {
                                if (c != '\u000f') {
                                    continue;
                                }
                                hidden = 0;
                                continue;
                            }
                        }
                        hidden = 1;
                        continue;
                    }
                    c = ' ';
                } else {
                    int kind = c & 0xfc00;
                    if (kind == 58368 || kind == 60416 || hidden != 0) {
                        continue;
                    }
                }
                char folded;
                if (!CharTypes.isWordChar(c) && Character.getType(c) != 27) {
                    switch (Character.getType((int) c)) {
                        case 20:
                        case 21:
                        case 22:
                        case 24:
                        case 25:
                        case 26:
                        case 29:
                        case 30:
                            folded = '.';
                            break;
                        default:
                            if (Character.getType(c) != 12 || Character.getType(ring[ringPos - 1 & 0x1f]) == 12) {
                                continue;
                            }
                            folded = ' ';
                            break;
                    }
                } else {
                    folded = Character.toLowerCase(c);
                }
                int slot = ringPos & 0x1f;
                ring[slot] = folded;
                positions[slot] = run.start + pos;
                if (folded == lastChar || lastChar == '\b') {
                    for (int back = 1; back <= lastIndex; back++) {
                        int prevSlot = ringPos - back & 0x1f;
                        char prevChar = ring[prevSlot];
                        int patternIndex = lastIndex - back;
                        if (prevChar != builder.charAt(patternIndex) && builder.charAt(patternIndex) != '\b') {
                            break;
                        }
                        if (back == lastIndex) {
                            SearchHit hit = new SearchHit();
                            int hitStart = positions[prevSlot];
                            hit.start = hitStart;
                            hit.end = positions[slot];
                            int runStart = run.start;
                            if (hitStart >= runStart) {
                                buildSnippet(hit, runStart, lineIndex, lineIndex);
                            } else {
                                buildSnippet(hit, 0, table.findLine(hitStart), lineIndex);
                            }
                            results.add(hit);
                            result = 1;
                        }
                    }
                }
                ringPos++;
            }
            lineIndex++;
            if (lineIndex == lines.size()) {
                return result;
            }
            run = (GlyphRun) lines.get(lineIndex);
            bindRun(run);
            pos = 0;
        }
    }

    public final int fillCache(int position, TextSlice slice, LineCache cache, int owner, RenderOptions render) {
        int pageStart = position & ~0xffff;
        int currentOwner = cache.owner;
        int[] ends = cache.ends;
        if (owner != currentOwner) {
            ends[1] = -1;
            ends[0] = -1;
            cache.owner = owner;
        }
        int active = cache.active;
        int[] starts = cache.starts;
        int activeStart = starts[active];
        long[][] attrSets = cache.attrs;
        char[][] charSets = cache.chars;
        int cachedEnd;
        if (activeStart != pageStart || (cachedEnd = ends[active]) <= activeStart) {
            int other = 1 - active;
            cache.active = other;
            int otherStart = starts[other];
            if (otherStart != pageStart || (cachedEnd = ends[other]) <= otherStart) {
                if (charSets[other] == null) {
                    charSets[other] = new char[65536];
                }
                if (attrSets[other] == null) {
                    attrSets[other] = new long[65536];
                }
                starts[other] = pageStart;
                char[] chars = charSets[other];
                long[] attrs = attrSets[other];
                int capitalMode = render.capitalMode;
                LineTable table = this.lineTable;
                int lineIndex = table.findLine(pageStart);
                ArrayList lines = table.lines;
                GlyphRun run = (GlyphRun) lines.get(lineIndex);
                prepareRun(lineIndex, run);
                long runFlags = run.flags;
                long attr = (long) lineIndex << 40 | 0x8000L | ((runFlags & 0x2000000L) != 0L ? runFlags & 0xfff03ffL : runFlags);
                int prefixLength = pageStart - run.start;
                long savedAttr = 0L;
                int pos = 0;
                int keepCount = 0;
                int hidden = 0;
                AlertDialogWrapper view;
                // replay the part of the first run before the page to get the current attributes
                while (true) {
                    view = runText;
                    if (pos >= prefixLength) {
                        break;
                    }
                    char c = ((char[]) view.target)[pos];
                    if (c < ' ') {
                        if (keepCount > 0) {
                            keepCount--;
                        }
                        if (c != '\u0001' && c != '\u0002') {
                            if (c != '\u0003' && c != '\u0004') {
                                if (c == '\u000e') {
                                    hidden = 1;
                                } else if (c != '\u000f') {
                                    switch (c) {
                                        case '\n':
                                            attr |= 0x8000L;
                                            break;
                                        case '\u000b':
                                            if (hasVisibleText()) {
                                                hidden = 1;
                                                break;
                                            }
                                            savedAttr = attr;
                                            attr |= 0x8000L;
                                            break;
                                        case '\f':
                                            if (hasVisibleText()) {
                                                hidden = 0;
                                                break;
                                            }
                                            attr = savedAttr | 0x8000L;
                                            savedAttr = 0L;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    hidden = 0;
                                }
                            } else {
                                hidden = 0;
                            }
                        } else {
                            hidden = 1;
                        }
                    } else {
                        int kind = c & 0xfc00;
                        if (kind == 58368) {
                            attr = (c & 0x3ffL) | (attr & ~0x3ffL);
                        } else if (kind != 60416) {
                            if ((attr & 0x8000L) != 0L && hidden == 0 && kind != 58368 && kind != 60416
                                    && (c > ' ' || c == '\u0003' || c == '\u000f')) {
                                long noCaps = run.extFlags & 0x4000000000000000L;
                                if (noCaps == 0L && (attr & 0x3ffL) == 0L && (capitalMode == 1 || (capitalMode != 2 ? capitalMode == 3 : noCaps != 0L))) {
                                    if (Character.isUpperCase(c)
                                            && (pos == -1 || !Character.isUpperCase(((char[]) view.target)[pos + 1]))) {
                                        keepCount = countListPrefix(0, pos + 1);
                                    } else {
                                        if (9 == Character.getType((int) c)) {
                                            keepCount = countListPrefix(0, pos + 1);
                                        } else if (CharTypes.isNumeral(c)) {
                                            keepCount = countListPrefix(1, pos + 1);
                                        } else if (Character.getType(c) == 20) {
                                            keepCount = countListPrefix(2, pos + 1);
                                        }
                                    }
                                }
                                attr = ~(c == '\u000f' ? 0L : 32768L) & attr;
                            } else if (keepCount > 0) {
                                keepCount--;
                            }
                        } else if ((c & 0x200) == 0) {
                            attr = attr & ~0x1ff0000L | ((attr & 0x2000000L) == 0L ? c & 0x1ffL : (c & 0x1ffL) - 20L) << 16;
                        } else {
                            attr = (c & 7L) << 28 | attr & ~0x70000000L;
                        }
                    }
                    pos++;
                }
                int out = 0;
                while (true) {
                    if (pos < view.value) {
                        char c = ((char[]) view.target)[pos];
                        int extra;
                        if (c < ' ') {
                            chars[out] = '\0';
                            switch (c) {
                                case '\u0001':
                                case '\u0002':
                                case '\u000e':
                                    extra = 0;
                                    hidden = 1;
                                    break;
                                case '\u0003':
                                case '\u000f':
                                    chars[out] = c;
                                    extra = 2048;
                                    hidden = 0;
                                    break;
                                case '\u0004':
                                    extra = 0;
                                    hidden = 0;
                                    break;
                                case '\u0007':
                                    chars[out] = c;
                                    extra = 0;
                                    break;
                                case '\n':
                                    attr |= 0x8000L;
                                    extra = 0;
                                    break;
                                case '\u000b':
                                    if (hasVisibleText()) {
                                        extra = 0;
                                        hidden = 1;
                                        break;
                                    }
                                    extra = 0;
                                    savedAttr = attr;
                                    attr |= 0x8000L;
                                    break;
                                case '\f':
                                    if (hasVisibleText()) {
                                        extra = 0;
                                        hidden = 0;
                                        break;
                                    }
                                    attr = savedAttr | 0x8000L;
                                    savedAttr = 0L;
                                    extra = 0;
                                    break;
                                default:
                                    extra = 0;
                                    break;
                            }
                        } else {
                            int kind = c & 0xfc00;
                            if (kind == 60416) {
                                chars[out] = '\0';
                                if ((c & 0x200) == 0) {
                                    attr = attr & ~0x1ff0000L
                                            | ((attr & 0x2000000L) == 0L ? c & 0x1ffL : (c & 0x1ffL) - 20L) << 16;
                                } else {
                                    attr = attr & ~0x70000000L | (c & 7L) << 28;
                                }
                            } else if (kind == 58368) {
                                if ((attr & 4L) != 0L && (c & 4L) == 0L) {
                                    for (int back = out - 1; back >= 0; back--) {
                                        char prevChar = chars[back];
                                        if (prevChar > ' ' || prevChar == '\u0003') {
                                            attrs[back] |= 0x8000000000L;
                                            break;
                                        }
                                    }
                                }
                                attr = attr & ~0x3ffL | c & 0x3ffL;
                                chars[out] = '\0';
                            } else {
                                chars[out] = hidden != 0 ? '\0' : c;
                            }
                            extra = 0;
                        }
                        long value = attrs[out] = extra + attr;
                        if ((attr & 4L) != 0L) {
                            attrs[out] = (attrs[out] = value & ~0x70000000L) | 0x20000000L;
                        }
                        if (keepCount > 0) {
                            attrs[out] = (attrs[out] |= 0x800000000L) & ~3L;
                            if (c != '\u00a0' && c != ' ' || !render.joinSpaces) {
                                if (c == ' ' && render.joinSpaces) {
                                    chars[out] = '\u00a0';
                                }
                            } else {
                                chars[out] = '\0';
                            }
                            keepCount--;
                        }
                        if ((attr & 0x8000L) != 0L && hidden == 0 && chars[out] != '\0'
                                && (c > ' ' || c == '\u0003' || c == '\u000f')) {
                            long noCaps = run.extFlags & 0x4000000000000000L;
                            capitals: {
                                if (noCaps == 0L && (attr & 0x3ffL) == 0L && (capitalMode == 1 || (capitalMode != 2 ? capitalMode == 3 : noCaps != 0L))) {
                                    int type = Character.getType(c);
                                    upperCheck: {
                                        if (type == 1 || type == 3) {
                                            if (pos != -1) {
                                                int nextType = Character.getType(((char[]) view.target)[pos + 1]);
                                                if (nextType == 1 || nextType == 3) {
                                                    break upperCheck;
                                                }
                                            }
                                            attrs[out] = (attrs[out] |= 0x800000000L) & ~3L;
                                            keepCount = countListPrefix(0, pos + 1);
                                            break capitals;
                                        }
                                    }
                                    if (9 == Character.getType((int) c)) {
                                        attrs[out] |= 0x800000000L;
                                        keepCount = countListPrefix(0, pos + 1);
                                    } else if (CharTypes.isNumeral(c)) {
                                        keepCount = countListPrefix(1, pos + 1);
                                        if (keepCount > 0) {
                                            attrs[out] |= 0x800000000L;
                                        }
                                    } else if (Character.getType(c) == 20) {
                                        keepCount = countListPrefix(2, pos + 1);
                                        if (keepCount > 0) {
                                            attrs[out] |= 0x800000000L;
                                        }
                                    }
                                }
                            }
                            attr &= ~(c == '\u000f' ? 0L : 32768L);
                        }
                        long stored = attrs[out];
                        if ((stored & 0x87000081cL) == 0L) {
                            int[] palette = render.palette;
                            if ((attr & 0x80L) == 0L && (attr & 0xc000000L) != 67108864L) {
                                if ((stored & 0x200000000L) == 0L) {
                                    if ((attr & 3L) == 3L) {
                                        if (palette[5] != palette[0]) {
                                            attrs[out] = stored | 0x50000000L;
                                        }
                                    } else if ((attr & 1L) != 0L) {
                                        if (palette[3] != palette[0]) {
                                            attrs[out] = 0x30000000L | stored;
                                        }
                                    } else if ((attr & 2L) != 0L && palette[4] != palette[0]) {
                                        attrs[out] = stored | 0x40000000L;
                                    }
                                }
                            } else if (palette[6] != palette[0]) {
                                attrs[out] = stored | 0x60000000L;
                            }
                        }
                        if (++out != 65536) {
                            pos++;
                            continue;
                        }
                    } else {
                        lineIndex++;
                        if (lineIndex != lines.size()) {
                            run = (GlyphRun) lines.get(lineIndex);
                            prepareRun(lineIndex, run);
                            long nextFlags = run.flags;
                            if ((nextFlags & 0x2000000L) != 0L) {
                                nextFlags &= 0xfff03ffL;
                            }
                            attr = nextFlags | ((long) lineIndex << 40 | 0x8000L);
                            pos = 0;
                            keepCount = 0;
                            continue;
                        }
                    }
                    break;
                }
                ends[other] = out + pageStart;
                int activeIndex = cache.active;
                slice.chars = charSets[activeIndex];
                slice.attrs = attrSets[activeIndex];
                return ends[activeIndex] - pageStart;
            }
            slice.chars = charSets[other];
            slice.attrs = attrSets[other];
        } else {
            slice.chars = charSets[active];
            slice.attrs = attrSets[active];
        }
        return cachedEnd - pageStart;
    }

    public final int detectCodePage(boolean checkUtf16, boolean checkUtf8Bom, boolean scanUtf8, boolean sniff) {
        int offset = 0;
        if (checkUtf16) {
            byte[] bytes = new byte[4];
            this.source.readBytes(bytes, 0, 4);
            char bom = CharTypes.decode(1200, bytes, new DualLockCounter(0, 3));
            if (bom == '\ufeff') {
                return 1200;
            }
            if (bom == '\ufffe') {
                return 1201;
            }
        }
        if (checkUtf8Bom) {
            byte[] bytes = new byte[4];
            this.source.readBytes(bytes, 0, 4);
            if (CharTypes.decode(65001, bytes, new DualLockCounter(0, 3)) == '\ufeff') {
                return 65001;
            }
        }
        if (scanUtf8) {
            byte[] bytes = new byte[4096];
            ArchiveContents src = this.source;
            int size = src.length;
            int start = 16384;
            if (16384 > size) {
                start = size - 4096;
            }
            int read = src.readBytes(bytes, start < 0 ? 0 : start, 4096);
            int pos;
            for (pos = 0; pos < read; pos++) {
                char c = (char) (bytes[pos] & 0xff);
                if (c < '\u0080' || (c & 0xc0) == 192) {
                    break;
                }
            }
            int valid = 1;
            int multiByte = 0;
            // tens digit: sequence length, ones digit: continuation bytes seen
            int expect = 0;
            for (; pos < read && valid != 0; pos++) {
                char c = (char) (bytes[pos] & 0xff);
                invalid: {
                    if (expect != 0) {
                        lastByte: {
                            if (expect != 22) {
                                if (expect != 32) {
                                    if (expect == 33) {
                                        break lastByte;
                                    }
                                    middle: switch (expect) {
                                        case 42:
                                        case 43:
                                            break;
                                        case 44:
                                            break lastByte;
                                        default:
                                            switch (expect) {
                                                case 52:
                                                case 53:
                                                case 54:
                                                    break;
                                                case 55:
                                                    break lastByte;
                                                default:
                                                    switch (expect) {
                                                        case 62:
                                                        case 63:
                                                        case 64:
                                                        case 65:
                                                            break middle;
                                                        case 66:
                                                            break lastByte;
                                                        default:
                                                            continue;
                                                    }
                                            }
                                            break;
                                    }
                                }
                                multiByte++;
                                if ((c & 0xc0) == 128) {
                                    expect++;
                                    continue;
                                }
                                break invalid;
                            }
                        }
                        multiByte++;
                        if ((c & 0xc0) == 128) {
                            expect = 0;
                            continue;
                        }
                    } else {
                        if ((c & 0x80) == 0) {
                            continue;
                        }
                        multiByte++;
                        if ((c & 0xfe) == 252) {
                            expect = 62;
                            continue;
                        }
                        if ((c & 0xfc) == 248) {
                            expect = 52;
                            continue;
                        }
                        if ((c & 0xf8) == 240) {
                            expect = 42;
                            continue;
                        }
                        if ((c & 0xf0) == 224) {
                            expect = 32;
                            continue;
                        }
                        if ((c & 0xe0) == 192) {
                            expect = 22;
                            continue;
                        }
                    }
                }
                valid = 0;
            }
            if (valid != 0 && multiByte > 0) {
                return 65001;
            }
        }
        if (sniff) {
            int length = 8192;
            byte[] bytes = new byte[8192];
            ArchiveContents src = this.source;
            int size = src.length;
            if (size > 12288) {
                offset = 4096;
            }
            if (size < 8192) {
                length = size;
            }
            if (length != 0) {
                int read = src.readBytes(bytes, offset, length);
                try {
                    EncodingSniffer sniffer = new EncodingSniffer();
                    sniffer.feed(read, bytes);
                    sniffer.analyze();
                    String charset = sniffer.charsetName;
                    sniffer.reset();
                    if (charset != null) {
                        return CharTypes.codePageFor(charset, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    public int getKind() {
        return 0;
    }

    public StringPair lookupEntry(int index) {
        return null;
    }

    public final String getWordAt(int start, int end) {
        if (start >= 0) {
            LineTable table = this.lineTable;
            if (end <= table.totalLength) {
                if (start > end) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                int lineIndex = table.findLine(start);
                GlyphRun run = (GlyphRun) table.lines.get(lineIndex);
                bindRun(run);
                int hidden = 0;
                for (int pos = 0; pos < run.length; pos++) {
                    char c = ((char[]) runText.target)[pos];
                    int inRange = run.start + pos >= start ? 1 : 0;
                    if (c != '\u00ad') {
                        int kind = 0xfc00 & c;
                        if (kind != 58368 && kind != 60416) {
                            if (c < ' ') {
                                if (c != '\u0001' && c != '\u0002') {
                                    if (c == '\u0003' || c == '\u0004') {
                                        hidden = 0;
                                        continue;
                                    }
                                    if (c != '\u000e') {
                                        if (c == '\u000f') {
                                            hidden = 0;
                                            continue;
                                        }
                                        switch (c) {
                                            case '\n':
                                                builder.setLength(0);
                                                continue;
                                            case '\u000b':
                                                if (hasVisibleText()) {
                                                    break;
                                                }
                                                continue;
                                            case '\f':
                                                if (hasVisibleText()) {
                                                    hidden = 0;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                hidden = 1;
                            } else if (hidden == 0) {
                                if (inRange != 0) {
                                    if (c == ' ') {
                                        break;
                                    }
                                    if (CharTypes.isLetterOrDigit(c)) {
                                        if (CharTypes.isStandaloneChar(c) && run.start + pos > end) {
                                            break;
                                        }
                                        builder.append(c);
                                    } else if (c != '\'' && c != '\u2019' && c != '\u2032' && c != '-' && c != '\''
                                            && c != '\u0301') {
                                        if (builder.length() > 0) {
                                            break;
                                        }
                                    } else if (c != '\u0301' && builder.length() > 0) {
                                        builder.append(c);
                                    }
                                } else if (CharTypes.isLetterOrDigit(c)) {
                                    if (CharTypes.isStandaloneChar(c)) {
                                        builder.setLength(0);
                                    } else {
                                        builder.append(c);
                                    }
                                } else if (c != '\'' && c != '\u2019' && c != '\u2032' && c != '-' && c != '\''
                                        && c != '\u0301') {
                                    builder.setLength(0);
                                } else if (c != '\u0301' && builder.length() > 0) {
                                    builder.append(c);
                                }
                            }
                        }
                    }
                }
                while (builder.length() > 0 && !CharTypes.isLetterOrDigit(builder.charAt(builder.length() - 1))) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.length() > 0 ? builder.toString() : null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String name = this.name;
        LineTable table = this.lineTable;
        return "\r\n" + name + " " + table.totalLength + " symbols " + table.lines.size() + " paragraph  cp:" + Integer.toString(codePage) + "\r\n";
    }

    public final void buildSnippet(SearchHit hit, int startOffset, int firstLine, int lastLine) {
        StringBuilder builder = new StringBuilder();
        int line = firstLine;
        int hidden = 0;
        int phase = 0;
        int markStart = -1;
        int markEnd = -1;
        while (line <= lastLine) {
            int base;
            if (firstLine == lastLine) {
                line++;
                base = startOffset;
            } else {
                GlyphRun run = (GlyphRun) lineTable.lines.get(line);
                line++;
                bindRun(run);
                base = run.start;
            }
            int pos = 0;
            while (true) {
                AlertDialogWrapper view = runText;
                if (pos >= view.value) {
                    break;
                }
                char c = ((char[]) view.target)[pos];
                step: {
                    if (c < ' ') {
                        if (c == '\u0001' || c == '\u0002') {
                            hidden = 1;
                            break step;
                        }
                        if (c == '\u0003' || c == '\u0004') {
                            hidden = 0;
                            break step;
                        }
                        if (c != '\u0007') {
                            if (c != '\u000b') {
                                if (c == '\f') {
                                    hidden = 0;
                                    break step;
                                }
                                if (c != '\u000e') {
                                    if (c != '\u000f') {
                                        break step;
                                    }
                                    hidden = 0;
                                    break step;
                                }
                            }
                            hidden = 1;
                            break step;
                        }
                        c = ' ';
                    } else {
                        int kind = 0xfc00 & c;
                        if (kind == 58368 || kind == 60416 || hidden != 0) {
                            break step;
                        }
                    }
                    // phase 0: before the context, 1: collecting, 2: done
                    if (phase == 0) {
                        int absolute = base + pos;
                        int limit = hit.start;
                        if (absolute > limit - 35) {
                            if (c != ' ' && pos != 0) {
                                limit -= 8;
                                if (absolute > limit) {
                                    phase = 1;
                                }
                            } else {
                                phase = 1;
                            }
                        }
                    }
                    if (phase == 1) {
                        if (markStart == -1) {
                            int absolute = base + pos;
                            if (absolute >= hit.start) {
                                builder.append('\u0016');
                                markStart = absolute;
                            }
                        }
                        builder.append(c);
                        if (markEnd == -1) {
                            int absolute = base + pos;
                            if (absolute >= hit.end) {
                                builder.append('\u0017');
                                markEnd = absolute;
                            }
                        }
                        int absolute = base + pos;
                        int endLimit = hit.end;
                        if (absolute > endLimit + 35) {
                            if (c != ' ' && pos != 0) {
                                endLimit += 52;
                                if (absolute > endLimit) {
                                    phase = 2;
                                }
                            } else {
                                phase = 2;
                            }
                        }
                    } else if (phase == 2 && line > lastLine) {
                        break;
                    }
                }
                pos++;
            }
        }
        hit.snippet = builder.toString();
    }

    public LinkedItem getLinkedItem(String name) {
        if (name == null) {
            return null;
        }
        if ("*".equalsIgnoreCase(name)) {
            name = defaultLinkName;
            if (name == null) {
                return null;
            }
        }
        int length = name.length();
        int i = 0;
        int index;
        resolved: {
            if (length > 1 && name.charAt(0) == '?') {
                StringBuilder builder = new StringBuilder();
                int pos = 1;
                while (true) {
                    int rest;
                    if (pos < name.length()) {
                        if (name.charAt(pos) != '.') {
                            builder.append(name.charAt(pos));
                            pos++;
                            continue;
                        }
                        rest = pos + 1;
                    } else {
                        rest = -1;
                    }
                    if (builder.length() > 0) {
                        index = Numbers.parse(10, builder.toString());
                        if (index != -1) {
                            String entryName = source.nameAt(index);
                            if (entryName != null) {
                                builder.setLength(0);
                                builder.append(entryName);
                                if (rest >= 0 && rest < name.length() - 1) {
                                    builder.append(name.substring(rest));
                                }
                                name = builder.toString();
                            }
                        }
                        break resolved;
                    }
                    break;
                }
            }
            index = -1;
        }
        ArrayList items = this.linkedItems;
        if (items != null) {
            for (; i < items.size(); i++) {
                if (name.equalsIgnoreCase(((LinkedItem) items.get(i)).name)) {
                    return (LinkedItem) items.get(i);
                }
            }
        }
        LinkedItem item = new LinkedItem();
        item.name = name;
        if (index == -1) {
            index = source.indexOf(name);
        }
        if (index != -1) {
            item.entry = source.entryAt(index);
            item.kind = 2;
        }
        items.add(item);
        return (LinkedItem) items.get(items.size() - 1);
    }

    public final SegmentInfo findSegment(String name) {
        ArrayList segments = this.segments;
        if (segments == null) {
            return null;
        }
        int length = name.length();
        int i = 0;
        if (length > 1 && name.charAt(0) == '?') {
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            int pos = 1;
            while (true) {
                int rest;
                if (pos < name.length()) {
                    if (name.charAt(pos) != '.') {
                        builder.append(name.charAt(pos));
                        pos++;
                        continue;
                    }
                    rest = pos + 1;
                } else {
                    rest = -1;
                }
                if (builder.length() > 0) {
                    int index = Numbers.parse(10, builder.toString());
                    if (index < 0) {
                        StringPair entry = lookupEntry(-index);
                        if (entry != null) {
                            String href = entry.second;
                            if (href.length() <= 0) {
                                break;
                            }
                            char first = href.charAt(0);
                            String base = entry.first;
                            String resolved;
                            if (first != '#') {
                                resolved = ArchiveContents.resolve(base, href);
                            } else {
                                resolved = LayoutUtils.joinPath(base, href);
                            }
                            StringBuilder target = new StringBuilder(resolved);
                            int hashIndex = resolved.indexOf(35);
                            if (hashIndex > 0) {
                                target.delete(hashIndex, target.length());
                            }
                            int entryIndex = source.indexOf(target.toString());
                            if (entryIndex != -1) {
                                target.setLength(0);
                                target.append(source.nameAt(entryIndex));
                                if (hashIndex > 0) {
                                    target.append(resolved.substring(hashIndex));
                                }
                                name = target.toString();
                                break;
                            }
                        }
                        return null;
                    }
                    String entryName = source.nameAt(index);
                    if (entryName != null) {
                        builder.setLength(0);
                        builder.append(entryName);
                        if (rest >= 0 && rest < name.length() - 1) {
                            builder.append(name.substring(rest));
                        }
                        name = builder.toString();
                    }
                }
                break;
            }
        }
        if (segments != null) {
            for (int k = 0; k < segments.size(); k++) {
                if (name.equalsIgnoreCase(((SegmentInfo) segments.get(k)).name)) {
                    return (SegmentInfo) segments.get(k);
                }
            }
            int hashIndex = name.indexOf(35);
            if (hashIndex > 0) {
                String withoutAnchor = name.substring(0, hashIndex);
                for (; i < segments.size(); i++) {
                    if (withoutAnchor.equalsIgnoreCase(((SegmentInfo) segments.get(i)).name)) {
                        return (SegmentInfo) segments.get(i);
                    }
                }
            }
        }
        return null;
    }

    public final String findEnclosingTag(int position, int kind) {
        StringBuilder builder = new StringBuilder();
        LineTable table = this.lineTable;
        if (position < 0 || position >= table.totalLength) {
            return null;
        }
        int kindIndex = LayoutUtils.kindIndex(kind);
        int endMarker;
        int startMarker;
        if (kindIndex != 0) {
            endMarker = 3;
            if (kindIndex != 1) {
                if (kindIndex != 3) {
                    return null;
                }
                startMarker = 14;
                endMarker = 15;
            } else {
                startMarker = 2;
            }
        } else {
            endMarker = 4;
            startMarker = 1;
        }
        int lineIndex = table.findLine(position);
        int collecting = 0;
        // walk backwards: first to the end marker, then collect up to the start marker
        for (; lineIndex >= 0; lineIndex--) {
            GlyphRun run = (GlyphRun) table.lines.get(lineIndex);
            bindRun(run);
            int pos = position - run.start;
            int length = run.length;
            if (pos >= length) {
                pos = length - 1;
            }
            for (; pos >= 0; pos--) {
                AlertDialogWrapper view = runText;
                if (collecting != 0) {
                    if (((char[]) view.target)[pos] == startMarker) {
                        if (builder.length() < 1) {
                            return null;
                        }
                        if (builder.charAt(0) == '#') {
                            builder.delete(0, 1);
                        }
                        if (builder.length() < 1) {
                            return null;
                        }
                        return builder.toString();
                    }
                    if (builder.length() == 0) {
                        builder.append(((char[]) view.target)[pos]);
                    } else {
                        builder.insert(0, ((char[]) view.target)[pos]);
                    }
                } else if (((char[]) view.target)[pos] == endMarker) {
                    collecting = 1;
                }
            }
            if (collecting != 0) {
                return null;
            }
        }
        return null;
    }

    public int getPageOf(int position) {
        return 0;
    }

    public abstract void appendRaw(char c, boolean raw);
}
