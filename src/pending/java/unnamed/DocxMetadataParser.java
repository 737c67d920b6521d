package unnamed;

import java.util.Collections;
import java.util.HashMap;

public class DocxMetadataParser extends BaseHandler {

    public static final int DEFAULT_FLAGS;

    private static final int PART_UNKNOWN = 0;
    private static final int PART_RELS = 1;
    private static final int PART_META = 2;

    private static final int ROOT_ID = 32;

    public String title = null;
    public String subject = null;
    public String creator = null;

    public final HashMap<String, String> partNames = new HashMap<>();

    static {
        DEFAULT_FLAGS = 0;
    }

    public DocxMetadataParser() {
        title = null;
        subject = null;
        creator = null;
        currentIndex = 1048575;
        state = ROOT_ID;
        links = new LinkList();
    }

    @Override
    public void onStart(ParserState parserState, ArchiveContents archive, Attributes3 attrs) {
        super.onStart(parserState, archive, attrs);
        parsed = true;
        format = "FB3";
        ended = parserState.finished;
        hidden = false;
        encoding = 65001;
        FileState fileState = this.fileState;
        fileState.kind = 18;
        fileState.beginBlock();
        this.links.setup(this, 65001, 7, attrs.sourceName);
        if ((parserState.position & 8388608) != 0) {
            this.links.linkedFlag = true;
        }
        fileState.kind = 0;
        setLevels(0, -1);
    }

    @Override
    public final boolean processEvent() {
        int currentState = state;
        TokenBuffer tb = tokenBuffer;
        // Tags and attributes are matched by the hash code of their name
        int tag = tb.hash;

        // Outside of any known part, collect the "id" of every tag but one
        if (currentState == PART_UNKNOWN && tag != -1388966911) {
            StringBuilder idBuilder = tb.findBuilder(3355);
            if (idBuilder != null) {
                appendText(idBuilder.toString());
            }
        }

        HashMap<String, String> partsMap = this.partNames;
        ElementStack nestingStack = this.elementStack;
        LineTable textPool = this.lineTable;
        FieldBuffer fields = this.fieldBuffer;
        FileState fileState = this.fileState;

        switch (tag) {
            case -2012158909:
                if (tb.closed) {
                    openTag(256L);
                } else if (!tb.inAttribute) {
                    leaveNode(256L);
                }
                return true;
            case -1867885268:
                if (state == PART_META) {
                    if (tb.closed) {
                        long flag = fileState.flags & 0xf0000000000000L;
                        if (flag == 13510798882111488L) {
                            StringBuilder name = new StringBuilder();
                            name.setLength(0);
                            if (creator != null) {
                                name.append(creator.trim());
                            }
                            if (title != null) {
                                if (name.length() != 0) {
                                    name.append(' ');
                                }
                                name.append(title.trim());
                            }
                            if (subject != null) {
                                if (name.length() != 0) {
                                    name.append(' ');
                                }
                                name.append(subject.trim());
                            }
                            if (name.length() > 0) {
                                authors.add(name.toString());
                            }
                            title = null;
                            subject = null;
                            creator = null;
                            closeFlag(9007199254740992L);
                        } else if (flag == 36028797018963968L) {
                            flushText(false);
                        }
                    } else if (!tb.inAttribute) {
                        long flag = fileState.flags & 0xf0000000000000L;
                        if (flag == 4503599627370496L) {
                            StringBuilder linkBuilder = tb.findBuilder(3321850);
                            if (linkBuilder != null && linkBuilder.toString().toLowerCase().contentEquals("author")) {
                                setFlag(13510798882111488L);
                            }
                        } else if (flag == 36028797018963968L) {
                            fields.isAuthor = true;
                            flushText(true);
                        }
                    }
                }
                return true;
            case -1824032374:
            case 93464956:
            case 382350310:
            case 384952326:
            case 1603019031:
                if (state == PART_META) {
                    if (tb.closed) {
                        if ((fileState.flags & 0xf0000000000000L) == 36028797018963968L) {
                            closeFlag(36028797018963968L);
                        }
                    } else if (!tb.inAttribute && (fileState.flags & 0xf0000000000000L) == 0L) {
                        setFlag(36028797018963968L);
                    }
                }
                return true;
            case -1808160095:
            case -7649801:
                if (state == PART_META) {
                    if (tb.closed) {
                        if ((fileState.flags & 0x10000000000000L) == 4503599627370496L) {
                            closeFlag(4503599627370496L);
                        }
                    } else if (!tb.inAttribute && (fileState.flags & 0x10000000000000L) == 0L) {
                        setFlag(4503599627370496L);
                    }
                }
                return true;
            case -1555043537:
                if (tb.closed) {
                    if (state == PART_META) {
                        fileState.finishBlock();
                    }
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    if (state == PART_META) {
                        fileState.endBlock();
                    }
                    flushBuffer();
                    clearFlag(8589934592L);
                }
                return true;
            case -1305639139:
                if (tb.closed) {
                    resetTag();
                    currentIndex = 1048575;
                    state = ROOT_ID;
                    closeFlag(4398046511104L);
                    flushBuffer();
                    resetFlag(9007199254740992L);
                } else if (!tb.inAttribute) {
                    StringBuilder relIdBuilder = tb.findBuilder(100061592);
                    if (relIdBuilder != null) {
                        int rel = HJ.a0(10, relIdBuilder.toString());
                        switch (rel) {
                            case PART_RELS:
                                state = PART_RELS;
                                // Insert a placeholder for the thumbnail
                                if (thumbnailPath.length() > 0 && !this.ended) {
                                    fileState.beginBlock();
                                    flushBuffer();
                                    clearFlag(4294967296L);
                                    writeChar('\u0002');
                                    writeString("*", false);
                                    writeChar('\u0003');
                                    flushBuffer();
                                    popScope(4294967296L);
                                    fileState.savedFlags = fileState.baseFlags;
                                }
                                break;
                            case PART_META:
                                state = PART_META;
                                fileState.beginBlock();
                                fileState.finishBlock();
                                break;
                            default:
                                state = PART_UNKNOWN;
                                fileState.endBlock();
                                break;
                        }
                        StringBuilder sectionIdBuilder = tb.findBuilder(-1882631503);
                        if (sectionIdBuilder != null) {
                            currentIndex = HJ.a0(10, sectionIdBuilder.toString());
                        } else {
                            currentIndex = 1048575;
                            state = PART_UNKNOWN;
                        }
                    } else {
                        currentIndex = 1048575;
                        state = PART_UNKNOWN;
                    }
                }
                return true;
            case -1293062932:
                if (tb.closed) {
                    if (state == PART_META) {
                        fileState.finishBlock();
                    }
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    if (state == PART_META) {
                        fileState.endBlock();
                    }
                    flushBuffer();
                    resetFlag(9007199254740992L);
                    clearFlag(8589934592L);
                }
                return true;
            case -1143118298:
                return true;
            case -892487179:
                if (tb.closed) {
                    popScope(8589934592L);
                    flushBuffer();
                    return true;
                }
                if (!tb.inAttribute) {
                    flushBuffer();
                    resetBuffer();
                    clearFlag(8589934592L);
                }
                return true;
            case -643941648:
                if (tb.closed) {
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    flushBuffer();
                    clearFlag(8589934592L);
                }
                return true;
            case -261851592:
            case 529996748:
                if (!tb.closed) {
                    int partState = state;
                    if (partState == PART_RELS) {
                        // Map a relationship id to its target
                        StringBuilder idBuilder = tb.findBuilder(3355);
                        StringBuilder targetBuilder = tb.findBuilder(-880905839);
                        if (idBuilder != null && targetBuilder != null && idBuilder.length() > 0 && targetBuilder.length() > 0) {
                            String imagePath = targetBuilder.toString().indexOf(58) != -1 ? targetBuilder.toString()
                                    : ArchiveContents.joinPath("/fb3/", targetBuilder.toString());
                            partsMap.put(idBuilder.toString(), imagePath);
                        }
                    } else if (partState == PART_META) {
                        StringBuilder typeBuilder = tb.findBuilder(3575610);
                        StringBuilder targetBuilder = tb.findBuilder(-880905839);
                        if (typeBuilder != null && targetBuilder != null) {
                            if (typeBuilder.indexOf("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail")
                                    == 0 && typeBuilder.length() > 0 && targetBuilder.length() > 0 && targetBuilder.indexOf(":") == -1) {
                                thumbnailPath = ArchiveContents.joinPath("/", targetBuilder.toString());
                            }
                        } else {
                            StringBuilder contentTypeBuilder = tb.findBuilder(-388178125);
                            StringBuilder partNameBuilder = tb.findBuilder(1188998398);
                            if (contentTypeBuilder != null && partNameBuilder != null
                                    && contentTypeBuilder.indexOf("application/vnd.openxmlformats-package.core-properties+xml")
                                    == 0 && contentTypeBuilder.length() > 0 && partNameBuilder.length() > 0
                                    && partNameBuilder.indexOf(":") == -1) {
                                String actualPath = ArchiveContents.joinPath("/", partNameBuilder.toString());
                                ((Fb3BodyParser) this.bodyParser).setPart(2, actualPath);
                                if (this.hasCoreProps) {
                                    metadataPart = this.bodyParser.partPath;
                                }
                            }
                        }
                    }
                }
                return true;
            case -207161464:
            case 374896579:
            case 1966946146:
                if ((fileState.flags & 0xf0000000000000L) == 13510798882111488L) {
                    if (tb.closed) {
                        flushText(false);
                    } else if (!tb.inAttribute) {
                        if (tag == -207161464) {
                            fields.isTitle = true;
                        }
                        if (tag == 374896579) {
                            fields.isSubject = true;
                        }
                        if (tag == 1966946146) {
                            fields.isCreator = true;
                        }
                        flushText(true);
                    }
                }
                return true;
            case -41282888:
            case 3029410: // body
                if (tb.closed) {
                    resetTag();
                    fileState.depth = 0;
                    closeFlag(4398046511104L);
                    flushBuffer();
                    resetFlag(9007199254740992L);
                } else if (!tb.inAttribute) {
                    fileState.depth = 0;
                    fileState.endBlock();
                    flushBuffer();
                }
                return true;
            case 97: // a
            case 3387378: // note
                if (tb.closed) {
                    openTag(4L);
                } else if (!tb.inAttribute) {
                    StringBuilder hrefBuilder = tb.findBuilder(3211051);
                    if (hrefBuilder != null) {
                        writeChar('\u0001');
                        appendValue(hrefBuilder, false);
                        writeChar('\u0004');
                        leaveNode(4L);
                    }
                }
                return true;
            case 118:
                if (tb.closed) {
                    popScope(8589934592L);
                } else if (!tb.inAttribute) {
                    flushBuffer();
                    clearFlag(8589934592L);
                } else {
                    flushBuffer();
                }
                return true;
            case 3549: // ol
            case 3735: // ul
                if (tb.closed) {
                    startElement();
                } else if (!tb.inAttribute) {
                    endElement();
                }
                return true;
            case 104387: // img
                if (!tb.closed && currentIndex != 1048575) {
                    StringBuilder idBuilder = tb.findBuilder(114148);
                    if (idBuilder == null) {
                        idBuilder = tb.findBuilder(3355);
                    }
                    if (idBuilder != null) {
                        String part = partsMap.get(idBuilder.toString());
                        if (part != null) {
                            writeChar('\u0002');
                            writeString(part, false);
                            writeChar('\u0003');
                            entries.add(DirectoryEntry.create(part, 0, 0, 2));
                        }
                    }
                }
                return true;
            case 3076014:
                break;
            case 3314158:
                if (state == PART_META) {
                    if (tb.closed) {
                        if ((fileState.flags & 0xf0000000000000L) == 9007199254740992L) {
                            closeFlag(9007199254740992L);
                        }
                        break;
                    }
                    if (!tb.inAttribute && (fileState.flags & 0xf0000000000000L) == 0L) {
                        setFlag(9007199254740992L);
                    }
                }
                break;
            case 3343801:
                if (state == PART_META) {
                    if (tb.closed) {
                        flushText(false);
                    } else if (!tb.inAttribute) {
                        if ((fileState.flags & 0xf0000000000000L) == 0L) {
                            fields.isNotes = true;
                        }
                        flushText(true);
                    }
                }
                return true;
            case 3446503:
                if (tb.closed) {
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    flushBuffer();
                    resetBuffer();
                    clearFlag(8589934592L);
                }
                return true;
            case 50511102:
                if (state == PART_META) {
                    if (tb.closed) {
                        flushText(false);
                    } else if (!tb.inAttribute) {
                        fields.isKeywords = true;
                        flushText(true);
                    }
                }
                return true;
            case 105008833:
                if (tb.closed) {
                    resetTag();
                    fileState.depth = 0;
                    fileState.inNotes = false;
                    closeFlag(4398046511104L);
                    flushBuffer();
                    resetFlag(9007199254740992L);
                } else if (!tb.inAttribute) {
                    fileState.savedLength = textPool.totalLength;
                    setProperty(fileState.depth, "Notes");
                    fileState.inNotes = true;
                    setFlag(4398046511104L);
                    flushBuffer();
                }
                return true;
            case 110371416: // title
                if (state != PART_META) {
                    if (tb.closed) {
                        popScope(8589934592L);
                        flushBuffer();
                        resetBuffer();
                        flushText(false);
                    } else if (!tb.inAttribute) {
                        flushBuffer();
                        resetBuffer();
                        clearFlag(8589934592L);
                        fields.isOther = true;
                        fileState.savedLength = textPool.totalLength;
                        flushText(true);
                    }
                }
                return true;
            case 341203229:
                if (tb.closed) {
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    flushBuffer();
                    // Reset the buffer when nested in either of these elements
                    boolean nested = false;
                    for (int i = nestingStack.size - 1; i > 0; --i) {
                        if (((StackEntry[]) nestingStack.elements)[i].index == -892487179) {
                            nested = true;
                            break;
                        }
                    }
                    if (!nested) {
                        for (int i = nestingStack.size - 1; i > 0; --i) {
                            if (((StackEntry[]) nestingStack.elements)[i].index == 3446503) {
                                nested = true;
                                break;
                            }
                        }
                    }
                    if (nested) {
                        resetBuffer();
                    }
                    clearFlag(8589934592L);
                }
                return true;
            case 1303202319:
                if (tb.closed) {
                    popScope(8589934592L);
                    flushBuffer();
                    resetBuffer();
                } else if (!tb.inAttribute) {
                    flushBuffer();
                    resetBuffer();
                    clearFlag(8589934592L);
                }
                return true;
            case 1349547969:
                if (state == PART_META) {
                    if (tb.closed) {
                        if ((fileState.flags & 0xf0000000000000L) == 18014398509481984L) {
                            closeFlag(18014398509481984L);
                        }
                    } else if (!tb.inAttribute && (fileState.flags & 0xf0000000000000L) == 0L) {
                        setFlag(18014398509481984L);
                    }
                }
                return true;
            case 1970241253:
                if (tb.closed) {
                    ((StackEntry[]) nestingStack.elements)[nestingStack.size].flags &= 0xf0ffffffffffffffL;
                    --fileState.depth;
                    flushBuffer();
                    if ((fileState.flags & 0x40000000000L) == 0L) {
                        resetFlag(9007199254740992L);
                    }
                    resetTag();
                } else if (!tb.inAttribute) {
                    ++fileState.depth;
                    flushBuffer();
                }
                return true;
            default:
                return super.processEvent();
        }
        return true;
    }

    @Override
    public final boolean isRelevantTag(int index) {
        switch (index) {
            case -1882631503:
            case -1034364087:
            case -880905839:
            case -388178125:
            case 3321850:
            case 110371416:
            case 785670158:
            case 1188998398:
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

    @Override
    public final void flushText(boolean bool) {
        FileState fileState = this.fileState;
        FieldBuffer fields = this.fieldBuffer;
        if (bool) {
            fileState.pending = true;
            fields.clear();
            return;
        }
        if (fields.isTitle) {
            title = fields.text.toString();
            fields.isTitle = false;
        }
        else if (fields.isSubject) {
            subject = fields.text.toString();
            fields.isSubject = false;
        }
        else if (fields.isCreator) {
            creator = fields.text.toString();
            fields.isCreator = false;
        }
        else if (fields.isAuthor) {
            values.add(fields.text.toString());
            fields.isAuthor = false;
        }
        else if (fields.isKeywords) {
            Collections.addAll(values, fields.text.toString().split(" "));
            fields.isKeywords = false;
        } else if (fields.isNotes) {
            String name = lastName = fields.text.toString().trim();
            setProperty(fileState.depth, name);
            fields.isNotes = false;
        } else if (fields.isOther) {
            String name = fields.text.toString().trim();
            setProperty(fileState.depth, name);
            fields.isOther = false;
        }
        fileState.pending = false;
    }
}
