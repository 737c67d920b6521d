package unnamed;

public final class StyleSheetParser extends BaseHandler {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onPrepare(LoadOptions loadOptions, ByteSource2 sourceResolver, ParseOptions2 parseOptions) {
        super.onPrepare(loadOptions, sourceResolver, parseOptions);
        this.charsetLocked = false;
        this.documentType = "HTML";
        int optionFlags = loadOptions.flags;
        if ((optionFlags & (-2147483648)) != 0) {
            this.scanner.reset();
        }
        this.initialized = true;
        int flags = computeFlags(true, true, true, true);
        setEncoding(flags, false);
        if (this.encoding == -1) {
            setEncoding(1251, false);
        }
        ParseState2 parseState = this.parseState;
        parseState.reset();
        this.startOffset = this.scanner.position;
        this.destination.init(this, 65001, 4, parseOptions.defaultCharset);
        if ((loadOptions.flags & 8388608) != 0) {
            this.destination.pending = true;
        }
        parseState.index = 0;
        advance(0, this.scanner.limit);
    }

    @Override
    public final boolean isKnownToken(int kind) {
        switch (kind) {
            case -1034364087:
            case 112793:
            case 3387378:
            case 92903173:
            case 110371416:
            case 111972721:
            case 739074380:
            case 785670158:
            case 951530617:
                return true;
            default:
                switch (kind) {
                    case 3355:
                    case 114148:
                    case 3211051:
                    case 3373707:
                    case 3530753:
                    case 3575610:
                    case 92903173:
                    case 94742904:
                    case 100061592:
                    case 109780401:
                    case 113126854:
                    case 739074380:
                    case 949663946:
                    case 951530617:
                    case 1387476004:
                    case 1711222099:
                        return true;
                    default:
                        return false;
                }
        }
    }

    @Override
    public final boolean handleToken() {
        HtmlTokenizer htmlTokenizer = this.htmlTokenizer;
        StringBuilder sb = htmlTokenizer.findToken(3355);
        if (sb != null) {
            emitText(sb.toString());
        }
        ModeState modeState = this.modeState;
        ParseState2 parser = this.parseState;
        switch (htmlTokenizer.hash) {
            case 97:
                if (htmlTokenizer.inTag) {
                    CellStack cellStack = this.cellStack;
                    if ((((CellState[]) cellStack.cells)[cellStack.top].flags & 4) == 4) {
                        applyFlags(4L);
                        return true;
                    }
                    return true;
                } else if (htmlTokenizer.inAttribute) {
                    return true;
                } else {
                    StringBuilder nameValue = htmlTokenizer.findToken(3373707);
                    if (nameValue != null) {
                        emitText(nameValue.toString());
                    }
                    StringBuilder href = htmlTokenizer.findToken(3211051);
                    if (href != null) {
                        appendChar('\u0001');
                        appendBuilder(href, false);
                        appendChar('\u0004');
                        markFlags(4L);
                        return true;
                    }
                    return true;
                }
            case 104387:
                break;
            case 3029410:
                if (htmlTokenizer.inTag) {
                    removeFlags(4398046511104L);
                    closeTag();
                    setFlag(9007199254740992L);
                    return true;
                } else if (htmlTokenizer.inAttribute) {
                    return true;
                } else {
                    parser.finish();
                    closeTag();
                    DestinationHandler destinationHandler = this.destination;
                    destinationHandler.active = false;
                    destinationHandler.flush();
                    return true;
                }
            case 3198432:
                if (htmlTokenizer.inTag) {
                    removeFlags(4503599627370496L);
                    closeTag();
                    return true;
                } else if (htmlTokenizer.inAttribute) {
                    return true;
                } else {
                    closeTag();
                    clearFlags(4503599627370496L);
                    return true;
                }
            case 3321850:
                if (htmlTokenizer.inTag) {
                    return true;
                }
                StringBuilder typeAttr = htmlTokenizer.findToken(3575610);
                StringBuilder relAttr = htmlTokenizer.findToken(112793);
                if ((typeAttr != null && "text/css".contentEquals(typeAttr)) || (relAttr != null && "stylesheet".contentEquals(relAttr))) {
                    StringBuilder linkHref = htmlTokenizer.findToken(3211051);
                    if (linkHref != null) {
                        this.destination.linkStyle(0, linkHref.toString(), this.startOffset);
                        return true;
                    }
                    return true;
                } else {
                    return true;
                }
            case 110371416:
                if (htmlTokenizer.inTag) {
                    if ((0x10000000000000L & parser.flags) != 0) {
                        enterMode(false);
                        return true;
                    }
                    return true;
                } else if (htmlTokenizer.inAttribute) {
                    return true;
                } else {
                    if ((0x10000000000000L & parser.flags) != 0) {
                        modeState.flag = true;
                        enterMode(true);
                        return true;
                    }
                    return true;
                }
            default:
                Cursor2 cursor = this.cursor;
                switch (htmlTokenizer.hash) {
                    case 3273:
                        if (htmlTokenizer.inTag) {
                            addFlags(8589934592L);
                            closeTag();
                            closeCell();
                            enterMode(false);
                            return true;
                        } else if (htmlTokenizer.inAttribute) {
                            return true;
                        } else {
                            closeTag();
                            closeCell();
                            setFlag(9007199254740992L);
                            setFlags(8589934592L);
                            parser.mode = 0;
                            modeState.active = true;
                            parser.nameStart = cursor.pos;
                            enterMode(true);
                            return true;
                        }
                    case 3274:
                    case 3275:
                    case 3276:
                    case 3277:
                    case 3278:
                    case 3279:
                    case 3280:
                    case 3281:
                        if (htmlTokenizer.inTag) {
                            addFlags(8589934592L);
                            closeTag();
                            closeCell();
                            enterMode(false);
                            return true;
                        } else if (htmlTokenizer.inAttribute) {
                            closeTag();
                            closeCell();
                            return true;
                        } else {
                            closeTag();
                            closeCell();
                            setFlags(8589934592L);
                            parser.mode = 1;
                            modeState.active = true;
                            parser.nameStart = cursor.pos;
                            enterMode(true);
                            return true;
                        }
                    default:
                        return super.handleToken();
                }
        }
        if (!htmlTokenizer.inTag) {
            if (htmlTokenizer.inAttribute) {
                handleDataUriImage();
                return true;
            }
            handleDataUriImage();
            return true;
        }
        return true;
    }

    public final void handleDataUriImage() {
        HtmlTokenizer htmlTokenizer = this.htmlTokenizer;
        StringBuilder sb = htmlTokenizer.findToken(114148);
        if (sb != null) {
            if (sb.indexOf("data:image") == 0) {
                int found = sb.indexOf("base64");
                int dataIdx = sb.indexOf(",");
                if (dataIdx > 0) {
                    sb.setLength(0);
                    sb.append(String.format("://$$$%d.image", htmlTokenizer.getResultCode()));
                    String link = sb.toString();
                    int start = htmlTokenizer.getResultCode() + dataIdx + 1;
                    int length = -1;
                    for (int i = 0; i < htmlTokenizer.count; i++) {
                        if (((TokenEntry) htmlTokenizer.tokens.get(i)).kind == 114148) {
                            length = ((TokenEntry) htmlTokenizer.tokens.get(i)).end;
                            break;
                        }
                    }
                    DataUriSource dataUri = DataUriSource.create(link, start, length, found < 0 || found >= dataIdx ? 8 : 1);
                    this.images.add(dataUri);
                }
            }
        }
        if (sb == null) {
            sb = htmlTokenizer.findToken(3211051);
        }
        if (sb != null) {
            appendChar('\u0002');
            appendBuilder(sb, false);
            appendChar('\u0003');
        }
    }
}
