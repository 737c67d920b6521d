package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Imports DOCX (OpenXML) and Word XML documents.
 */

public final class DocxImporter extends TextParser2 {

    private static final int FLAT_OPC = 1;
    private static final int WordML2003 = 2;
    public int documentFormat;
    public static final int initialValue = 0;
    public final HashMap relationshipTargets = new HashMap();

    public DocxImporter() {
        fileState.anchorStart = -1;
        fileState.anchorName = null;
        linkList = new LinkList();
    }

    public static int detectFormat(ArchiveContents archive) {
        char[] tagBuffer = new char[1024];
        if (TextLayoutEngine.decodeChars(archive, 1251, tagBuffer, 1024)) {
            String header = String.copyValueOf(tagBuffer);
            if ((header.toLowerCase().contains("<?mso-application progid=\"word.document\"?>")) && (header.contains("<?xml"))) {
                if (header.contains("<pkg:package"))
                    return FLAT_OPC;
                else
                    return WordML2003;
            }
        }
        return 0;
    }

    @Override
    public void beginDocument(ParserState state, ArchiveContents archive, Attributes3 attributes) {
        super.beginDocument(state, archive, attributes);
        markupEnabled = true;
        formatName = "DOCX";
        documentFormat = detectFormat(sourceArchive);
        if ((state.position & 0x80000000) != 0)
            sourceArchive.reset();
        currentPart = 0xFFFFF;
        partMode = 32;
        detectEncoding = false;
        setEncoding(65001, false); // UTF-8
        fileState.style = 18;
        fileState.endText();
        linkList.init(this, 65001, 5, attributes.settings);
        linkList.enabled = true;
        elementStack.autoClose = true;
        setRange(0, -1);
    }

    @Override
    public void closeGroup() {
        super.closeGroup();
        clearParagraphFlags(0x0F00000000000000L);
        clearStyle('{');
    }

    @Override
    public void endParagraph() {
        boolean ignoring = skipState.depth > 0;
        if (!ignoring)
            endStyle(0x0010000000000000L);
        super.endParagraph();
        if (ignoring)
            clearParagraphFlags(0x0020000000000000L);
        clearParagraphFlags(0x0F00000000000000L);
        clearStyle('{');
    }

    public void addNoteTitle(int noteType) {
        StringBuilder chars = tokenBuffer.findBuilder(3355); // id
        if ((chars != null) && (chars.length() > 0)) {
            ArrayList list = segments;
            OutputText ft = textOutput;
            if (noteType == 0) {
                String title = "footnotes" + chars;
                list.add(SegmentInfo.create(ft.totalLength, 1, title));
            } else if (noteType == 1) {
                String title = "endnotes" + chars;
                list.add(SegmentInfo.create(ft.totalLength, 1, title));
            }
        }

    }


    public void applyToggle(int mask) {
        boolean on = true;
        StringBuilder val = tokenBuffer.findBuilder(116513); // val
        if (val != null) {
            switch (val.length()) {
                case 1:
                    on = "1".contentEquals(val);
                    break;
                case 2:
                    on = "on".contentEquals(val.toString().toLowerCase());
                    break;
                case 4:
                    on = "true".contentEquals(val.toString().toLowerCase());
                    break;
                default:
                    on = false;
                    break;
            }
        }
        if (on)
            setStyle(mask);
        else
            clearStyle(mask);
    }

    // Cases are hash codes of element names; attributes are looked up by name hash.
    @Override
    public boolean handleControlWord() {
        TokenBuffer tb = tokenBuffer;
        ElementStack es = elementStack;
        HashMap<String,String> targets = relationshipTargets;
        FileState fs = fileState;
        StringBuilder text;
        switch (tb.hash) {
            case -1606462643:
                if (!tb.closed && !tb.inAttribute && tb.findBuilder(3575610) == null) {
                    endParagraph();
                    addNoteTitle(1);
                    appendText("\u2022", false);
                }
                return true;
            case -1385955212:
                if (!tb.closed && tb.inAttribute) {
                    text = tb.findBuilder(116513); // val
                    if (text != null) {
                        if ("superscript".contentEquals(text)) {
                            setStyle(8L);
                        } else if ("subscript".contentEquals(text)) {
                            setStyle(16L);
                        }
                    }
                }
                return true;
            case -1305639139:
                if (tb.closed) {
                    closePart();
                    currentPart = 0xFFFFF;
                    partMode = 32;
                    clearSectionFlags(0x0000040000000000L);
                    endParagraph();
                    endStyle(0x0020000000000000L);
                } else if (!tb.inAttribute) {
                    text = tb.findBuilder(100061592);
                    if (text != null) {
                        int type = ParseUtils.parseInt(10, text.toString());
                        if (type == 1) {
                            partMode = 1;
                        } else if (type == 6 || type == 7) {
                            partMode = 1;
                            setSectionFlags(0x0000040000000000L);
                        } else if (type == 8) {
                            partMode = 1;
                        } else {
                            partMode = 0;
                        }
                        StringBuilder part = tb.findBuilder(-1882631503);
                        if (part != null) {
                            currentPart = ParseUtils.parseInt(10, part.toString());
                        } else {
                            currentPart = 0xFFFFF;
                            partMode = 0;
                        }
                    } else {
                        currentPart = 0xFFFFF;
                        partMode = 0;
                    }
                }
                return true;
            case -1269205525:
                if (!tb.closed && tb.inAttribute) {
                    text = tb.findBuilder(3355); // id
                    if (text != null) {
                        appendText("\u0001footnotes" + text + '\u0004', false);
                        setStyle(4L);
                        appendText("{", false);
                        appendChars(text, false);
                        appendText("}", false);
                        clearStyle(4L);
                    }
                }
                return true;
            case -891985998:
                if (!tb.closed) {
                    applyToggle(64);
                }
                return true;
            case -879946965:
            case -108228303:
                if (tb.closed) {
                    int anchorStart = fs.anchorStart;
                    if (anchorStart >= 0) {
                        int offset = tb.state;
                        directoryEntries.add(
                                DirectoryEntry.create(fs.anchorName, anchorStart,
                                        offset, 1));
                    }
                    fs.anchorStart = -1;
                } else if (!tb.inAttribute) {
                    fs.style = 18;
                    fs.anchorStart = -1;
                    StringBuilder id = tb.findBuilder(3355); // id
                    if (id != null) {
                        fs.anchorName = id.toString();
                    }
                    fs.anchorStart = fs.position;
                }
                return true;
            case -877694075:
            case 3026673:
                if (!tb.closed) {
                    if (documentFormat == WordML2003) {
                        text = tb.findBuilder(114148);
                        if (text != null) {
                            appendChar((char) 2);
                            appendChars(text, false);
                            appendChar((char) 3);
                        }
                    } else if (currentPart != 0xFFFFF) {
                        text = tb.findBuilder(3355); // id
                        if (text == null)
                            text = tb.findBuilder(96620249);
                        if (text != null) {
                            String value = targets.get(text.toString());
                            if (value != null) {
                                fs.flush();
                                appendChar((char) 2);
                                appendText(value, false);
                                appendChar((char) 3);
                                fs.markedLength = fs.currentLength;
                            }
                        }
                    }
                }
                return true;
            case -261851592:
                if (!tb.closed && partMode == 1) {
                    StringBuilder id = tb.findBuilder(3355); // id
                    StringBuilder rels = tb.findBuilder(-880905839);
                    if ((id != null) && (rels != null)
                            && (id.length() > 0)
                            && (rels.length() > 0)) {
                        String value = (rels
                                .toString().indexOf(':') != -1)
                                        ? rels.toString()
                                        : ArchiveContents.concat("/word/", rels.toString());
                        targets.put(id.toString(), value);
                    }
                }
                return true;
            case 98:
                if (!tb.closed) {
                    applyToggle(1);
                }
                return true;
            case 105:
                if (!tb.closed) {
                    applyToggle(2);
                }
                return true;
            case 112:
                if (!tb.closed) {
                    if (!tb.inAttribute) {
                        endParagraph();
                    } else {
                        endParagraph();
                        closeGroup();
                    }
                }
                return true;
            case 114:
                if (!tb.closed && !tb.inAttribute) {
                    clearStyle(123L);
                }
                return true;
            case 116:
                if (tb.closed) {
                    fs.endText();
                } else if (!tb.inAttribute) {
                    fs.beginText();
                }
                return true;
            case 117:
                if (!tb.closed) {
                    text = tb.findBuilder(116513); // val
                    if (text != null) {
                        if (text.length() == 4 && "none"
                                .contentEquals(text.toString().toLowerCase())) {
                            clearStyle(32);
                        } else {
                            setStyle(32);
                        }
                    }
                }
                return true;
            case 3152:
                if (!tb.closed && !tb.inAttribute) {
                    endParagraph();
                    closeGroup();
                }
                return true;
            case 3453:
                if (!tb.closed && !tb.inAttribute) {
                    endParagraph();
                    appendText("1", true);
                }
                return true;
            case 3695:
            case 3710:
            case 114622:
            case 318992272:
                return handleCommonTag();
            case 114581:
                if (!tb.closed) {
                    appendSpecialChar(' ', false);
                }
                return true;
            case 3029410:
                if (tb.closed) {
                    clearSectionFlags(0x0000040000000000L);
                    endParagraph();
                    endStyle(0x0020000000000000L);
                } else if (!tb.inAttribute) {
                    endParagraph();
                }
                return true;
            case 3235609:
                if ((!tb.closed) && (tb.inAttribute)) {
                    if (skipState.depth == 0) {
                        long delta = 1;
                        text = tb.findBuilder(116513); // val
                        if (text != null) {
                            try {
                                delta += Long.parseLong(text.toString());
                                if ((delta > 0) && (delta <= 0x0F)) {
                                    clearParagraphFlags(0x0F00000000000000L);
                                    endStyle(((long) delta) << 56);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return true;
            case 3433459:
                if (tb.closed) {
                    closePart();
                    currentPart = 0xFFFFF;
                    partMode = 32;
                    clearSectionFlags(0x0000040000000000L);
                    endParagraph();
                    endStyle(0x0020000000000000L);
                } else if (!tb.inAttribute) {
                    StringBuilder target = tb.findBuilder(3373707); // name
                    if (target != null) {
                        StringBuilder targetBuilder = new StringBuilder();
                        if ((target.charAt(0) != '/') && (target.charAt(0) != '\\'))
                            targetBuilder.append('/');
                        for (int i = 0; i < target.length(); ++i) {
                            char ch = target.charAt(i);
                            if (ch == '\\')
                                targetBuilder.append('/');
                            else
                                targetBuilder.append(target.charAt(i));
                        }
                        String targetName = targetBuilder.toString();
                        currentPart = 1;
                        if (targetName.contentEquals("/word/_rels/document.xml.rels"))
                            partMode = 1;
                        else if (targetName.contentEquals("/styles.xml"))
                            partMode = 1;
                        else if (targetName.contentEquals("/word/styles.xml"))
                            partMode = 1;
                        else if (targetName.contentEquals("/word/document.xml"))
                            partMode = 1;
                        else if (targetName.contentEquals("/word/footnotes.xml")) {
                            partMode = 1;
                            setSectionFlags(0x0000040000000000L);
                        } else if (targetName.contentEquals("/word/endnotes.xml")) {
                            partMode = 1;
                            setSectionFlags(0x0000040000000000L);
                        } else {
                            fs.anchorName = target.toString();
                            partMode = 32;
                            currentPart = 0xFFFFF;
                        }
                    } else {
                        currentPart = 0xFFFFF;
                        partMode = 32;
                    }
                }
                return true;
            case 388493548:
                if ((!tb.closed) && (partMode != 1)) {
                    text = tb.findBuilder(3373707); // name
                    if ((text != null) && (text.length() > 0)) {
                        String target = text.toString();
                        int titleID = textOutput.totalLength;
                        segments.add(
                                SegmentInfo.create(titleID, 0, target));
                    }
                }
                return true;
            case 395040096:
                if (!tb.closed && !tb.inAttribute
                        && tb.findBuilder(3575610) == null) {
                    endParagraph();
                    addNoteTitle(0);
                    StringBuilder id = tb.findBuilder(3355); // id
                    boolean superscript = (((MkvElement[]) es.elements)[es.top].flags & 8L) == 0L;
                    if (superscript) {
                        setStyle(8L);
                    }
                    if (id != null)
                        appendChars(id, false);
                    else
                        appendText("*", false);
                    if (superscript) {
                        clearStyle(8L);
                    }
                }
                return true;
            case 751294566:
                if (tb.closed) {
                    if ((((MkvElement[]) es.elements)[es.top].flags & 4L) != 0L)
                        clearStyle(4L);
                } else if (!tb.inAttribute) {
                    text = tb.findBuilder(-1413299531);
                    if (text != null) {
                        appendText("\u0001" + text.toString() + '\u0004', false);
                    } else {
                        text = tb.findBuilder(3355); // id
                        if (text == null) {
                            return true;
                        }
                        String id = targets.get(text.toString());
                        if (id == null) {
                            return true;
                        }
                        appendText("\u0001" + id + '\u0004', false);
                    }
                    setStyle(4L);
                }
                return true;
            case 1228952222:
                if (!tb.closed && tb.inAttribute) {
                    text = tb.findBuilder(3355); // id
                    if (text != null) {
                        appendText("\u0001endnotes" + text + '\u0004', false);
                        setStyle(4L);
                        appendText("(\u2022)", false);
                        clearStyle(4L);
                    }
                }
                return true;
            case 1249277584:
                if (!tb.closed && tb.inAttribute) {
                    appendSpecialChar('-', false);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
	public boolean isKnownControlWord(int code) {
		switch (code) {
		case -1882631503:
		case -1413299531:
		case -880905839:
		case 116513:
		case 96620249:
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
		}
		return false;
	}

}
