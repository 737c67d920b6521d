package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class HtmlParser extends WordTextReader {
    public static final HashMap ENTITIES = new HashMap<>();
    public boolean xmlMode;
    public int endIndex;
    public boolean inPre = false;
    public int rawMask = 1048575;
    public int pending = 0;
    public final HtmlTokenizer token = new HtmlTokenizer();
    public final StringBuilder textBuffer3 = new StringBuilder();
    public DestinationHandler styleSheet2 = null;
    public boolean unbounded = false;
    public boolean halted = false;

    // Two entities a call: name -> char (an R8 outline in the recovered code).
    private static void putPair(char c1, HashMap map, String name1, char c2, String name2) {
        map.put(name1, c1);
        map.put(name2, c2);
    }

    static {
        putPair('&', ENTITIES, "amp", '\'', "apos");
        putPair('>', ENTITIES, "gt", '<', "lt");
        putPair('"', ENTITIES, "quot", '\u00a0', "nbsp");
        putPair('\u00a1', ENTITIES, "iexcl", '\u00a2', "cent");
        putPair('\u00a3', ENTITIES, "pound", '\u00a4', "curren");
        putPair('\u00a5', ENTITIES, "yen", '\u00a6', "brvbar");
        putPair('\u00a7', ENTITIES, "sect", '\u00a8', "uml");
        putPair('\u00a9', ENTITIES, "copy", '\u00aa', "ordf");
        putPair('\u00ab', ENTITIES, "laquo", '\u00ac', "not");
        putPair('\u00ad', ENTITIES, "shy", '\u00ae', "reg");
        putPair('\u00af', ENTITIES, "macr", '\u00b0', "deg");
        putPair('\u00b1', ENTITIES, "plusmn", '\u00b2', "sup2");
        putPair('\u00b3', ENTITIES, "sup3", '\u00b4', "acute");
        putPair('\u00b5', ENTITIES, "micro", '\u00b6', "para");
        putPair('\u00b7', ENTITIES, "middot", '\u00b8', "cedil");
        putPair('\u00b9', ENTITIES, "sup1", '\u00ba', "ordm");
        putPair('\u00bb', ENTITIES, "raquo", '\u00bc', "frac14");
        putPair('\u00bd', ENTITIES, "frac12", '\u00be', "frac34");
        putPair('\u00bf', ENTITIES, "iquest", '\u00c0', "Agrave");
        putPair('\u00c1', ENTITIES, "Aacute", '\u00c2', "Acirc");
        putPair('\u00c3', ENTITIES, "Atilde", '\u00c4', "Auml");
        putPair('\u00c5', ENTITIES, "Aring", '\u00c6', "AElig");
        putPair('\u00c7', ENTITIES, "Ccedil", '\u00c8', "Egrave");
        putPair('\u00c9', ENTITIES, "Eacute", '\u00ca', "Ecirc");
        putPair('\u00cb', ENTITIES, "Euml", '\u00cc', "Igrave");
        putPair('\u00cd', ENTITIES, "Iacute", '\u00ce', "Icirc");
        putPair('\u00cf', ENTITIES, "Iuml", '\u00d0', "ETH");
        putPair('\u00d1', ENTITIES, "Ntilde", '\u00d2', "Ograve");
        putPair('\u00d3', ENTITIES, "Oacute", '\u00d4', "Ocirc");
        putPair('\u00d5', ENTITIES, "Otilde", '\u00d6', "Ouml");
        putPair('\u00d7', ENTITIES, "times", '\u00d8', "Oslash");
        putPair('\u00d9', ENTITIES, "Ugrave", '\u00da', "Uacute");
        putPair('\u00db', ENTITIES, "Ucirc", '\u00dc', "Uuml");
        putPair('\u00dd', ENTITIES, "Yacute", '\u00de', "THORN");
        putPair('\u00e0', ENTITIES, "agrave", '\u00df', "szlig");
        putPair('\u00e1', ENTITIES, "aacute", '\u00e2', "acirc");
        putPair('\u00e3', ENTITIES, "atilde", '\u00e4', "auml");
        putPair('\u00e5', ENTITIES, "aring", '\u00e6', "aelig");
        putPair('\u00e7', ENTITIES, "ccedil", '\u00e8', "egrave");
        putPair('\u00e9', ENTITIES, "eacute", '\u00ea', "ecirc");
        putPair('\u00eb', ENTITIES, "euml", '\u00ec', "igrave");
        putPair('\u00ed', ENTITIES, "iacute", '\u00ee', "icirc");
        putPair('\u00ef', ENTITIES, "iuml", '\u00f0', "eth");
        putPair('\u00f1', ENTITIES, "ntilde", '\u00f2', "ograve");
        putPair('\u00f3', ENTITIES, "oacute", '\u00f4', "ocirc");
        putPair('\u00f5', ENTITIES, "otilde", '\u00f6', "ouml");
        putPair('\u00f7', ENTITIES, "divide", '\u00f8', "oslash");
        putPair('\u00f9', ENTITIES, "ugrave", '\u00fa', "uacute");
        putPair('\u00fb', ENTITIES, "ucirc", '\u00fc', "uuml");
        putPair('\u00fd', ENTITIES, "yacute", '\u00fe', "thorn");
        putPair('\u00ff', ENTITIES, "yuml", '\u0152', "OElig");
        putPair('\u0153', ENTITIES, "oelig", '\u0160', "Scaron");
        putPair('\u0161', ENTITIES, "scaron", '\u0178', "Yuml");
        putPair('\u0192', ENTITIES, "fnof", '\u02c6', "circ");
        putPair('\u02dc', ENTITIES, "tilde", '\u0391', "Alpha");
        putPair('\u0392', ENTITIES, "Beta", '\u0393', "Gamma");
        putPair('\u0394', ENTITIES, "Delta", '\u0395', "Epsilon");
        putPair('\u0396', ENTITIES, "Zeta", '\u0397', "Eta");
        putPair('\u0398', ENTITIES, "Theta", '\u0399', "Iota");
        putPair('\u039a', ENTITIES, "Kappa", '\u039b', "Lambda");
        putPair('\u039c', ENTITIES, "Mu", '\u039d', "Nu");
        putPair('\u039e', ENTITIES, "Xi", '\u039f', "Omicron");
        putPair('\u03a0', ENTITIES, "Pi", '\u03a1', "Rho");
        putPair('\u03a3', ENTITIES, "Sigma", '\u03a4', "Tau");
        putPair('\u03a5', ENTITIES, "Upsilon", '\u03a6', "Phi");
        putPair('\u03a7', ENTITIES, "Chi", '\u03a8', "Psi");
        putPair('\u03a9', ENTITIES, "Omega", '\u03b1', "alpha");
        putPair('\u03b2', ENTITIES, "beta", '\u03b3', "gamma");
        putPair('\u03b4', ENTITIES, "delta", '\u03b5', "epsilon");
        putPair('\u03b6', ENTITIES, "zeta", '\u03b7', "eta");
        putPair('\u03b8', ENTITIES, "theta", '\u03b9', "iota");
        putPair('\u03ba', ENTITIES, "kappa", '\u03bb', "lambda");
        putPair('\u03bc', ENTITIES, "mu", '\u03bd', "nu");
        putPair('\u03be', ENTITIES, "xi", '\u03bf', "omicron");
        putPair('\u03c0', ENTITIES, "pi", '\u03c1', "rho");
        putPair('\u03c2', ENTITIES, "sigmaf", '\u03c3', "sigma");
        putPair('\u03c4', ENTITIES, "tau", '\u03c5', "upsilon");
        putPair('\u03c6', ENTITIES, "phi", '\u03c7', "chi");
        putPair('\u03c8', ENTITIES, "psi", '\u03c9', "omega");
        putPair('\u03d1', ENTITIES, "thetasym", '\u03d2', "upsih");
        putPair('\u03d6', ENTITIES, "piv", '\u2002', "ensp");
        putPair('\u2003', ENTITIES, "emsp", '\u2009', "thinsp");
        putPair('\u200c', ENTITIES, "zwnj", '\u200d', "zwj");
        putPair('\u200e', ENTITIES, "lrm", '\u200f', "rlm");
        putPair('\u2013', ENTITIES, "ndash", '\u2014', "mdash");
        putPair('\u2018', ENTITIES, "lsquo", '\u2019', "rsquo");
        putPair('\u201a', ENTITIES, "sbquo", '\u201c', "ldquo");
        putPair('\u201d', ENTITIES, "rdquo", '\u201e', "bdquo");
        putPair('\u2020', ENTITIES, "dagger", '\u2021', "Dagger");
        putPair('\u2022', ENTITIES, "bull", '\u2026', "hellip");
        putPair('\u2030', ENTITIES, "permil", '\u2032', "prime");
        putPair('\u2033', ENTITIES, "Prime", '\u2039', "lsaquo");
        putPair('\u203a', ENTITIES, "rsaquo", '\u203e', "oline");
        putPair('\u2044', ENTITIES, "frasl", '\u20ac', "euro");
        putPair('\u2111', ENTITIES, "image", '\u2118', "weierp");
        putPair('\u211c', ENTITIES, "real", '\u2122', "trade");
        putPair('\u2135', ENTITIES, "alefsym", '\u2190', "larr");
        putPair('\u2191', ENTITIES, "uarr", '\u2192', "rarr");
        putPair('\u2193', ENTITIES, "darr", '\u2194', "harr");
        putPair('\u21b5', ENTITIES, "crarr", '\u21d0', "lArr");
        putPair('\u21d1', ENTITIES, "uArr", '\u21d2', "rArr");
        putPair('\u21d3', ENTITIES, "dArr", '\u21d4', "hArr");
        putPair('\u2200', ENTITIES, "forall", '\u2202', "part");
        putPair('\u2203', ENTITIES, "exist", '\u2205', "empty");
        putPair('\u2207', ENTITIES, "nabla", '\u2208', "isin");
        putPair('\u2209', ENTITIES, "notin", '\u220b', "ni");
        putPair('\u220f', ENTITIES, "prod", '\u2211', "sum");
        putPair('\u2212', ENTITIES, "minus", '\u2217', "lowast");
        putPair('\u221a', ENTITIES, "radic", '\u221d', "prop");
        putPair('\u221e', ENTITIES, "infin", '\u2220', "ang");
        putPair('\u2227', ENTITIES, "and", '\u2228', "or");
        putPair('\u2229', ENTITIES, "cap", '\u222a', "cup");
        putPair('\u222b', ENTITIES, "int", '\u2234', "there4");
        putPair('\u223c', ENTITIES, "sim", '\u2245', "cong");
        putPair('\u2248', ENTITIES, "asymp", '\u2260', "ne");
        putPair('\u2261', ENTITIES, "equiv", '\u2264', "le");
        putPair('\u2265', ENTITIES, "ge", '\u2282', "sub");
        putPair('\u2283', ENTITIES, "sup", '\u2284', "nsub");
        putPair('\u2286', ENTITIES, "sube", '\u2287', "supe");
        putPair('\u2295', ENTITIES, "oplus", '\u2297', "otimes");
        putPair('\u22a5', ENTITIES, "perp", '\u22c5', "sdot");
        putPair('\u2308', ENTITIES, "lceil", '\u2309', "rceil");
        putPair('\u230a', ENTITIES, "lfloor", '\u230b', "rfloor");
        putPair('\u2329', ENTITIES, "lang", '\u232a', "rang");
        putPair('\u25ca', ENTITIES, "loz", '\u2660', "spades");
        putPair('\u2663', ENTITIES, "clubs", '\u2665', "hearts");
        ENTITIES.put("diams", '\u2666');
    }

    public static int parseNumericRef(final int radix, final String input) {
        int v = -1;
        try {
            v = Integer.parseInt(input, radix);
        }
        catch (NumberFormatException ex) {
            return -1;
        }
        char c = (char) v;
        HashMap m = CharClass.namedEntities;
        // code points 128..159 are read as windows-1252
        if (c >= 128 && c < 160) {
            return (int) CharClass.cp1252Table[(int) c - 128];
        }
        return (int) c;
    }

    public boolean isForeignElement() {
        return false;
    }

    public boolean isPreservedTag(final int hash) {
        boolean preserved = true;
        switch (hash) {
            case 3355:
            case 114148:
            case 3211051:
            case 3373707:
            case 3530753:
            case 3575610:
            case 100061592:
            case 94742904:
            case 949663946:
            case 951530617:
            case 92903173:
            case 113126854:
            case 739074380:
            case 1387476004:
            case 1711222099:
            case 109780401:
                break;
            default:
                preserved = false;
                break;
        }
        return preserved;
    }

    /*
     * States: 0 text, 1 after '<', 2 tag name, 3 skip to '>', 4 inside tag, 5 wait for '>',
     * 6..10 comments, 11..15 CDATA, 16 attribute name, 17 after attribute name, 18 raw text,
     * 19 stop. 256/512/768 are single-quoted, double-quoted and unquoted values; entity
     * parsing adds 4096 (named), 8192 ('&#'), 12288 (decimal) or 16384 ('&#x') on top.
     */
    public final void parseRange(int offset, int end) {
        unbounded = end == -1;
        endIndex = unbounded ? InputSource.length : end;
        while (offset < endIndex) {
            byte[] bytes = readBuffer;
            int count;
            if (65536 + offset > endIndex) {
                count = InputSource.read(bytes, offset, endIndex - offset + 2);
                if (count > endIndex - offset) {
                    count = endIndex - offset;
                }
            } else {
                count = InputSource.read(bytes, offset, 65538) - 2;
            }
            int index = 0;
            chars:
            while (index < count) {
                ParseState2 state = parserState;
                state.pos = offset + index;
                int next = index + 1;
                int ch = bytes[index] & 0xff;
                int codePage = this.codePage;
                if (codePage == 932) {
                    if (ch >= 128) {
                        if (ch == 128 || ch >= 253) {
                            index = next;
                            ch = 0;
                        } else if (ch >= 161 && ch <= 223) {
                            // half-width katakana
                            ch = (char) (ch + 65216);
                            index = next;
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 0xff);
                            if (trail >= '@' && trail <= '\u00fc') {
                                ch = ShiftJisTable.decode((char) ch, trail);
                            } else {
                                ch = 0;
                            }
                        }
                    } else {
                        index = next;
                    }
                } else if (codePage == 936) {
                    if (ch >= 128) {
                        if (ch == 128) {
                            ch = 8364;
                            index = next;
                        } else if (ch == 255) {
                            index = next;
                            ch = 0;
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 0xff);
                            if (trail >= '@' && trail <= '\u00fe') {
                                ch = GbkTable.decode((char) ch, trail);
                            } else {
                                ch = 0;
                            }
                        }
                    } else {
                        index = next;
                    }
                } else if (codePage == 65001) {
                    if ((ch & 0x80) == 0) {
                        index = next;
                    } else if ((ch & 0x20) == 0) {
                        index += 2;
                        ch = (char) (((ch & 0x1f) << 6) + (bytes[next] & 0x3f));
                    } else if ((ch & 0x10) != 0) {
                        // four to six byte sequences are replaced with '?'
                        if ((ch & 8) == 0) {
                            next = index + 4;
                        } else if ((ch & 4) == 0) {
                            next = index + 5;
                        } else if ((ch & 2) == 0) {
                            next = index + 6;
                        }
                        index = next;
                        ch = 63;
                    } else {
                        int third = index + 2;
                        char high = (char) ((char) (((ch & 0x1f) << 6) + (bytes[next] & 0x3f)) << 6);
                        index += 3;
                        ch = (char) (high + (bytes[third] & 0x3f));
                    }
                } else if (codePage == 949) {
                    if (ch >= 128) {
                        if (ch != 128 && ch != 255) {
                            index += 2;
                            char trail = (char) (bytes[next] & 0xff);
                            if (trail >= 'A' && trail <= '\u00fe') {
                                ch = EucKrTable.decode((char) ch, trail);
                            } else {
                                ch = 0;
                            }
                        } else {
                            index = next;
                            ch = 0;
                        }
                    } else {
                        index = next;
                    }
                } else if (codePage == 950) {
                    if (ch >= 128) {
                        if (ch != 128 && ch != 255) {
                            index += 2;
                            char trail = (char) (bytes[next] & 0xff);
                            if (trail >= '@' && trail <= '\u00fe') {
                                ch = Big5Table.decode((char) ch, trail);
                            } else {
                                ch = 0;
                            }
                        } else {
                            index = next;
                            ch = 0;
                        }
                    } else {
                        index = next;
                    }
                } else if (codePage == 1200) {
                    index += 2;
                    ch = (char) ((bytes[next] & 0xff) << 8 | ch);
                } else if (codePage == 1201) {
                    index += 2;
                    ch = (char) (ch << 8 | bytes[next] & 0xff);
                } else {
                    if (ch >= 128) {
                        ch = charTable[ch - 128];
                    }
                    index = next;
                }
                // characters in the marker range are reserved for internal use
                if ((ch & 0xf400) == 58368) {
                    ch = 0;
                }
                // a plain "continue" handles the same character again in the new state
                while (true) {
                    int st = state.state;
                    TextWriter writer = outputWriter;
                    StringBuilder entity = textBuffer3;
                    HtmlTokenizer token = this.token;
                    switch (st) {
                        case 0: {
                            int start = state.tokenStart = state.pos;
                            if (ch > 60) {
                                if ((ch & 0xf400) != 58368) {
                                    emitCharacter((char) ch, true);
                                }
                                continue chars;
                            }
                            if (ch == 60) {
                                state.state = 1;
                                token.reset(start);
                                continue chars;
                            }
                            if (ch == 38) {
                                st += 4096;
                                state.state = st;
                                entity.setLength(0);
                                entity.append('&');
                                continue chars;
                            }
                            if (ch < 32) {
                                CellStack stack = cellStack;
                                if (!state.preformatted
                                        && (((CellState[]) stack.cells)[stack.top].flags & 0x400000000L) == 0L) {
                                    if (ch != 10 && ch != 9) {
                                        continue chars;
                                    }
                                    ch = 32;
                                } else if (ch == 9) {
                                    ch = 160;
                                } else {
                                    if (ch == 10) {
                                        flushSegment();
                                        continue chars;
                                    }
                                    ch = 32;
                                }
                                emitCharacter((char) ch, true);
                                continue chars;
                            }
                            emitCharacter((char) ch, true);
                            continue chars;
                        }
                        case 1:
                            if (CharClass.isLetter((char) ch) && ch < 128) {
                                state.state = 2;
                                token.updateHash((char) ch);
                                continue chars;
                            }
                            if (ch == 47) {
                                if (token.inTag) {
                                    state.state = 3;
                                }
                                token.inTag = true;
                                token.count = 0;
                                token.length = 0;
                                token.key = 0;
                                continue chars;
                            }
                            if (ch == 62) {
                                state.state = 0;
                                if (token.hash == 0) {
                                    emitCharacter('<', false);
                                    continue;
                                }
                                continue chars;
                            }
                            if (ch == 63) {
                                token.selfClosing = true;
                                continue chars;
                            }
                            if (ch == 33) {
                                state.state = 6;
                                continue chars;
                            }
                            if (CharClass.isWhitespace((char) ch)) {
                                continue chars;
                            }
                            state.state = 0;
                            emitCharacter('<', false);
                            if (token.inTag) {
                                emitCharacter('/', false);
                            }
                            continue;
                        case 2:
                            if (ch == 62) {
                                state.state = 0;
                                emitTag();
                                continue chars;
                            }
                            if (CharClass.isWhitespace((char) ch)) {
                                state.state = 4;
                                continue chars;
                            }
                            if (ch == 38) {
                                state.state = 3;
                                if (state.rawDepth > 0) {
                                    state.state = 18;
                                }
                                continue chars;
                            }
                            if (ch == 60) {
                                state.state = 3;
                                if (state.rawDepth > 0) {
                                    state.state = 1;
                                    token.reset(state.pos);
                                }
                                continue chars;
                            }
                            if (ch == 63) {
                                state.state = 5;
                                continue chars;
                            }
                            if (ch == 47) {
                                state.state = 5;
                                if (token.inTag) {
                                    state.state = 3;
                                }
                                token.inAttribute = true;
                                continue chars;
                            }
                            if (ch == 58) {
                                // namespace prefix: restart the name if a letter follows
                                byte[] ahead = new byte[4];
                                InputSource.read(ahead, offset + index, 4);
                                if (CharClass.isLetter(CharClass.decodeChar(codePage, ahead, new IntRange(0, 3)))) {
                                    token.hash = 0;
                                    token.decoder.state = 0;
                                    continue chars;
                                }
                                state.state = 3;
                                continue chars;
                            }
                            if (!CharClass.isNameChar((char) ch) && ch != 45 && ch != 95) {
                                state.state = 3;
                                continue chars;
                            }
                            token.updateHash((char) ch);
                            continue chars;
                        case 3:
                            if (ch == 62) {
                                state.state = 0;
                                if (state.rawDepth > 0) {
                                    state.state = 18;
                                }
                                continue chars;
                            }
                            if (ch == 60 && state.rawDepth > 0) {
                                state.state = 1;
                                token.reset(state.pos);
                            }
                            continue chars;
                        case 4:
                            if (ch == 62) {
                                state.state = 0;
                                emitTag();
                                continue chars;
                            }
                            if (ch == 47) {
                                state.state = 5;
                                if (token.inTag) {
                                    state.state = 3;
                                }
                                token.inAttribute = true;
                                continue chars;
                            }
                            if (CharClass.isLetter((char) ch)) {
                                token.key = 0;
                                token.length = 0;
                                token.key = token.lowerTable[ch & 0x7f] + (ch & 0xff80);
                                state.state = 16;
                                continue chars;
                            }
                            if (!CharClass.isWhitespace((char) ch) && ch != 63) {
                                state.state = 3;
                            }
                            continue chars;
                        case 5:
                            if (ch == 62) {
                                state.state = 0;
                                emitTag();
                            }
                            continue chars;
                        case 6:
                            if (ch == 60) {
                                state.state = 3;
                                continue chars;
                            }
                            if (ch == 45) {
                                state.state = 7;
                                continue chars;
                            }
                            if (ch != 32 && ch != 9 && ch != 10) {
                                if (ch == 91) {
                                    state.state = 11;
                                    continue chars;
                                }
                                if (ch > 32) {
                                    token.updateHash('!');
                                    token.updateHash((char) ch);
                                    state.state = 2;
                                }
                                continue chars;
                            }
                            token.updateHash((char) ch);
                            state.state = 4;
                            continue chars;
                        case 7:
                            if (ch == 60) {
                                state.state = 5;
                                continue chars;
                            }
                            if (ch == 45) {
                                state.state = 8;
                                continue chars;
                            }
                            if (CharClass.isWhitespace((char) ch)) {
                                token.updateHash('!');
                                state.state = 4;
                                continue chars;
                            }
                            if (ch > 32) {
                                token.updateHash('!');
                                token.updateHash('-');
                                token.updateHash((char) ch);
                                state.state = 2;
                            }
                            continue chars;
                        case 8:
                            if (ch == 45) {
                                state.state = 9;
                            }
                            continue chars;
                        case 9:
                            if (ch == 45) {
                                state.state = 10;
                                continue chars;
                            }
                            state.state = 8;
                            continue chars;
                        case 10:
                            if (ch == 62) {
                                state.state = 0;
                                continue chars;
                            }
                            if (ch == 45) {
                                continue chars;
                            }
                            state.state = 8;
                            continue chars;
                        case 11:
                            if (ch == 60) {
                                state.state = 5;
                                continue chars;
                            }
                            if (ch == 67) {
                                state.state = 12;
                                continue chars;
                            }
                            if (CharClass.isWhitespace((char) ch)) {
                                token.updateHash('!');
                                state.state = 4;
                                continue chars;
                            }
                            if (ch > 32) {
                                token.updateHash('!');
                                token.updateHash('-');
                                token.updateHash((char) ch);
                                state.state = 2;
                            }
                            continue chars;
                        case 12:
                            if (ch == 91) {
                                state.state = 13;
                            }
                            continue chars;
                        case 13:
                            if (ch == 93) {
                                state.state = 14;
                                continue chars;
                            }
                            if (state.keepText) {
                                writer.append((char) ch);
                            }
                            continue chars;
                        case 14:
                            if (ch == 93) {
                                state.state = 15;
                                continue chars;
                            }
                            if (state.keepText) {
                                writer.append(']');
                                writer.append((char) ch);
                            }
                            state.state = 13;
                            continue chars;
                        case 15:
                            if (ch == 62) {
                                state.state = 0;
                                continue chars;
                            }
                            if (ch == 93 || !CharClass.isWhitespace((char) ch)) {
                                continue chars;
                            }
                            state.state = 13;
                            continue chars;
                        case 16:
                            if (ch != 61 && !CharClass.isWhitespace((char) ch)) {
                                if (ch == 47) {
                                    state.state = 4;
                                    if (token.inTag) {
                                        state.state = 3;
                                    }
                                    token.inAttribute = true;
                                    continue chars;
                                }
                                if (ch == 62) {
                                    state.state = 0;
                                    emitTag();
                                    continue chars;
                                }
                                if (ch != 60 && ch != 38) {
                                    if (ch == 58) {
                                        byte[] ahead = new byte[4];
                                        InputSource.read(ahead, offset + index, 4);
                                        if (CharClass.isLetter(CharClass.decodeChar(codePage, ahead, new IntRange(0, 3)))) {
                                            token.key = 0;
                                            token.length = 0;
                                            continue chars;
                                        }
                                        state.state = 3;
                                        continue chars;
                                    }
                                    if (!CharClass.isNameChar((char) ch) && ch != 45 && ch != 95) {
                                        state.state = 3;
                                        continue chars;
                                    }
                                    token.key = token.key * 31 + token.lowerTable[ch & 0x7f] + (ch & 0xff80);
                                    continue chars;
                                }
                                state.state = 3;
                                continue chars;
                            }
                            state.state = 17;
                            continue chars;
                        case 17:
                            if (ch == 39) {
                                state.state = 256;
                                int start = state.pos + (codePage != 1200 && codePage != 1201 ? 1 : 2);
                                token.length = 0;
                                token.start = start;
                                continue chars;
                            }
                            if (ch == 34) {
                                state.state = 512;
                                int start = state.pos + (codePage != 1200 && codePage != 1201 ? 1 : 2);
                                token.length = 0;
                                token.start = start;
                                continue chars;
                            }
                            if (ch != 61 && !CharClass.isWhitespace((char) ch)) {
                                if (!CharClass.isNameChar((char) ch)) {
                                    switch (Character.getType(ch)) {
                                        case Character.DASH_PUNCTUATION:
                                        case Character.START_PUNCTUATION:
                                        case Character.END_PUNCTUATION:
                                        case Character.OTHER_PUNCTUATION:
                                        case Character.MATH_SYMBOL:
                                        case Character.CURRENCY_SYMBOL:
                                        case Character.INITIAL_QUOTE_PUNCTUATION:
                                        case Character.FINAL_QUOTE_PUNCTUATION:
                                            break;
                                        default:
                                            state.state = 3;
                                            continue chars;
                                    }
                                }
                                state.state = 768;
                                token.length = 0;
                                token.start = state.pos;
                                token.appendChar((char) ch);
                            }
                            continue chars;
                        case 18:
                            if (ch == 60) {
                                state.state = 1;
                                token.reset(state.pos);
                                continue chars;
                            }
                            // skip raw text up to the next '<'
                            if (codePage != 1200) {
                                if (codePage != 1201) {
                                    while (index < count && bytes[index] != 60) {
                                        index++;
                                    }
                                    continue chars;
                                }
                                while (index < count && bytes[index + 1] != 60) {
                                    index += 2;
                                }
                                continue chars;
                            }
                            while (index < count && bytes[index] != 60) {
                                index += 2;
                            }
                            continue chars;
                        case 19:
                            endIndex = offset;
                            index = count;
                            continue chars;
                        default:
                            switch (st) {
                                case 256:
                                case 512:
                                    if (ch == 39 && st == 256) {
                                        if (isPreservedTag(token.key)) {
                                            token.endValue(state.pos);
                                        }
                                        state.state = 4;
                                        continue chars;
                                    }
                                    if (ch == 34 && st == 512) {
                                        if (isPreservedTag(token.key)) {
                                            token.endValue(state.pos);
                                        }
                                        state.state = 4;
                                        continue chars;
                                    }
                                    if (ch == 38) {
                                        st += 4096;
                                        state.state = st;
                                        entity.setLength(0);
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    if (CharClass.isWhitespace((char) ch)) {
                                        token.appendChar(' ');
                                        continue chars;
                                    }
                                    if (ch < 32) {
                                        continue chars;
                                    }
                                    token.appendChar((char) ch);
                                    continue chars;
                                case 768:
                                    if (ch == 62) {
                                        if (isPreservedTag(token.key)) {
                                            token.endValue(state.pos);
                                        }
                                        state.state = 0;
                                        emitTag();
                                        continue chars;
                                    }
                                    if (ch != 59 && !CharClass.isWhitespace((char) ch)) {
                                        if (ch == 38) {
                                            state.state += 4096;
                                            entity.setLength(0);
                                            entity.append((char) ch);
                                            continue chars;
                                        }
                                        if (ch < 32) {
                                            continue chars;
                                        }
                                        token.appendChar((char) ch);
                                        continue chars;
                                    }
                                    if (isPreservedTag(token.key)) {
                                        token.endValue(state.pos);
                                    }
                                    state.state = 4;
                                    continue chars;
                                case 4096:
                                    if (ch == 35) {
                                        entity.append((char) ch);
                                        state.state += 8192;
                                        continue chars;
                                    }
                                    if (CharClass.isLetter((char) ch) && ch > 32 && ch < 128) {
                                        entity.append((char) ch);
                                        state.state += 4096;
                                        continue chars;
                                    }
                                    state.state = 0;
                                    emitCharacter('&', true);
                                    continue;
                                case 4352:
                                case 4608:
                                case 4864:
                                    if (ch == 35) {
                                        entity.append((char) ch);
                                        state.state += 8192;
                                        continue chars;
                                    }
                                    if (CharClass.isEntityChar((char) ch)) {
                                        entity.append((char) ch);
                                        state.state += 4096;
                                        continue chars;
                                    }
                                    state.state -= 4096;
                                    token.appendChar('&');
                                    continue;
                                case 8192: {
                                    if (CharClass.isNameChar((char) ch) && ch > 32 && ch < 128) {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    state.state = 0;
                                    Character character = (Character) ENTITIES.get(entity.substring(1));
                                    char c = character == null ? '\0' : character;
                                    if (c != '\0') {
                                        emitCharacter(c, true);
                                        if (ch != 59) {
                                            continue;
                                        }
                                        continue chars;
                                    }
                                    emitBuffer(entity, true);
                                    continue;
                                }
                                case 8448:
                                case 8704:
                                case 8960: {
                                    if (CharClass.isEntityChar((char) ch)) {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    state.state -= 8192;
                                    Character character = (Character) ENTITIES.get(entity.substring(1));
                                    char c = character == null ? '\0' : character;
                                    if (c != '\0') {
                                        token.appendChar(c);
                                        if (ch != 59) {
                                            continue;
                                        }
                                        continue chars;
                                    }
                                    token.appendAll(entity);
                                    continue;
                                }
                                case 12288:
                                    if (ch == 120) {
                                        st += 8192;
                                        state.state = st;
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    if (ch >= '0' && ch <= '9') {
                                        entity.append((char) ch);
                                        state.state += 4096;
                                        continue chars;
                                    }
                                    state.state = 0;
                                    emitBuffer(entity, true);
                                    continue;
                                case 12544:
                                case 12800:
                                case 13056:
                                    if (ch == 120) {
                                        st += 8192;
                                        state.state = st;
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    if (ch >= '0' && ch <= '9') {
                                        entity.append((char) ch);
                                        state.state += 4096;
                                        continue chars;
                                    }
                                    st -= 12288;
                                    state.state = st;
                                    token.appendAll(entity);
                                    continue;
                                case 16384: {
                                    if (ch >= '0' && ch <= '9') {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    state.state = 0;
                                    int code = parseNumericRef(10, entity.substring(2));
                                    if (code > 0) {
                                        if (code < 32) {
                                            code = 32;
                                        }
                                        emitCharacter((char) code, true);
                                    } else {
                                        emitString(entity.toString(), true);
                                    }
                                    if (ch != 59) {
                                        continue;
                                    }
                                    continue chars;
                                }
                                case 16640:
                                case 16896:
                                case 17152: {
                                    if (ch >= '0' && ch <= '9') {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    st -= 16384;
                                    state.state = st;
                                    int code = parseNumericRef(10, entity.substring(2));
                                    token.appendChar((char) (code < 32 ? 32 : code));
                                    if (ch != 59) {
                                        continue;
                                    }
                                    continue chars;
                                }
                                case 20480: {
                                    if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f')) {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    state.state = 0;
                                    int code = parseNumericRef(16, entity.substring(3));
                                    if (code > 0) {
                                        if (code < 32) {
                                            code = 32;
                                        }
                                        emitCharacter((char) code, true);
                                    } else {
                                        emitString(entity.toString(), true);
                                    }
                                    if (ch != 59) {
                                        continue;
                                    }
                                    continue chars;
                                }
                                case 20736:
                                case 20992:
                                case 21248: {
                                    if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f')) {
                                        entity.append((char) ch);
                                        continue chars;
                                    }
                                    st -= 20480;
                                    state.state = st;
                                    int code = parseNumericRef(16, entity.substring(3));
                                    token.appendChar((char) (code < 32 ? 32 : code));
                                    if (ch != 59) {
                                        continue;
                                    }
                                    continue chars;
                                }
                                default:
                                    continue;
                            }
                    }
                }
            }
            offset += index;
        }
        flushSegment();
    }

    public void emitTag() {
        boolean skipRaw = this.inPre;
        HtmlTokenizer token = this.token;
        if (!skipRaw) {
            ParseState2 peer2 = this.parserState;
            // inside raw text only the matching end tag is handled
            if (peer2.rawDepth > 0 && token.hash != -907685685) {
                peer2.state = 18;
                return;
            }
        }
        AttributeState attributes = token.decoder;
        CellStack stack = this.cellStack;
        if (!token.inTag && !token.selfClosing) {
            stack.openTag(token.hash, attributes);
            this.styleSheet2.applyRules(token.hash, attributes, stack);
            StringBuilder holder2 = token.findToken(109780401);
            if (holder2 != null) {
                DestinationHandler self = this.styleSheet2;
                byte[] buffer2;
                try {
                    buffer2 = holder2.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    buffer2 = null;
                }
                CssValue value = self.parseStyle(-1, buffer2, buffer2.length, 100, 65001, null, -1);
                if (value.valueBits != 0L || value.maskBits != 0L) {
                    if (self.strictMode) {
                        value.maskBits &= -4503599627370496L;
                        value.setBits &= -4503599627370496L;
                    }
                    CssRule.apply(value, stack);
                }
            }
            boolean aligned = false;
            switch (token.hash) {
                case 112:
                case 99473:
                case 3536714:
                case 3273:
                case 3274:
                case 3275:
                case 3276:
                case 3277:
                case 3278:
                    aligned = true;
                    break;
                case 97536:
                    CssRule.applyFontSize("+1", stack);
                    break;
                case 3148879: {
                    StringBuilder size = token.findToken(3530753);
                    if (size != null && (size.length() == 1 || size.length() == 2
                            && (size.charAt(0) == '+' || size.charAt(0) == '-'))) {
                        CssRule.applyFontSize(size.toString(), stack);
                    }
                    break;
                }
                case 109548807:
                    CssRule.applyFontSize("-1", stack);
                    break;
                default:
                    break;
            }
            if (aligned) {
                StringBuilder align = token.findToken(92903173);
                if (align != null && !this.styleSheet2.strictMode) {
                    CssValue value = new CssValue();
                    if (!"inherit".contentEquals(align)) {
                        value.maskBits = 3377699720527872L;
                        if ("center".contentEquals(align)) {
                            value.setBits = 3377699720527872L;
                        } else if ("left".contentEquals(align)) {
                            value.setBits = 1125899906842624L;
                        } else if ("right".contentEquals(align)) {
                            value.setBits = 2251799813685248L;
                        } else {
                            value.setBits = 0L;
                        }
                        CssRule.apply(value, stack);
                    }
                }
            }
        }
        CharBuffer buffer = this.charBufferState;
        long previousAlignment = 0L;
        if (this.isForeignElement()) {
            DestinationHandler sheet = this.styleSheet2;
            if (sheet != null && sheet.enabled && !token.inAttribute && !token.selfClosing) {
                boolean indentable;
                switch (token.hash) {
                    case 112:
                    case 99473:
                    case 3536714:
                    case 1303202319:
                    case 3273:
                    case 3274:
                    case 3275:
                    case 3276:
                    case 3277:
                    case 3278:
                        indentable = true;
                        break;
                    default:
                        indentable = false;
                        break;
                }
                if (indentable && buffer.length == 0) {
                    StringBuilder indent = token.findToken(113126854);
                    if (indent != null) {
                        int spaces = -1;
                        for (int i = indent.length() - 1; i > 0; i--) {
                            if (indent.charAt(i) == ' ') {
                                indent.deleteCharAt(i);
                            }
                        }
                        int emIndex = indent.indexOf("em");
                        if (emIndex != -1) {
                            indent.delete(emIndex, indent.length());
                            final String s = indent.toString();
                            try {
                                spaces = Integer.parseInt(s, 10);
                            } catch (NumberFormatException ex) {}
                        } else {
                            spaces = 0;
                        }
                        this.clearFlags(1121501860331520L);
                        if (spaces > 0) {
                            final boolean b = (((CellState[]) stack.cells)[stack.top].flags & 1024L) != 0L;
                            if (!b) {
                                this.setCellFlags(1024L);
                            }
                            for (int n2 = 0; n2 < spaces; n2++) {
                                this.emitCharacter('\u00a0', false);
                            }
                            if (!b) {
                                this.clearCellFlags(1024L);
                            }
                        }
                    }
                }
            }
        } else if (this.initialized) {
            if (this.xmlMode && token.hash == 118807 || !this.xmlMode && token.hash == 3347973) {
                int length = this.parseLengthValue();
                if (length != -1) {
                    this.applyLength(length, false);
                }
            }
        }
        if (token.inTag || token.inAttribute) {
            long styleFlags = ((CellState[]) stack.cells)[stack.top].styleFlags;
            stack.closeTag(token.hash);
            CellState cell = ((CellState[]) stack.cells)[stack.top];
            cell.styleFlags = styleFlags & 0x30000000000000L | cell.styleFlags;
            previousAlignment = styleFlags & 0xc000000000000L;
        }
        if (buffer.length != 0) {
            // marker carrying the current font size
            this.emitCharacter(this.currentMarker(), false);
            int size = (int) (((CellState[]) stack.cells)[stack.top].size + 0.5F);
            this.emitCharacter((char) ((size > 511 ? 511 : size) | 0xec00), false);
        }
        if (token.inTag) {
            long styleFlags = ((CellState[]) stack.cells)[stack.top].styleFlags;
            long alignment = styleFlags & 0xc000000000000L;
            if (alignment != previousAlignment
                    && (alignment == 1125899906842624L ? styleFlags & 0x8000000000000L : alignment)
                    != ((previousAlignment & 0xc000000000000L) == 1125899906842624L
                            ? previousAlignment & ~0x4000000000000L : previousAlignment)) {
                this.flushSegment();
            }
        }
    }

    public final boolean handleTreeTag() {
        HtmlTokenizer token = this.token;
        if (ParseMode.code == 4) {
            int hash = token.hash;
            if (hash == 3695 || hash == 3696 || hash == 3700 || hash == 3710 || hash == 114622
                    || hash == 110115790 || hash == 318992272) {
                this.flushSegment();
                return true;
            }
        } else {
            final int hash = token.hash;
            int span = -1;
            final Cursor2 symbols = this.symbols;
            if (hash != 3695 && hash != 3696 && hash != 3700) {
                if (hash != 3710) {
                    if (hash != 114622 && hash != 110115790) {
                        if (hash != 318992272) {
                            return false;
                        }
                        if (!token.inTag && token.inAttribute) {
                            StringBuilder holder = token.findToken(116513);
                            if (holder != null) {
                                String s = holder.toString();
                                try {
                                    span = Integer.parseInt(s, 10);
                                } catch (NumberFormatException ex) {}
                                this.currentCell.colSpan = span;
                                if (this.currentCell.colSpan < 1) {
                                    this.currentCell.colSpan = 1;
                                } else if (this.currentCell.colSpan > 1000) {
                                    this.currentCell.colSpan = 1000;
                                }
                            }
                        }
                    } else {
                        if (this.lastField.depth == 0) {
                            this.flushSegment();
                        }
                        ParseState2 state = this.parserState;
                        if (token.inTag) {
                            TableState table = this.lastField;
                            if (table.depth == 1) {
                                table.endPos = state.pos;
                                ArrayList rows = table.rows;
                                table.simple = true;
                                for (int r = 0; r < rows.size(); r++) {
                                    if (((TableRow) rows.get(r)).cells.size() > 1) {
                                        table.simple = false;
                                        break;
                                    }
                                }
                                this.lastField.rowCount = this.lastField.rows.size();
                                // expand column spans into placeholder cells
                                for (int r = 0; r < this.lastField.rows.size(); r++) {
                                    TableRow row = (TableRow) this.lastField.rows.get(r);
                                    for (int c = 0; c < row.cells.size(); c++) {
                                        for (int k = 1; k < ((TableCell) row.cells.get(c)).colSpan; k++) {
                                            this.currentCell.begin(0);
                                            TableCell cell = this.currentCell;
                                            cell.end = -1;
                                            cell.start = -1;
                                            cell.rowSpan = 1;
                                            cell.colSpan = 1;
                                            row.cells.add(c + 1, this.currentCell);
                                            this.currentCell = new TableCell();
                                        }
                                    }
                                }
                                // expand row spans into the following rows
                                for (int r = 0; r < this.lastField.rows.size(); r++) {
                                    TableRow row = (TableRow) this.lastField.rows.get(r);
                                    for (int c = 0; c < row.cells.size(); c++) {
                                        TableCell source = (TableCell) row.cells.get(c);
                                        for (int k = 1; k < source.rowSpan; k++) {
                                            int target = r + k;
                                            if (target >= this.lastField.rows.size()
                                                    || (c >= ((TableRow) this.lastField.rows.get(target)).cells.size()
                                                    || ((TableCell) ((TableRow) this.lastField.rows.get(target)).cells.get(c)).start == -1)
                                                    && c != ((TableRow) this.lastField.rows.get(target)).cells.size()) {
                                                break;
                                            }
                                            TableRow targetRow = (TableRow) this.lastField.rows.get(target);
                                            for (int m = 0; m < source.colSpan; m++) {
                                                this.currentCell.begin(0);
                                                TableCell cell = this.currentCell;
                                                int marker = m == source.colSpan - 1 ? -2 : -1;
                                                cell.end = marker;
                                                cell.start = marker;
                                                cell.rowSpan = 1;
                                                cell.colSpan = 1;
                                                if (c == targetRow.cells.size()) {
                                                    targetRow.cells.add(this.currentCell);
                                                } else {
                                                    targetRow.cells.add(c, this.currentCell);
                                                }
                                                this.currentCell = new TableCell();
                                            }
                                        }
                                    }
                                }
                                int maxCells = 0;
                                for (int r = 0; r < this.lastField.rows.size(); r++) {
                                    if (maxCells < ((TableRow) this.lastField.rows.get(r)).cells.size()) {
                                        maxCells = ((TableRow) this.lastField.rows.get(r)).cells.size();
                                    }
                                }
                                // pad short rows with empty cells
                                for (int r = 0; r < this.lastField.rows.size(); r++) {
                                    TableRow row = (TableRow) this.lastField.rows.get(r);
                                    int missing = maxCells - row.cells.size();
                                    for (int k = 0; k < missing; k++) {
                                        this.currentCell.begin(0);
                                        TableCell cell = this.currentCell;
                                        cell.end = -1;
                                        cell.start = -1;
                                        row.cells.add(this.currentCell);
                                        this.currentCell = new TableCell();
                                    }
                                }
                                this.tables.add(this.lastField);
                                this.clearCellFlags(33554432L);
                                TableState done = this.lastField;
                                if (done.simple) {
                                    ArrayList items = (ArrayList) symbols.items;
                                    for (int k = done.firstItem; k < items.size(); k++) {
                                        LayoutItem item = (LayoutItem) items.get(k);
                                        item.flags &= ~0x2000000L;
                                        item.tableRef = -1;
                                    }
                                } else {
                                    state.reset();
                                    this.applyAlignment(ParseMode.code != 1 ? 2251799813685248L : 1125899906842624L);
                                    StringBuilder builder = new StringBuilder();
                                    if (ParseMode.code != 2) {
                                        for (int r = 0; r < this.lastField.rowCount; r++) {
                                            builder.setLength(0);
                                            builder.append('\u000e');
                                            builder.append(Integer.toString(this.lastField.index));
                                            builder.append(':');
                                            builder.append(Integer.toString(r));
                                            builder.append('\u000f');
                                            this.emitBuffer(builder, false);
                                        }
                                    }
                                    builder.setLength(0);
                                    builder.append('\n');
                                    this.emitBuffer(builder, false);
                                    if (ParseMode.code != 1) {
                                        builder.setLength(0);
                                        this.emitBuffer(builder.append('\u0001').append("table:")
                                                .append(Integer.toString(this.lastField.index)).append('\u0004'), false);
                                        if (!this.lastField.label.isEmpty()) {
                                            this.setTextFlags(4L);
                                            this.emitString(this.lastField.label, false);
                                            this.clearTextFlags(4L);
                                        }
                                    } else if (this.lastField.label.length() > 0 && !"*".contentEquals(this.lastField.label)
                                            && !this.lastField.label.isEmpty()) {
                                        this.emitString(this.lastField.label, false);
                                    }
                                    state.hiddenDepth = state.baseDepth;
                                }
                                (this.lastField = new TableState()).depth = 1;
                                this.flushSegment();
                            }
                            this.lastField.depth--;
                            return true;
                        }
                        if (!token.inAttribute) {
                            if (this.lastField.depth == 0) {
                                StringBuilder holder = token.findToken(110371416);
                                if (holder != null) {
                                    this.lastField.label = holder.toString();
                                } else if (ParseMode.code == 1) {
                                    this.lastField.label = "*";
                                }
                                this.lastField.firstItem = ((ArrayList) symbols.items).size();
                                TableState table = this.lastField;
                                this.currentRow.start = symbols.position;
                                this.currentCell.begin(symbols.position);
                                this.currentRow.cells.clear();
                                table.index = state.tokenStart;
                                this.setCellFlags(33554432L);
                            }
                            this.lastField.depth++;
                            return true;
                        }
                    }
                } else {
                    TableState table = this.lastField;
                    if (table.depth == 1) {
                        if (token.inTag) {
                            table.rows.add(this.currentRow);
                            (this.currentRow = new TableRow()).start = symbols.position;
                            this.flushSegment();
                        }
                        return true;
                    }
                }
            } else if (this.lastField.depth == 1) {
                if (token.inTag) {
                    this.clearCellFlags(3377699720527872L);
                    this.flushSegment();
                    TableCell cell = this.currentCell;
                    cell.end = symbols.position;
                    this.currentRow.cells.add(cell);
                    (this.currentCell = new TableCell()).begin(symbols.position);
                    return true;
                }
                StringBuilder colSpan = token.findToken(949663946);
                if (colSpan != null) {
                    String s = colSpan.toString();
                    int value = -1;
                    try {
                        value = Integer.parseInt(s, 10);
                    } catch (NumberFormatException ex) {}
                    this.currentCell.colSpan = value;
                    if (this.currentCell.colSpan < 1) {
                        this.currentCell.colSpan = 1;
                    } else if (this.currentCell.colSpan > 1000) {
                        this.currentCell.colSpan = 1000;
                    }
                }
                StringBuilder rowSpan = token.findToken(1387476004);
                if (rowSpan != null) {
                    String s = rowSpan.toString();
                    try {
                        span = Integer.parseInt(s, 10);
                    } catch (NumberFormatException ex) {}
                    this.currentCell.rowSpan = span;
                    if (this.currentCell.rowSpan < 1) {
                        this.currentCell.rowSpan = 1;
                    } else if (this.currentCell.rowSpan > 65534) {
                        this.currentCell.rowSpan = 65534;
                    }
                }
                if (!token.inAttribute) {
                    if (token.hash == 3700) {
                        this.setCellFlags(3377699720527872L);
                    }
                    if (token.hash != 3695) {
                        StringBuilder align = token.findToken(92903173);
                        if (align != null) {
                            String s = align.toString().toLowerCase();
                            if (s.contentEquals("center")) {
                                this.setCellFlags(3377699720527872L);
                            } else if (s.contentEquals("left")) {
                                this.setCellFlags(1125899906842624L);
                            } else if (s.contentEquals("right")) {
                                this.setCellFlags(2251799813685248L);
                            }
                        }
                    }
                } else {
                    TableCell cell = this.currentCell;
                    cell.end = symbols.position;
                    this.currentRow.cells.add(cell);
                    this.flushSegment();
                    (this.currentCell = new TableCell()).begin(symbols.position);
                }
            }
        }
        return true;
    }

    public final int parseLengthValue() {
        HtmlTokenizer token = this.token;
        if (this.xmlMode) {
            final StringBuilder str = token.findToken(1711222099);
            if (str != null) {
                return CharClass.stringPos(str, false);
            }
        } else {
            final StringBuilder str2 = token.findToken(739074380);
            if (str2 != null) {
                return CharClass.stringPos(str2, false);
            }
            final StringBuilder str = token.findToken(951530617);
            if (str != null) {
                return CharClass.stringPos(str, true);
            }
        }
        return -1;
    }

    @Override
    public final void onEvent(final DebugWriter debugWriter) {
        final DestinationHandler peer62 = this.styleSheet2;
        if (peer62 != null) {
            final ArrayList obj = peer62.collectors;
            final ArrayList obj2 = peer62.cssRules;
            byte[] buffer = null;
            String description;
            int i = 0;
            while (i < obj2.size()) {
                description = "\n\r\n\rCSS file " + Integer.toString(i) + " " + ((CssRule) obj2.get(i)).name;
                try {
                    buffer = description.getBytes("UTF-8");
                } catch (UnsupportedEncodingException cause3) {
                    cause3.printStackTrace();
                }
                debugWriter.write(buffer);
                for (int j = 0; j < ((CssRule) obj2.get(i)).uses.size(); ++j) {
                    description = "\n\r use " + Integer.toString((int) ((CssRule) obj2.get(i)).uses.get(j));
                    try {
                        buffer = description.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException cause4) {
                        cause4.printStackTrace();
                    }
                    debugWriter.write(buffer);
                }
                for (int j = 0; j < ((CssRule) obj2.get(i)).selectors.size(); ++j) {
                    description = "\n\r" + ((Selector) ((CssRule) obj2.get(i)).selectors.get(j)).describe();
                    try {
                        buffer = description.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException cause5) {
                        cause5.printStackTrace();
                    }
                    debugWriter.write(buffer);
                }
                for (int j = 0; j < ((CssRule) obj2.get(i)).idSelectors.size(); ++j) {
                    description = "\n\r" + ((Selector) ((CssRule) obj2.get(i)).idSelectors.get(j)).describe();
                    try {
                        buffer = description.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException cause6) {
                        cause6.printStackTrace();
                    }
                    debugWriter.write(buffer);
                }
                for (int j = 0; j < ((CssRule) obj2.get(i)).pseudoSelectors.size(); ++j) {
                    description = "\n\r" + ((Selector) ((CssRule) obj2.get(i)).pseudoSelectors.get(j)).describe();
                    try {
                        buffer = description.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException cause7) {
                        cause7.printStackTrace();
                    }
                    debugWriter.write(buffer);
                }
                ++i;
            }
            try {
                buffer = "\n\r".getBytes("UTF-8");
            } catch (UnsupportedEncodingException cause8) {
                cause8.printStackTrace();
            }
            debugWriter.write(buffer);
            for (int k = 0; k < obj.size(); ++k) {
                description = "\n\rCollect#" + Integer.toString(k);
                for (int l = 0; l < ((Collector) obj.get(k)).ids.size(); ++l) {
                    description = StringConcat.concat(description, " ").append(Integer.toString((int) ((Collector) obj.get(k)).ids.get(l))).toString();
                }
                try {
                    buffer = description.getBytes("UTF-8");
                } catch (UnsupportedEncodingException cause9) {
                    cause9.printStackTrace();
                }
                debugWriter.write(buffer);
            }
        }
    }

    @Override
    public void emitCharacter(char c, boolean breakable) {
        ParseState2 peer2 = this.parserState;
        if (peer2.hiddenDepth > 0) {
            if (peer2.keepText && breakable) {
                this.outputWriter.append(c);
            }
            return;
        }
        CellStack cellStack = this.cellStack;
        ParseState2 peer3 = this.parserState;
        CharBuffer buffer2 = this.charBufferState;
        if (c == ' ') {
            if ((((CellState[]) cellStack.cells)[cellStack.top].flags
                    & 1024L) != 0L) {
                if (buffer2.length != 0) {
                    final char a = buffer2.chars[buffer2.length - 1];
                    if (a != ' ' && a != '\u00a0') {
                        c = ' ';
                    } else {
                        c = '\u00a0';
                    }
                } else {
                    c = '\u00a0';
                }
            } else {
                if (buffer2.length > 0 && buffer2.chars[buffer2.length - 1] == ' ') {
                    return;
                }
            }
        } else if (c == '\u00ad') {
            textLength++;
        }
        final Cursor2 coordinate2 = this.symbols;
        if (buffer2.length > 0) {
            buffer2.append(c);
            coordinate2.position += 1;
            buffer2.end = peer3.pos;
            buffer2.breakable = (buffer2.breakable || (c != '\u00a0' && c != ' ' && (c & 0xF400) != 0xE400));
            if (buffer2.length > 16384 && !CharClass.isNameChar(c)
                    && !peer3.forceBreak) {
                flushSegment();
            }
        } else {
            if (c != ' ') {
                buffer2.start = (buffer2.end = peer3.tokenStart);
                buffer2.left = cellStack.getLeftEdge();
                buffer2.top = cellStack.getTopEdge();
                buffer2.first = coordinate2.position;
                buffer2.tableIndex = this.lastField.index;
                buffer2.tableDepth = this.lastField.depth;
                buffer2.index = cellStack.top;
                buffer2.breakable = (c != '\u00a0' && (c & 0xF400) != 0xE400);
                coordinate2.position += 1;
                buffer2.append(c);
            }
        }
        if (peer3.keepText && breakable) {
            this.outputWriter.append(c);
        }
    }
}
