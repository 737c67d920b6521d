/*
 * Reads an EPUB package document from a token stream and picks its cover image and the resources
 * to load from the archive. open must run before any token arrives, because it sets up the mode,
 * the code page and the section state that handleToken reads. handleToken keeps items with an id
 * and an href in manifestItems, keyed by id, and puts a matching reference into spineItems. On the
 * closing tag it hands those entries to addResource and turns a cover id into a path.
 * finishParsing then picks coverPath. appendChar gathers text with runs of whitespace folded into
 * one space.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpubReader extends EpubBookParser {
    @Override
    public final void open(ParserState parserState, ArchiveContents archiveContents, Attributes3 attrs) {
        super.open(parserState, archiveContents, attrs);
        xmlMode = true;
        formatName = "EPUB";
        metadataOnly = !parserState.done;
        detectEncoding = true;
        // 65001 is the UTF-8 code page
        setCodePage(65001, false);
        FileState fileState = state;
        fileState.mode = 18;
        fileState.reset();
        currentDir = null;
        sectionLimit = 1048575;
        depthFlags = 0;
        pendingLinkTarget = null;
        sectionDepth = -1;
        textSink.enabled = true;
        beginSection(0, -1);
        renderOptions.mode = 1;
    }

    @Override
    public final void finishParse() {
    }

    @Override
    public final void finishParsing() {
        String href = this.coverHref;
        if (href != null) {
            coverPath = href;
        } else {
            String imageHref = this.coverImageHref;
            if (imageHref != null) {
                coverPath = imageHref;
            }
        }
        if (coverPath == null) {
            String firstContentHref = this.firstContentHref;
            if (firstContentHref != null) {
                coverPath = firstContentHref;
            }
        }
    }

    @Override
    public final boolean handleToken() {
        TokenBuffer tokenBuffer = token;
        int i = tokenBuffer.hash;
        HashMap hashMap = this.manifestItems;
        ArrayList arrayList = this.spineItems;
        FileState fileState = state;

        // tags and attributes are matched by the hash code of their name
        switch (i) {
            case 3242771:
                // Runs only for an opening tag that has attributes, and only while bit
                // 0x20000000000000 is set, which happens when the enclosing tag's attribute
                // 100061592 parses to 2.
                if (!tokenBuffer.closed && tokenBuffer.inAttribute && (fileState.flags & 0x20000000000000L) != 0) {
                    // "id"
                    StringBuilder findBuilder = tokenBuffer.findBuilder(3355);
                    if (findBuilder != null) {
                        // "href"
                        StringBuilder findBuilder2 = tokenBuffer.findBuilder(3211051);
                        if (findBuilder2 != null) {
                            String str = this.coverHref;
                            // Once coverHref is set, only the item whose id equals it is stored; the
                            // close lookup below turns coverHref into its resolved href.
                            if (str != null) {
                                if (str.contentEquals(findBuilder)) {
                                    ManifestItem coverItem = new ManifestItem(this);
                                    coverItem.href = ArchiveContents.resolve(currentDir, findBuilder2.toString());
                                    hashMap.put(str, coverItem);
                                    fileState.mode = 19;
                                }
                            } else {
                                // Only hrefs that resolve to an entry the container can find are
                                // stored; a repeated id replaces the earlier item in the map, and
                                // a missing media type becomes "".
                                String c = ArchiveContents.resolve(currentDir, findBuilder2.toString());
                                StringBuilder findBuilder3 = tokenBuffer.findBuilder(1893699459);
                                if (this.container.findEntry(c) != -1) {
                                    ManifestItem manifestItem = new ManifestItem(this);
                                    manifestItem.href = c;
                                    manifestItem.mediaType = findBuilder3 != null ? findBuilder3.toString() : "";
                                    hashMap.put(findBuilder.toString(), manifestItem);
                                    // The "cover" test uses the raw attribute text, not the
                                    // resolved path; for example, href "images/cover.jpg" with
                                    // media type "image/jpeg" sets coverImageHref to the resolved
                                    // path and mode to 19.
                                    if (findBuilder2.indexOf("cover") != -1 && manifestItem.mediaType.startsWith("image/")) {
                                        coverImageHref = c;
                                        fileState.mode = 19;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 2116223136:
                // The size check means an entry is appended only while spineItems is empty, so at
                // most one gets in; ids that are not in manifestItems are skipped.
                if (!tokenBuffer.closed && tokenBuffer.inAttribute && (fileState.flags & 0x20000000000000L) != 0 && arrayList.size() == 0) {
                    // "idref"
                    StringBuilder findBuilder4 = tokenBuffer.findBuilder(100061592);
                    if (findBuilder4 != null) {
                        ManifestItem manifestItem2 = (ManifestItem) hashMap.get(findBuilder4.toString());
                        if (manifestItem2 != null) {
                            ItemState2 itemState = new ItemState2(this);
                            // title receives the item's href and path receives its media type; the
                            // resource loop on close reads them back in that sense.
                            itemState.title = manifestItem2.href;
                            itemState.path = manifestItem2.mediaType;
                            arrayList.add(itemState);
                            break;
                        }
                    }
                }
                break;
            case -1305639139:
                if (tokenBuffer.closed) {
                    closeElement();
                    if ((fileState.flags & 0x20000000000000L) != 0) {
                        // Checked before coverHref is resolved below, so this test sees the raw
                        // id; the loop runs only when no cover has been found by id or by image
                        // href.
                        if (!metadataOnly && this.coverHref == null && coverImageHref == null) {
                            for (int i2 = 0; i2 < arrayList.size(); i2 = i2 + 1) {
                                // An entry whose media type contains "image/" is added with kind
                                // 4; any other entry gets kind 5 if selected and kind 0 otherwise.
                                if (((ItemState2) arrayList.get(i2)).path.indexOf("image/") != -1) {
                                    addResource(4, ((ItemState2) arrayList.get(i2)).title);
                                } else {
                                    String str2 = ((ItemState2) arrayList.get(i2)).title;
                                    addResource(((ItemState2) arrayList.get(i2)).selected ? 5 : 0, str2);
                                }
                            }
                        }
                        String str3 = this.coverHref;
                        if (str3 != null) {
                            // Turns the cover id into its stored href; for example, id "img1"
                            // whose item has href "OEBPS/c.jpg" becomes "OEBPS/c.jpg", and an id
                            // with no stored item leaves coverHref null.
                            ManifestItem manifestItem3 = (ManifestItem) hashMap.get(str3);
                            this.coverHref = null;
                            if (manifestItem3 != null) {
                                this.coverHref = manifestItem3.href;
                            }
                        }
                    }
                    if ((fileState.flags & 0xf0040000000000L) != 0) {
                        // 9007199254740992 equals 0x20000000000000 (2 to the power 53), the same
                        // bit tested above.
                        applyFlags(9007199254740992L);
                    }
                    // Clears the section bits, including those set by values 1 to 3 below, and
                    // restores the limit and directory, so the next tag starts from the same state
                    // open left.
                    fileState.flags &= ~0xf0040000000000L;
                    sectionLimit = 1048575;
                    currentDir = null;
                    fileState.reset();
                } else {
                    StringBuilder findBuilder5 = tokenBuffer.findBuilder(-1882631503);
                    if (findBuilder5 != null) {
                        // The attribute -1882631503, when present, overrides the section limit
                        // that is restored to 1048575 on close.
                        sectionLimit = Preconditions.parseInt(10, findBuilder5.toString());
                    }
                    StringBuilder findBuilder6 = tokenBuffer.findBuilder(3355);
                    if (findBuilder6 != null) {
                        currentDir = CharTypes.directoryOf(findBuilder6.toString());
                    }
                    StringBuilder findBuilder7 = tokenBuffer.findBuilder(100061592);
                    if (findBuilder7 != null) {
                        int value = Preconditions.parseInt(10, findBuilder7.toString());
                        // Each attribute value selects one action: 1, 2 and 3 each set a different
                        // state bit, 3 also copies currentDir into basePath, 4 rewinds and handles
                        // a link reference, and any other value does nothing.
                        if (value != 1) {
                            if (value != 2) {
                                if (value != 3) {
                                    if (value == 4) {
                                        fileState.rewind();
                                        handleLinkRef();
                                        break;
                                    }
                                } else {
                                    basePath = currentDir;
                                    fileState.flags |= 0x40000000000000L;
                                    break;
                                }
                            } else {
                                fileState.flags |= 0x20000000000000L;
                                break;
                            }
                        } else {
                            fileState.flags |= 0x10000000000000L;
                            break;
                        }
                    }
                }
                break;
            case -450004177:
                // Sets mode 19 only on a closing tag and only in metadata mode; an opening tag of
                // this kind is simply consumed.
                if (tokenBuffer.closed && metadataOnly) {
                    fileState.mode = 19;
                    break;
                }
                break;
            default:
                // Tags matched by none of the cases above are passed to the superclass, and its
                // result is returned; every matched case returns true.
                return super.handleToken();
        }
        return true;
    }

    @Override
    public final void checkAutoAdvance() {
        // Encoding detection is tried only for tokens that handleToken did not take; a -1 result
        // from detectCodePage keeps the current code page.
        if (!handleToken() && this.detectEncoding) {
            boolean z = xmlMode;
            TokenBuffer tokenBuffer = token;
            // "xml" declaration in XML mode, "meta" tag otherwise
            if ((z && tokenBuffer.hash == 118807) || (!z && tokenBuffer.hash == 3347973)) {
                int detected = detectCodePage();
                if (detected != -1) {
                    setCodePage(detected, false);
                }
            }
        }
    }

    @Override
    public final void addResource(int i, String str) {
        // Hrefs are resolved against the directory of the current section before they are added,
        // so relative paths inside the package document point at archive entries.
        String c = ArchiveContents.resolve(currentDir, str);
        ((EpubContainerLoader) container).addEntry(i, c);
        if (trackResources) {
            // Read after addEntry, so lastResourceIndex holds the entry count that includes the
            // new resource.
            lastResourceIndex = container.entryCount;
        }
    }

    @Override
    public final void appendChar(char c, boolean z) {
        // Does nothing unless the state is collecting text; NUL characters are always dropped.
        if (state.collectText && c != 0) {
            FieldBuffer fieldBuffer = textBuffer;
            if (c == ' ' || c == '\u00A0' || c == '\t') {
                // collapse runs of whitespace into a single space
                if (fieldBuffer.text.length() > 0) {
                    StringBuilder stringBuilder = fieldBuffer.text;
                    if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                        fieldBuffer.text.append(' ');
                    }
                }
            } else if (c >= ' ') {
                fieldBuffer.text.append(c);
            }
        }
    }

    @Override
    public final String toString() {
        // After open, with no detected change to the code page, this yields CRLF, "EPUB cp:65001"
        // and a final CRLF.
        String str = "cp:";
        return "\r\n" + formatName + " " + str + Integer.toString(codePage) + "\r\n";
    }
}
