/*
 * Reads the tags of an EPUB package document through the EpubHandler callbacks. It collects
 * manifest items, a spine entry and cover information, and registers resources in the container.
 * initialize puts the parser in XML mode with a fixed starting codepage and mode 18. processTag
 * passes each tag to handleToken, which matches the tag by its hash and either consumes it or
 * hands it to the base handler. When the element matched by the first case finishes, the collected
 * data becomes resources and a cover reference, and resolveLinks later picks the final coverPath
 * from them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpubDocument extends EpubHandler {

    @Override
    public final void processTag() {
        // Encoding detection runs only for tags that handleToken did not consume, and only for one
        // tag hash in XML mode or another outside it. A result of -1 leaves the codepage
        // unchanged.
        if (!handleToken() && detectEncoding) {
            boolean xml = xmlMode;
            TagToken token = tag;
            if (xml && token.hash == 118807 || !xml && token.hash == 3347973) {
                int detected = detectCodepage();
                if (detected != -1) {
                    setCodepage(detected, false);
                }
            }
        }
    }

    @Override
    public final void addResource(int type, String path) {
        // The path is resolved against basePath, which handleToken sets to the parent directory of
        // the current element's path attribute.
        String resolvedPath = ByteSource2.resolve(basePath, path);
        ((EpubContainerParser) container).addEntry(type, resolvedPath);
        // With trackEntries on, lastEntryCount follows the container's entry count after every
        // addition.
        if (trackEntries) {
            lastEntryCount = container.entryCount;
        }
    }

    @Override
    public final boolean handleToken() {
        TagToken token = tag;
        int hashCharacterTag = token.hash;
        HashMap manifest = manifestItems;
        int i = -1;
        ArrayList spineItemrefs = spineItems;
        ParserState h = state;
        switch (hashCharacterTag) {
            // This case does two jobs. With token.inTag set, it finishes the element and resets
            // the per-element state. Otherwise it reads the element's attributes to set sectionId,
            // basePath and a section-kind flag.
            case -1305639139: {
                if (token.inTag) {
                    finishElement();
                    // This block runs only when the flag set by attribute value 2 is on, the same
                    // bit that gates the manifest and spine cases.
                    if ((h.flags & 0x20000000000000L) != 0L) {
                        // without a cover, every spine item is added as a resource
                        if (!metadataOnly && coverId == null && coverImagePath == null) {
                            // Image media types are added with type 4; other items get 5 when
                            // linear and 0 otherwise.
                            for (int i2 = 0; i2 < spineItemrefs.size(); i2++) {
                                SpineItem spineItem = (SpineItem) spineItemrefs.get(i2);
                                if (spineItem.mediaType.indexOf("image/") != -1) {
                                    addResource(4, spineItem.href);
                                } else {
                                    addResource(spineItem.linear ? 5 : 0, spineItem.href);
                                }
                            }
                        }
                        // Until here coverId holds a manifest id. Afterwards it holds that item's
                        // href, or null when the manifest has no entry for the id; resolveLinks
                        // reads it in that form.
                        if (coverId != null) {
                            ManifestItem item = (ManifestItem) manifest.get(coverId);
                            coverId = null;
                            if (item != null) {
                                coverId = item.href;
                            }
                        }
                    }
                    // 9007199254740992 equals the 0x20000000000000 bit, so open sections are
                    // closed with that bit whenever any of the masked flags were set.
                    if ((h.flags & 0xf0040000000000L) != 0L) {
                        closeSections(9007199254740992L);
                    }
                    // Clearing the mask, resetting sectionId to 1048575 and dropping basePath
                    // returns these fields to the values initialize gives them, ready for the next
                    // element.
                    h.flags &= ~0xf0040000000000L;
                    sectionId = 1048575;
                    basePath = null;
                    h.reset();
                    return true;
                }
                StringBuilder appended = token.findToken(-1882631503);
                if (appended != null) {
                    String appendedS = appended.toString();
                    int parsed = -1;
                    try {
                        // A non-numeric value leaves parsed at -1, so sectionId becomes -1 rather
                        // than keeping its earlier value.
                        parsed = Integer.parseInt(appendedS, 10);
                    } catch (NumberFormatException e) {
                    }
                    sectionId = parsed;
                }
                StringBuilder path = token.findToken(3355);
                if (path != null) {
                    // Only the parent directory of the path is kept; relative hrefs are resolved
                    // against it in addResource and in the manifest case.
                    basePath = CharUtil.parentPath(path.toString());
                }
                StringBuilder propertiesStr = token.findToken(100061592);
                if (propertiesStr != null) {
                    String s = propertiesStr.toString();
                    try {
                        // A missing or unparsable number leaves i at -1, which matches no case, so
                        // no flag is set.
                        i = Integer.parseInt(s, 10);
                    } catch (NumberFormatException e) {
                    }
                    switch (i) {
                        case 1:
                            h.flags |= 0x10000000000000L;
                            break;
                        case 2:
                            h.flags |= 0x20000000000000L;
                            break;
                        case 3:
                            // The path attribute is read before this one, so when it is present
                            // navPath already gets this element's parent directory.
                            navPath = basePath;
                            h.flags |= 0x40000000000000L;
                            break;
                        case 4:
                            // Value 4 sets no flag; instead it flushes the parser state and emits
                            // a file reference at once.
                            h.flush();
                            emitFileRef();
                            break;
                    }
                }
                break;
            }
            case -450004177:
                // In metadata-only loading this tag switches the parser to mode 19 and is
                // consumed. In full loads it breaks to the shared return true.
                if (token.inTag && metadataOnly) {
                    h.mode = 19;
                    return true;
                }
                break;
            case 3242771: {
                // Manifest items are read only from attribute tokens, and only while the
                // 0x20000000000000 flag is set.
                if (token.inTag || !token.inAttribute || (h.flags & 0x20000000000000L) == 0L) {
                    break;
                }
                StringBuilder idref = token.findToken(3355);
                if (idref != null) {
                    StringBuilder href2 = token.findToken(3211051);
                    if (href2 != null) {
                        // Once coverId is known, only the item with that id is looked for. When
                        // found, it is stored so the closing lookup turns coverId into its href.
                        if (coverId != null) {
                            if (coverId.contentEquals(idref)) {
                                ManifestItem coverItem = new ManifestItem(this);
                                coverItem.href = ByteSource2.resolve(basePath, href2.toString());
                                manifest.put(coverId, coverItem);
                                h.mode = 19;
                                return true;
                            }
                            break;
                        }
                        // Before a cover id is known, an item is stored only when its resolved
                        // href already exists in the container. It is keyed by id, with an empty
                        // media type when none is given.
                        String href2String = ByteSource2.resolve(basePath, href2.toString());
                        StringBuilder mediaType = token.findToken(1893699459);
                        if (container.indexOf(href2String) != -1) {
                            ManifestItem item2 = new ManifestItem(this);
                            item2.href = href2String;
                            item2.mediaType = mediaType != null ? mediaType.toString() : "";
                            manifest.put(idref.toString(), item2);
                            // An image item whose raw href contains "cover" becomes coverImagePath
                            // and switches the parser to mode 19. Example: href images/cover.jpg
                            // with media type image/jpeg matches; cover.xhtml does not, because
                            // its media type does not start with image/.
                            if (href2.indexOf("cover") != -1 && item2.mediaType.startsWith("image/")) {
                                coverImagePath = href2String;
                                h.mode = 19;
                                return true;
                            }
                        }
                    }
                }
                break;
            }
            case 2116223136: {
                // Because of the size check, only the first itemref whose idref resolves in the
                // manifest is recorded; once the list holds an entry, every later one is skipped.
                if (token.inTag || !token.inAttribute || (h.flags & 0x20000000000000L) == 0L || spineItemrefs.size() != 0) {
                    break;
                }
                StringBuilder idref2 = token.findToken(100061592);
                if (idref2 != null) {
                    ManifestItem item3 = (ManifestItem) manifest.get(idref2.toString());
                    if (item3 != null) {
                        SpineItem ref = new SpineItem(this);
                        ref.href = item3.href;
                        ref.mediaType = item3.mediaType;
                        spineItemrefs.add(ref);
                        return true;
                    }
                }
                break;
            }
            default:
                return super.handleToken();
        }
        // Cases that break instead of returning still report the token as handled, so the base
        // handler never sees these hashes.
        return true;
    }

    @Override
    public final void initialize(LoadOptions options, ByteSource2 source, ParseOptions2 parseOptions) {
        super.initialize(options, source, parseOptions);
        // A fixed starting codepage is set with detection left on, so processTag can replace it
        // when the declaring tag is met.
        xmlMode = true;
        formatName = "EPUB";
        // Without fullLoad the parser runs metadata-only. In that mode spine items are not added
        // as resources, and it switches to mode 19 at the tag handled by the second case.
        metadataOnly = !options.fullLoad;
        detectEncoding = true;
        setCodepage(65001, false);
        ParserState h = state;
        h.mode = 18;
        h.reset();
        basePath = null;
        sectionId = 1048575;
        position = 0;
        pendingHref = null;
        pendingIndex = -1;
        layout.enabled = true;
        setRange(0, -1);
        output.mode = 1;
    }

    @Override
    public final void emitCharacter(char ch, boolean z) {
        ModeState emitter = textBuffer;
        // Characters are dropped when text collection is off or the char is zero.
        if (state.textEnabled && ch != 0) {
            switch (ch) {
                case '\t':
                case ' ':
                case 160:
                    // collapse runs of whitespace into a single space
                    StringBuilder c = emitter.text;
                    StringBuilder sb = emitter.text;
                    // Leading whitespace is dropped, because nothing is appended to an empty
                    // buffer. Example: input " a \t b" gives "a b".
                    if (c.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                        sb.append(' ');
                        return;
                    }
                    return;
                default:
                    // Control characters below space, newline included, are dropped without adding
                    // a separator, so "a\nb" becomes "ab".
                    if (ch >= ' ') {
                        emitter.text.append(ch);
                        return;
                    }
                    return;
            }
        }
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void resolveLinks() {
        // Priority is coverId, then coverImagePath, then any coverPath already set, then
        // firstPagePath. By this point coverId holds an href, after the closing lookup in
        // handleToken.
        if (coverId != null) {
            coverPath = coverId;
            return;
        }
        if (coverImagePath != null) {
            coverPath = coverImagePath;
        }
        if (coverPath == null && firstPagePath != null) {
            coverPath = firstPagePath;
        }
    }

    @Override
    public final String toString() {
        // The format name and codepage number are wrapped in CRLF pairs.
        return "\r\n" + formatName + " cp:" + Integer.toString(codepage) + "\r\n";
    }
}
