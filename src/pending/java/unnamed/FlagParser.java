package unnamed;

public final class FlagParser extends BaseParser {
    public static final int DEFAULT_MODE;

    @Override
    public final boolean isKnownToken(int token) {
        switch(token) {
            case -1882631503:
            case 3355:
            case 114148:
            case 3211051:
            case 3373707:
            case 3575610:
            case 92903173:
            case 100061592:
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

    @Override
    public final boolean parseNextToken() {
        ParseState curr = this.parseState;
        TagInfo tag = this.tag;
        if (curr.recording) {
            StringBuilder attr = tag.attribute(3355);
            if (attr != null) {
                String text = attr.toString();
                this.addAnchor(text);
            }
        }

        switch(tag.nameHash) {
            case -1305639139:
                if (tag.closing) {
                    if (curr.recording) {
                        this.newParagraph();
                    }

                    this.upperBound = 1048575;
                    this.ignoreLevel = 0;
                    return true;
                }

                if (!tag.selfClosing) {
                    StringBuilder attr = tag.attribute(-1882631503);
                    int level = -1;
                    if (attr != null) {
                        String text = attr.toString();
                        int bound = -1;

                        try {
                            bound = Integer.parseInt(text, 10);
                        } catch (NumberFormatException e) {
                            // not a number: keep -1
                        }

                        this.upperBound = bound;
                    }

                    attr = tag.attribute(100061592);
                    if (attr != null) {
                        String text = attr.toString();

                        try {
                            level = Integer.parseInt(text, 10);
                        } catch (NumberFormatException e) {
                            // not a number: keep -1
                        }

                        this.ignoreLevel = level;
                    }
                }

                break;
            case -1291299354:
                if (tag.closing || !tag.selfClosing) {
                    break;
                }

                this.newParagraph();
                this.addEmptyLine();
                return true;
            case -1270571294:
            case 3453:
                if (tag.closing) {
                    this.endListItem();
                    return true;
                }

                if (!tag.selfClosing) {
                    this.startListItem();
                    return true;
                }

                break;
            case -907685685:
            case 3079825:
            case 109780401:
            case 1110150758:
            case 1349547969:
                if (this.ignoreLevel == 0) {
                    if (tag.closing) {
                        if (curr.skipDepth > 0) {
                            --curr.skipDepth;
                        }

                        if (curr.skipDepth == 0) {
                            curr.skipping = false;
                            return true;
                        }

                        curr.mode = 17;
                        return true;
                    }

                    if (!tag.selfClosing) {
                        curr.skipDepth++;
                        curr.skipping = true;
                        curr.mode = 17;
                        return true;
                    }
                }

                break;
            case 97:
                if (tag.closing) {
                    if ((this.activeFlags & 4L) != 0L) {
                        this.endSpan(4);
                        return true;
                    }

                    break;
                }

                if (!tag.selfClosing) {
                    StringBuilder attr = tag.attribute(3211051);
                    if (attr != null) {
                        this.appendControl('\u0001');
                        this.appendText(attr, false);
                        this.appendControl('\u0004');
                        this.beginSpan(4);
                        return true;
                    }
                }

                break;
            case 112:
                if (tag.closing) {
                    this.newParagraph();
                    return true;
                }

                if (!tag.selfClosing) {
                    this.newParagraph();
                    return true;
                }

                this.newParagraph();
                this.addEmptyLine();
                return true;
            case 115:
            case 114581:
                if (tag.closing || !tag.selfClosing) {
                    break;
                }

                this.appendChar(' ', false);
                return true;
            case 3029410:
                if (this.ignoreLevel == 0) {
                    if (tag.closing) {
                        curr.skipping = true;
                        this.applyFlag(4398046511104L);
                        this.newParagraph();
                        this.releaseFlag(262144L);
                        return true;
                    }

                    if (!tag.selfClosing) {
                        curr.skipping = false;
                        curr.skipDepth = 0;
                        if (curr.recording) {
                            this.newParagraph();
                            return true;
                        }
                    }
                }

                break;
            case 3198432:
                if (this.ignoreLevel == 0) {
                    if (tag.closing) {
                        if (curr.skipDepth > 0) {
                            --curr.skipDepth;
                        }

                        if (curr.skipDepth == 0) {
                            curr.skipping = false;
                            return true;
                        }

                        curr.mode = 17;
                        return true;
                    }

                    if (!tag.selfClosing && curr.recording) {
                        this.newParagraph();
                        return true;
                    }
                }

                break;
            case 97692013:
                this.appendChar(' ', false);
                return true;
            case 100313435: {
                if (tag.closing) {
                    break;
                }

                if (!tag.selfClosing) {
                    StringBuilder attr = tag.attribute(3211051);
                    if (attr != null) {
                        this.appendControl('\u0002');
                        this.appendText(attr, false);
                        this.appendControl('\u0003');
                        return true;
                    }

                    break;
                }

                StringBuilder attr = tag.attribute(3211051);
                if (attr != null) {
                    this.appendControl('\u0002');
                    this.appendText(attr, false);
                    this.appendControl('\u0003');
                    return true;
                }

                break;
            }
            case 1448951051:
            case 2005378358: {
                if (tag.closing || !curr.recording) {
                    break;
                }

                StringBuilder attr = tag.attribute(3373707);
                if (attr != null) {
                    this.addAnchor(attr.toString());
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
    public final void initParser(ParseOptions options, ByteSource reader, ParserCallback2 listener, DispatchHolder ctxt) {
        ParseState curr = this.parseState;
        curr.recording = true;
        this.prepared = true;
        this.formatName = "ODT";
        this.source = reader;
        if ((options.flags & Integer.MIN_VALUE) != 0) {
            this.source.reset();
        }

        this.listener = listener;
        this.context = ctxt;
        this.position = 0;
        this.stopped = false;
        this.setCodePage(65001);
        curr.mode = 17;
        curr.skipping = true;
        this.setRange(0, -1);
        this.newParagraph();
        curr.recording = false;
    }

    static {
        DEFAULT_MODE = 0;
    }
}
