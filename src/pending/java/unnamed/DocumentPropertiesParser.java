package unnamed;

import java.util.Collections;
import java.util.HashMap;

/// Parser for FB3 documents.
public class DocumentPropertiesParser extends BaseHandler2 {
    public static final int DEFAULT_FLAGS = 0;

    public String firstName = null;

    public String lastName = null;

    public String middleName = null;

    // Relationship ids mapped to the paths of their target parts.
    public final HashMap<String, String> partTargets = new HashMap<>();

    public DocumentPropertiesParser() {
        firstName = null;
        lastName = null;
        middleName = null;
        partId = 1048575;
        partType = 32;
        decoder = new TextDecoder();
    }

    @Override
    public final void captureText(boolean addToTags) {
        ParseState2 state = parseState;
        ModeState modeState = this.modeState;
        if (addToTags) {
            state.capturing = true;
            modeState.clear();
        } else {
            if (modeState.inFirstName) {
                firstName = modeState.text.toString();
                modeState.inFirstName = false;
            } else if (modeState.inLastName) {
                lastName = modeState.text.toString();
                modeState.inLastName = false;
            } else if (modeState.inMiddleName) {
                middleName = modeState.text.toString();
                modeState.inMiddleName = false;
            } else if (modeState.inTagText) {
                this.tags.add(modeState.text.toString());
                modeState.inTagText = false;
            } else if (modeState.inKeywords) {
                Collections.addAll(this.tags, modeState.text.toString().split(" "));
                modeState.inKeywords = false;
            } else if (modeState.inTitle) {
                this.title = modeState.text.toString().trim();
                addTocEntry(state.level, this.title);
                modeState.inTitle = false;
            } else if (modeState.inSectionTitle) {
                String sectionTitle = modeState.text.toString().trim();
                addTocEntry(state.level, sectionTitle);
                modeState.inSectionTitle = false;
            }
            state.capturing = false;
        }
    }

    @Override
    public void load(LoadOptions loadOptions, ByteSource2 inputDataSource, ParseOptions2 parseOptions) {
        super.load(loadOptions, inputDataSource, parseOptions);
        this.packaged = true;
        this.formatName = "FB3";
        this.skipCover = loadOptions.skipCover;
        this.detectEncoding = false;
        this.codePage = 65001;
        ParseState2 state = this.parseState;
        state.mode = 18;
        state.start();
        this.decoder.init(this, 65001, 7, parseOptions.encoding);
        if ((loadOptions.flags & 0x800000) != 0) {
            this.decoder.strict = true;
        }
        state.mode = 0;
        this.setRange(0, -1);
    }

    @Override
    public final boolean handleTag() {
        int type = this.partType;
        XmlTag tag = this.tag;

        if (type == 0 && tag.hash != -1388966911) {
            StringBuilder anchor = tag.getAttribute(3355);

            if (anchor != null) {
                this.addAnchor(anchor.toString());
            }
        }

        int hash = tag.hash;
        Cursor2 cursor = this.cursor;
        ParseState2 state = this.parseState;
        ModeState modeState = this.modeState;

        switch (hash) {
            case -2012158909:
                if (tag.inTag) {
                    this.endSpan(256L);
                    return true;
                }

                if (!tag.inAttribute) {
                    this.beginSpan(256L);
                }

                return true;
            case -1867885268:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        long block = state.flags & 0xf0000000000000L;

                        if (block == 13510798882111488L) {
                            StringBuilder author = new StringBuilder();

                            if (this.middleName != null) {
                                author.append(this.middleName.trim());
                            }

                            if (this.firstName != null) {
                                if (author.length() != 0) {
                                    author.append(' ');
                                }
                                author.append(this.firstName.trim());
                            }

                            if (this.lastName != null) {
                                if (author.length() != 0) {
                                    author.append(' ');
                                }
                                author.append(this.lastName.trim());
                            }

                            if (author.length() > 0) {
                                this.authors.add(author.toString());
                            }

                            this.firstName = null;
                            this.lastName = null;
                            this.middleName = null;
                            this.closeBlock(9007199254740992L);
                            return true;
                        }

                        if (block == 36028797018963968L) {
                            this.captureText(false);
                            return true;
                        }

                        return true;
                    }

                    if (!tag.inAttribute) {
                        long block = state.flags & 0xf0000000000000L;

                        if (block == 4503599627370496L) {
                            StringBuilder role = tag.getAttribute(3321850);

                            if (role != null && role.toString().toLowerCase().contentEquals("author")) {
                                this.openBlock(13510798882111488L);
                                return true;
                            }

                            return true;
                        }

                        if (block == 36028797018963968L) {
                            modeState.inTagText = true;
                            this.captureText(true);
                            return true;
                        }

                        return true;
                    }
                }

                return true;
            case -1824032374:
            case 93464956:
            case 382350310:
            case 384952326:
            case 1603019031:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        if ((state.flags & 0xf0000000000000L) == 36028797018963968L) {
                            this.closeBlock(36028797018963968L);
                            return true;
                        }

                        return true;
                    }

                    if (!tag.inAttribute && (state.flags & 0xf0000000000000L) == 0L) {
                        this.openBlock(36028797018963968L);
                        return true;
                    }
                }

                return true;
            case -1808160095:
            case -7649801:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        if ((state.flags & 0x10000000000000L) == 4503599627370496L) {
                            this.closeBlock(4503599627370496L);
                            return true;
                        }

                        return true;
                    }

                    if (!tag.inAttribute && (state.flags & 0x10000000000000L) == 0L) {
                        this.openBlock(4503599627370496L);
                        return true;
                    }
                }

                return true;
            case -1555043537:
                if (tag.inTag) {
                    if (this.partType == 2) {
                        state.suspend();
                    }

                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    if (this.partType == 2) {
                        state.resume();
                    }

                    this.newLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case -1305639139:
                if (tag.inTag) {
                    this.closeSection();
                    this.partId = 1048575;
                    this.partType = 32;
                    this.closeBlock(4398046511104L);
                    this.newLine();
                    this.clearFlags(9007199254740992L);
                    return true;
                }

                if (!tag.inAttribute) {
                    StringBuilder typeValue = tag.getAttribute(100061592);

                    if (typeValue != null) {
                        int parsedType = -1;
                        try {
                            parsedType = Integer.parseInt(typeValue.toString(), 10);
                        } catch (NumberFormatException e) {
                            // not a number, keep -1
                        }

                        if (parsedType == 1) {
                            this.partType = 1;

                            // Cover image placeholder ahead of the body text.
                            if (this.coverPath.length() > 0 && !this.skipCover) {
                                state.start();
                                this.newLine();
                                this.beginFormat(4294967296L);
                                this.appendControl('\u0002');
                                this.appendText("*", false);
                                this.appendControl('\u0003');
                                this.newLine();
                                this.endFormat(4294967296L);
                                state.mark = state.position;
                            }
                        } else if (parsedType == 2) {
                            this.partType = 2;
                            state.start();
                            state.suspend();
                        } else {
                            this.partType = 0;
                            state.resume();
                        }

                        StringBuilder idValue = tag.getAttribute(-1882631503);

                        if (idValue != null) {
                            int parsedId = -1;
                            try {
                                parsedId = Integer.parseInt(idValue.toString(), 10);
                            } catch (NumberFormatException e) {
                                // not a number, keep -1
                            }
                            this.partId = parsedId;
                            return true;
                        }

                        this.partId = 1048575;
                        this.partType = 0;
                        return true;
                    }

                    this.partId = 1048575;
                    this.partType = 0;
                    return true;
                }

                return true;
            case -1293062932:
                if (tag.inTag) {
                    if (this.partType == 2) {
                        state.suspend();
                    }

                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    if (this.partType == 2) {
                        state.resume();
                    }

                    this.newLine();
                    this.clearFlags(9007199254740992L);
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case -1143118298:
                return true;
            case -892487179:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.addEmptyLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case -643941648:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case -261851592:
            case 529996748:
                if (tag.inTag) {
                    return true;
                }

                if (this.partType == 1) {
                    StringBuilder relationId = tag.getAttribute(3355);
                    StringBuilder target = tag.getAttribute(-880905839);

                    if (relationId != null && target != null && relationId.length() > 0 && target.length() > 0) {
                        String path = target.toString().indexOf(58) != -1 ? target.toString()
                                : ByteSource2.joinPath("/fb3/", target.toString());
                        this.partTargets.put(relationId.toString(), path);
                        return true;
                    }

                    return true;
                }

                if (this.partType == 2) {
                    StringBuilder relationType = tag.getAttribute(3575610);
                    StringBuilder target = tag.getAttribute(-880905839);

                    if (relationType != null && target != null) {
                        if (relationType.indexOf("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail")
                                == 0 && relationType.length() > 0 && target.length() > 0 && target.indexOf(":") == -1) {
                            this.coverPath = ByteSource2.joinPath("/", target.toString());
                            return true;
                        }

                        return true;
                    }

                    StringBuilder contentType = tag.getAttribute(-388178125);
                    StringBuilder partName = tag.getAttribute(1188998398);

                    if (contentType != null && partName != null
                            && contentType.indexOf("application/vnd.openxmlformats-package.core-properties+xml") == 0
                            && contentType.length() > 0 && partName.length() > 0 && partName.indexOf(":") == -1) {
                        String path = ByteSource2.joinPath("/", partName.toString());
                        ((ZipSource) this.source).openEntry(2, path);

                        if (this.keepMetadataPath) {
                            this.metadataPath = this.source.entryPath;
                            return true;
                        }

                        return true;
                    }
                }

                return true;
            case -207161464:
            case 374896579:
            case 1966946146:
                if ((state.flags & 0xf0000000000000L) == 13510798882111488L) {
                    if (tag.inTag) {
                        this.captureText(false);
                        return true;
                    }

                    if (!tag.inAttribute) {
                        if (hash == -207161464) {
                            modeState.inFirstName = true;
                        }

                        if (hash == 374896579) {
                            modeState.inLastName = true;
                        }

                        if (hash == 1966946146) {
                            modeState.inMiddleName = true;
                        }

                        this.captureText(true);
                        return true;
                    }
                }

                return true;
            case -41282888:
            case 3029410:
                if (tag.inTag) {
                    this.closeSection();
                    state.level = 0;
                    this.closeBlock(4398046511104L);
                    this.newLine();
                    this.clearFlags(9007199254740992L);
                    return true;
                }

                if (!tag.inAttribute) {
                    state.level = 0;
                    state.resume();
                    this.newLine();
                    return true;
                }

                return true;
            case 97:
            case 3387378:
                if (tag.inTag) {
                    this.endSpan(4L);
                    return true;
                }

                if (!tag.inAttribute) {
                    StringBuilder linkTarget = tag.getAttribute(3211051);

                    if (linkTarget != null) {
                        this.appendControl('\u0001');
                        this.appendChars(linkTarget, false);
                        this.appendControl('\u0004');
                        this.beginSpan(4L);
                        return true;
                    }
                }

                return true;
            case 118:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                this.newLine();
                return true;
            case 3549:
            case 3735:
                if (tag.inTag) {
                    this.endList();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.beginList();
                    return true;
                }

                return true;
            case 104387:
                // 1048575 means no part id was given.
                if (tag.inTag || this.partId == 1048575) {
                    return true;
                }

                StringBuilder elementRid = tag.getAttribute(114148);

                if (elementRid == null) {
                    elementRid = tag.getAttribute(3355);
                }

                if (elementRid == null) {
                    return true;
                }

                String imageUri = this.partTargets.get(elementRid.toString());

                if (imageUri == null) {
                    return true;
                }

                this.appendControl('\u0002');
                this.appendText(imageUri, false);
                this.appendControl('\u0003');
                this.images.add(DataUriSource.create(imageUri, 0, 0, 2));
                return true;
            case 3076014:
                break;
            case 3314158:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        if ((state.flags & 0xf0000000000000L) == 9007199254740992L) {
                            this.closeBlock(9007199254740992L);
                            return true;
                        }

                        return true;
                    }

                    if (!tag.inAttribute && (state.flags & 0xf0000000000000L) == 0L) {
                        this.openBlock(9007199254740992L);
                        break;
                    }
                }

                return true;
            case 3343801:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        this.captureText(false);
                        return true;
                    }

                    if (!tag.inAttribute) {
                        if ((state.flags & 0xf0000000000000L) == 0L) {
                            modeState.inTitle = true;
                        }

                        this.captureText(true);
                        return true;
                    }
                }

                return true;
            case 3446503:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.addEmptyLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case 50511102:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        this.captureText(false);
                        return true;
                    }

                    if (!tag.inAttribute) {
                        modeState.inKeywords = true;
                        this.captureText(true);
                        return true;
                    }
                }

                return true;
            case 105008833:
                if (tag.inTag) {
                    this.closeSection();
                    state.level = 0;
                    state.inNotes = false;
                    this.closeBlock(4398046511104L);
                    this.newLine();
                    this.clearFlags(9007199254740992L);
                    return true;
                }

                if (!tag.inAttribute) {
                    state.sectionStart = cursor.position;
                    this.addTocEntry(state.level, "Notes");
                    state.inNotes = true;
                    this.openBlock(4398046511104L);
                    this.newLine();
                    return true;
                }

                return true;
            case 110371416:
                if (this.partType == 2) {
                    return true;
                }

                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    this.captureText(false);
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.addEmptyLine();
                    this.beginFormat(8589934592L);
                    modeState.inSectionTitle = true;
                    state.sectionStart = cursor.position;
                    this.captureText(true);
                    return true;
                }

                return true;
            case 341203229:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();

                    // Extra spacing when nested inside one of these enclosing tags.
                    boolean nested = false;

                    for (int index = this.tagStack.size - 1; index > 0; index--) {
                        if (((TagEntry[]) this.tagStack.items)[index].hash == -892487179) {
                            nested = true;
                            break;
                        }
                    }

                    if (!nested) {
                        for (int index = this.tagStack.size - 1; index > 0; index--) {
                            if (((TagEntry[]) this.tagStack.items)[index].hash == 3446503) {
                                nested = true;
                                break;
                            }
                        }
                    }

                    if (nested) {
                        this.addEmptyLine();
                    }

                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case 1303202319:
                if (tag.inTag) {
                    this.endFormat(8589934592L);
                    this.newLine();
                    this.addEmptyLine();
                    return true;
                }

                if (!tag.inAttribute) {
                    this.newLine();
                    this.addEmptyLine();
                    this.beginFormat(8589934592L);
                    return true;
                }

                return true;
            case 1349547969:
                if (this.partType == 2) {
                    if (tag.inTag) {
                        if ((state.flags & 0xf0000000000000L) == 18014398509481984L) {
                            this.closeBlock(18014398509481984L);
                            return true;
                        }

                        return true;
                    }

                    if (!tag.inAttribute && (state.flags & 0xf0000000000000L) == 0L) {
                        this.openBlock(18014398509481984L);
                        return true;
                    }
                }

                return true;
            case 1970241253:
                if (tag.inTag) {
                    ((TagEntry[]) this.tagStack.items)[this.tagStack.size].flags &= 0xf0ffffffffffffffL;
                    state.level--;
                    this.newLine();

                    if ((state.flags & 0x40000000000L) == 0L) {
                        this.clearFlags(9007199254740992L);
                    }

                    this.closeSection();
                    return true;
                }

                if (!tag.inAttribute) {
                    state.level++;
                    this.newLine();
                    return true;
                }

                return true;
            default:
                return super.handleTag();
        }

        return true;
    }

    @Override
    public final boolean isKnownAttribute(int hash) {
        switch (hash) {
            case -1882631503:
            case -1034364087:
            case -880905839:
            case -388178125:
            case 3321850:
            case 110371416:
            case 785670158:
            case 1188998398:
                return true;
            default:
                break;
        }

        switch (hash) {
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
