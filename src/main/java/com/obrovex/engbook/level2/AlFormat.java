package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;
import com.obrovex.engbook.util.AlStyleStack;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the format parsers: turns the bytes of an AlFiles into paragraphs of text held in
 * mainPartition. A subclass reads the bytes in parser() and hands each char to doTextChar().
 */
public abstract class AlFormat {
    public AlFiles aFiles = null;
    public AlBookOptions bookOptions = null;
    public AlPreferenceOptions preferenceOptions = null;

    public String formatName = "";
    /** False for a book of pictures (comics). */
    public boolean isTextFormat = true;
    public boolean autoCodePage = false;
    public int use_cpR0 = -1;
    public char[] data_cp = null;
    public int[] aziaTable = null;

    public final byte[] parserBuffer = new byte[65536 + 16];
    public final AlPartition mainPartition = new AlPartition();
    public final AlParserState parserState = new AlParserState();
    public final AlParText parText = new AlParText();
    public final AlStyleStack styleStack = new AlStyleStack();
    public int softHyphenCount = 0;

    /** What the book says of itself: its title, its authors and its contents list. */
    public String bookTitle = null;
    public final ArrayList<String> bookAuthors = new ArrayList<>();
    public final ArrayList<AlOneContent> ttl = new ArrayList<>();

    /** A link of the text at positions start..end-1: its target (a local one starts with '#'), and whether it is a note. */
    public static class Link {
        public int start, end;
        public String href;
        public boolean note;
    }

    /** What the book links and shows: its links, the positions start..end of each element with an id (by id), its pictures (by id) and the picture at each position. */
    public final ArrayList<Link> links = new ArrayList<>();
    public final HashMap<String, int[]> targets = new HashMap<>();
    public final HashMap<String, byte[]> binaries = new HashMap<>();
    public final HashMap<Integer, String> imageIds = new HashMap<>();

    public void initState(AlBookOptions bo0, AlFiles f, AlPreferenceOptions po0) {
        aFiles = f;
        bookOptions = bo0;
        preferenceOptions = po0;
        mainPartition.init(this);
        mainPartition.clearAll();
        mainPartition.size = 0;
        parText.clear();
    }

    public abstract void doTextChar(char mychar, boolean virtual);

    public abstract void parser(int start, int stop);

    public void loadPartition(int num) {
    }

    /**
     * Ends the paragraph being built and adds it to the book.
     */
    public void newParagraph() {
        if (parText.length == 0)
            return;
        AlOneParagraph op = new AlOneParagraph();
        op.ptext = new char[parText.length];
        System.arraycopy(parText.buffer, 0, op.ptext, 0, parText.length);
        op.length = parText.length;
        op.start = parText.sizeStart;
        op.positionS = parText.positionS;
        op.positionE = parText.positionE;
        op.paragraph = parText.paragraph;
        op.prop = parText.prop;
        mainPartition.addRealParagraph(op);
        parText.clear();
    }

    /**
     * Adds an empty line: a paragraph of one space.
     */
    public void newEmptyTextParagraph() {
        parText.clear();
        parText.positionS = parText.positionE = parserState.start_position;
        parText.sizeStart = mainPartition.size;
        parText.paragraph = styleStack.buffer[0].paragraph;
        parText.prop = styleStack.buffer[0].prop;
        parText.add(' ');
        mainPartition.size++;
        newParagraph();
    }

    public void setCP(int cp) {
        setCP(cp, false);
    }

    /**
     * Sets the code page the bytes are read in: 65001 UTF-8, 1200/1201 UTF-16 LE/BE, 932, 936, 949,
     * 950 double-byte (aziaTable), any other a one-byte code page (data_cp maps bytes 128..255).
     */
    public void setCP(int cp, boolean needReset) {
        use_cpR0 = cp;
        data_cp = null;
        aziaTable = null;
        switch (cp) {
            case -1:
            case 65001:
            case 1200:
            case 1201:
                return;
            case 932:
            case 936:
            case 949:
            case 950:
                aziaTable = makeAziaTable(charsetFor(cp));
                return;
            default:
                data_cp = new char[128];
                Charset cs = charsetFor(cp);
                for (int i = 0; i < 128; i++) {
                    String s = cs == null ? null : new String(new byte[]{(byte) (128 + i)}, cs);
                    data_cp[i] = s != null && s.length() == 1 ? s.charAt(0) : (char) (128 + i);
                }
        }
    }

    private static Charset charsetFor(int cp) {
        String[] names;
        switch (cp) {
            case 932: names = new String[]{"MS932", "Shift_JIS"}; break;
            case 936: names = new String[]{"GBK"}; break;
            case 949: names = new String[]{"MS949", "EUC-KR"}; break;
            case 950: names = new String[]{"Big5"}; break;
            case 20866: names = new String[]{"KOI8-R"}; break;
            case 28591: names = new String[]{"ISO-8859-1"}; break;
            default: names = new String[]{"windows-" + cp, "cp" + cp, "x-IBM" + cp}; break;
        }
        for (String n : names) {
            try {
                if (Charset.isSupported(n))
                    return Charset.forName(n);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Index: lead byte + (next byte << 8). Entry: char in the low 16 bits, count of further bytes
     * to skip in the high 16 bits.
     */
    private static int[] makeAziaTable(Charset cs) {
        int[] t = new int[65536];
        CharsetDecoder dec = cs == null ? null : cs.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer out = CharBuffer.allocate(4);
        for (int lead = 128; lead < 256; lead++) {
            for (int next = 0; next < 256; next++) {
                int v = '?';
                if (dec != null) {
                    dec.reset();
                    out.clear();
                    CoderResult r = dec.decode(ByteBuffer.wrap(new byte[]{(byte) lead, (byte) next}), out, true);
                    if (!r.isError() && out.position() == 1) {
                        v = (1 << 16) | out.get(0);
                    } else {
                        dec.reset();
                        out.clear();
                        r = dec.decode(ByteBuffer.wrap(new byte[]{(byte) lead}), out, true);
                        if (!r.isError() && out.position() == 1)
                            v = out.get(0);
                    }
                }
                t[lead | (next << 8)] = v;
            }
        }
        return t;
    }

    /**
     * Detects the code page from a byte order mark, or from valid UTF-8 sequences in the first
     * 64K. Returns -1 when nothing tells.
     */
    public int detectCodePage(boolean useBOM, boolean useUTF8, boolean useUTF16, boolean useOther) {
        int b0 = aFiles.getByte(0), b1 = aFiles.getByte(1), b2 = aFiles.getByte(2);
        if (useBOM || useUTF16) {
            if (b0 == 0xff && b1 == 0xfe)
                return 1200;
            if (b0 == 0xfe && b1 == 0xff)
                return 1201;
        }
        if (useBOM && b0 == 0xef && b1 == 0xbb && b2 == 0xbf)
            return 65001;
        if (!useUTF8)
            return -1;
        int end = Math.min(aFiles.getSize(), 65536);
        int multi = 0;
        for (int i = 0; i < end; i++) {
            int c = aFiles.getByte(i);
            if (c < 0x80)
                continue;
            int n = (c & 0xe0) == 0xc0 ? 1 : (c & 0xf0) == 0xe0 ? 2 : (c & 0xf8) == 0xf0 ? 3 : -1;
            if (n < 0)
                return -1;
            for (int j = 1; j <= n; j++) {
                if (i + j >= end)
                    break;
                if ((aFiles.getByte(i + j) & 0xc0) != 0x80)
                    return -1;
            }
            i += n;
            multi++;
        }
        return multi > 0 ? 65001 : -1;
    }
}
