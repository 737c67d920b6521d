package unnamed;

public final class OdtParser extends HtmlParser {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void setSource(LoadOptions loadOptions, ByteSource2 byteSource2, ParseOptions2 parseOptions2) {
        super.setSource(loadOptions, byteSource2, parseOptions2);
        this.xmlMode = true;
        this.formatName = "ODT";
        int flags = loadOptions.flags;
        if ((flags & 0x80000000) != 0) {
            this.output.prepare();
        }
        this.detectEncoding = false;
        // 65001: UTF-8 code page
        setCodePage(65001, false);
        ParseState2 parseState2 = this.state;
        parseState2.mode = 18;
        parseState2.apply();
        this.decoder.init(this, 65001, 6, parseOptions2.textFlags);
        this.decoder.enabled = true;
        tokenize(0, -1);
    }

    @Override
    public final boolean isForeignElement() {
        HtmlTokenizer htmlTokenizer = this.tokenizer;
        StringBuilder findToken = htmlTokenizer.findToken(3355);
        if (findToken != null) {
            addAnchor(findToken.toString());
        }
        int hash = htmlTokenizer.hash;
        ParseState2 parseState2 = this.state;
        switch (hash) {
            case -1305639139:
                if (htmlTokenizer.inTag) {
                    endParagraph();
                    this.levelLimit = 1048575;
                    this.nestedLevel = 0;
                    return true;
                }
                if (!htmlTokenizer.inAttribute) {
                    StringBuilder findToken2 = htmlTokenizer.findToken(-1882631503);
                    int level = -1;
                    if (findToken2 != null) {
                        String text = findToken2.toString();
                        int limit = -1;
                        try {
                            limit = Integer.parseInt(text, 10);
                        } catch (NumberFormatException e) {
                            // not a number: keep -1
                        }
                        this.levelLimit = limit;
                    }
                    StringBuilder findToken3 = htmlTokenizer.findToken(100061592);
                    if (findToken3 != null) {
                        String text = findToken3.toString();
                        try {
                            level = Integer.parseInt(text, 10);
                        } catch (NumberFormatException e) {
                            // not a number: keep -1
                        }
                        this.nestedLevel = level;
                    }
                }
                break;
            case -1291299354:
                if (htmlTokenizer.inTag || !htmlTokenizer.inAttribute) {
                    break;
                }
                endParagraph();
                addEmptyLine();
                return true;
            case -1270571294:
            case 3453:
                if (htmlTokenizer.inTag) {
                    endListItem();
                    return true;
                }
                if (!htmlTokenizer.inAttribute) {
                    startListItem();
                    return true;
                }
                break;
            case -907685685:
            case 3079825:
            case 109780401:
            case 1110150758:
            case 1349547969:
                if (this.nestedLevel == 0) {
                    if (htmlTokenizer.inTag) {
                        parseState2.leave();
                        if (parseState2.depth > 0) {
                            parseState2.mode = 18;
                            return true;
                        }
                        break;
                    }
                    if (!htmlTokenizer.inAttribute) {
                        parseState2.enter();
                        parseState2.mode = 18;
                        return true;
                    }
                }
                break;
            case 97:
                if (htmlTokenizer.inTag) {
                    CellStack cellStack = this.cellStack;
                    if ((((CellEntry[]) cellStack.items)[cellStack.index].flags & 4L) != 0L) {
                        clearFlag(4L);
                        return true;
                    }
                    break;
                }
                if (!htmlTokenizer.inAttribute) {
                    StringBuilder findToken6 = htmlTokenizer.findToken(3211051);
                    if (findToken6 != null) {
                        writeControl('\u0001');
                        writeText(findToken6, false);
                        writeControl('\u0004');
                        setFlag(4L);
                        return true;
                    }
                }
                break;
            case 112:
                if (htmlTokenizer.inTag) {
                    endParagraph();
                    return true;
                }
                if (!htmlTokenizer.inAttribute) {
                    endParagraph();
                    return true;
                }
                endParagraph();
                addEmptyLine();
                return true;
            case 115:
            case 114581:
                if (htmlTokenizer.inTag || !htmlTokenizer.inAttribute) {
                    break;
                }
                appendChar(' ', false);
                return true;
            case 3029410:
                if (this.nestedLevel == 0) {
                    if (htmlTokenizer.inTag) {
                        parseState2.enter();
                        markFlag(4398046511104L);
                        endParagraph();
                        writeFlag(9007199254740992L);
                        return true;
                    }
                    if (!htmlTokenizer.inAttribute) {
                        parseState2.leave();
                        endParagraph();
                        return true;
                    }
                }
                break;
            case 3198432:
                if (this.nestedLevel == 0) {
                    if (htmlTokenizer.inTag) {
                        parseState2.leave();
                        if (parseState2.depth > 0) {
                            parseState2.mode = 18;
                            return true;
                        }
                        break;
                    }
                    if (!htmlTokenizer.inAttribute) {
                        endParagraph();
                        return true;
                    }
                }
                break;
            case 97692013:
                appendChar(' ', false);
                return true;
            case 100313435: {
                if (htmlTokenizer.inTag) {
                    break;
                }
                if (!htmlTokenizer.inAttribute) {
                    StringBuilder linkValue = htmlTokenizer.findToken(3211051);
                    if (linkValue != null) {
                        writeControl('\u0002');
                        writeText(linkValue, false);
                        writeControl('\u0003');
                        return true;
                    }
                    break;
                }
                StringBuilder linkValue = htmlTokenizer.findToken(3211051);
                if (linkValue != null) {
                    writeControl('\u0002');
                    writeText(linkValue, false);
                    writeControl('\u0003');
                    return true;
                }
                break;
            }
            case 1448951051:
            case 2005378358: {
                if (htmlTokenizer.inTag) {
                    break;
                }
                StringBuilder findToken7 = htmlTokenizer.findToken(3373707);
                if (findToken7 != null) {
                    addAnchor(findToken7.toString());
                    return true;
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public final boolean isPreservedTag(int hash) {
        switch (hash) {
            case -1882631503:
            case 113126854:
            case 739074380:
            case 951530617:
            case 1387476004:
            case 3575610:
                return true;
            default:
                switch (hash) {
                    case 3355:
                    case 114148:
                    case 3211051:
                    case 3373707:
                    case 3530753:
                    case 92903173:
                    case 94742904:
                    case 100061592:
                    case 109780401:
                    case 949663946:
                    case 1711222099:
                        return true;
                    default:
                        return false;
                }
        }
    }
}
