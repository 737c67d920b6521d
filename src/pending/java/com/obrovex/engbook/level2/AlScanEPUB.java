/*
 * Scanner for EPUB that walks the container's files as XML to decide which files to read and which
 * image is the cover. externPrepareTAG handles four tag codes. A file marker tag sets active_file,
 * currentFile and a type bit in state.description. While the type-2 bit is set, ManifestItem
 * entries fill mapId and SpineItem entries fill listFiles, and closing the marker queues the
 * listed files through addFiles2Read. A cover found by id or by an href containing "cover" sets
 * state_parser to 19, and prepareCustom then chooses coverName from those.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlPreferenceOptions;
import com.obrovex.engbook.util.InternalFunc;

import unnamed.DebugLog;

public class AlScanEPUB extends AlFormatEPUB {

// Ниже - требуемые внечтением внутри Парсера методы
    @Override
    public int addFiles2Read(String name, int rec) {
        // name is resolved against currentFile before it is recorded. With trackFilesSize set, the
        // new total size is copied to filesSize.
        name = AlFiles.getAbsoluteName (currentFile, name);

        int res = ((AlFilesEPUB)aFiles).addFilesToRecord(name, rec);
        if (trackFilesSize)
            filesSize = aFiles.getSize();
        return res;
    }

    @Override
    public void doTextChar(char xx, boolean forTrimTextMode) {
        if (!state.state_special_flag || xx == 0)
            return;

        if (xx == 0x20 || xx == 0xA0 || xx == 9) {
            if (specialText.buff.length() > 0 && specialText.buff.charAt(specialText.buff.length() - 1) != 0x20) {
                specialText.buff.append((char)0x20);
            }
            return;
        }

        if (xx >= 0x20)
            specialText.buff.append(xx);
    }

    @Override
    public void prepareTAG() {
        if (externPrepareTAG())
            return;

        // The two tag codes are checked only while autoCodePage is on. A code page from
        // readRealCodepage replaces the current one unless it is -1.
        if (!autoCodePage)
            return;

        if ((xmlMode && xmlTag.tag == 118807) || (!xmlMode && xmlTag.tag == 3347973)) {
            int cp = readRealCodepage();
            if (cp != -1) {
                setCP(cp);
            }
        }
    }

    @Override
    public boolean externPrepareTAG() {
        switch (xmlTag.tag) {
            case 3242771:

                // Acts only on a non-closing tag with xmlTag.ended set, and only in a type-2 file.
                // Every handled case returns true, so the base handler never sees these tags.
                if (!xmlTag.closed && xmlTag.ended && (state.description & 0x20000000000000L) != 0) {
                    StringBuilder id, href;

                    id = xmlTag.getATTRValue(3355);
                    if (id != null) {
                        href = xmlTag.getATTRValue(3211051);
                        if (href != null) {
                            // If coverMETAIID is already set, the item whose id equals it turns it
                            // into the resolved href path and sets state_parser to 19.
                            if (coverMETAIID != null) {
                                if (coverMETAIID.contentEquals(id)) {
                                    coverMETAIID = AlFiles.getAbsoluteName(currentFile, href.toString());
                                    state.state_parser = 19;
                                }
                            } else {
                                // Otherwise the item is added to mapId only if aFiles knows the
                                // path. An image item whose href contains "cover" becomes
                                // coverITEM_hrefImage.
                                String name = AlFiles.getAbsoluteName(currentFile, href.toString());
                                StringBuilder mediaType = xmlTag.getATTRValue(1893699459);
                                if (aFiles.getExternalFileNum(name) != -1) {
                                    AlFormatEPUB.ManifestItem item = new AlFormatEPUB.ManifestItem();
                                    item.path = name;
                                    item.mediaType = mediaType != null ? mediaType.toString() : "";
                                    mapId.put(id.toString(), item);

                                    if (href.indexOf("cover") != -1 && item.mediaType.startsWith("image/")) {
                                        coverITEM_hrefImage = name;
                                        state.state_parser = 19;
                                    }
                                }
                            }
                        }
                    }
                }
                return true;

            case 2116223136:
                StringBuilder idref;

                if (!xmlTag.closed && xmlTag.ended && (state.description & 0x20000000000000L) != 0 && listFiles.size() == 0) {
                    // idref is looked up in mapId, and entries with no matching item are skipped.
                    idref = xmlTag.getATTRValue(100061592);

                    if (idref != null) {
                        AlFormatEPUB.ManifestItem item = mapId.get(idref.toString());
                        if (item != null) {
                            AlFormatEPUB.SpineItem bb = new AlFormatEPUB.SpineItem();
                            bb.path = item.path;
                            bb.mediaType = item.mediaType;

                            listFiles.add(bb);
                        }
                    }
                }
                return true;

            case -1305639139:
                // On the closing marker, in a type-2 file where covers are wanted and none was
                // found, each listed file is queued: images with record 4, others with 5 when
                // special and 0 otherwise.
                if (xmlTag.closed) {
                    closeFile();

                    if ((state.description & 0x20000000000000L) != 0) {
                        if (!skipCover && coverMETAIID == null && coverITEM_hrefImage == null) {
                            for (int i = 0; i < listFiles.size(); i++) {
                                if (listFiles.get(i).mediaType.indexOf("image/") != -1)
                                    addFiles2Read(listFiles.get(i).path, 4);
                                else
                                    addFiles2Read(listFiles.get(i).path, listFiles.get(i).special ? 5 : 0);
                            }
                        }

                        // coverMETAIID still holds an id here. It is replaced by the item's path,
                        // or by null if mapId has no such id.
                        if (coverMETAIID != null) {
                            AlFormatEPUB.ManifestItem item = mapId.get(coverMETAIID);
                            coverMETAIID = null;
                            if (item != null) {
                                coverMETAIID = item.path;
                            }
                        }
                        acoverREFERENCE_XML = false;
                        acoverITEM_idXML = false;
                        acoverITEM_hrefXML = false;
                    }

                    // addFlags runs if any of the bits in 0xf0040000000000 are set, and then all
                    // of those bits are cleared.
                    if ((state.description & 0xf0040000000000L) != 0)
                        addFlags(9007199254740992L);
                    state.description &= ~0xf0040000000000L;

                    // active_file 1048575 and a null currentFile are the same "no file" values
                    // that initState sets.
                    active_file = 1048575;
                    currentFile = null;
                    state.incSkipped();
                } else {
                    // The opening marker gives the file number, the path (passed through
                    // replaceWrongPath) and the type. Type 3 also stores the path in toc_base, and
                    // type 4 clears skipping and adds images.
                    StringBuilder attr = xmlTag.getATTRValue(-1882631503);
                    if (attr != null) {
                        active_file = InternalFunc.str2int(attr, 10);
                    }
                    attr = xmlTag.getATTRValue(3355);
                    if (attr != null) {
                        currentFile = AlUnicode.replaceWrongPath(attr.toString());
                    }
                    attr = xmlTag.getATTRValue(100061592);
                    if (attr != null) {
                        int fileType = InternalFunc.str2int(attr, 10);
                        switch (fileType) {
                            case 1:
                                state.description |= 0x10000000000000L;
                                break;
                            case 2:
                                state.description |= 0x20000000000000L;
                                break;
                            case 3:
                                toc_base = currentFile;
                                state.description |= 0x40000000000000L;
                                break;
                            case 4:
                                state.clearSkipped();
                                addImages();
                                break;
                        }
                    }
                }
                return true;

            case -450004177:
                // Closing this tag when covers are not wanted sets state_parser to 19.
                if (xmlTag.closed && skipCover)
                    state.state_parser = 19;
                return true;
        }

        return super.externPrepareTAG();
    }

    @Override
    public void newParagraph() {
    }

    @Override
    public void prepareCustom() {
        // Cover order is the resolved id path, then the cover-named image, then imageFIRST.
        if (coverMETAIID != null)
            coverName = coverMETAIID;
        else if (coverITEM_hrefImage != null)
            coverName = coverITEM_hrefImage;

        if (coverName == null && imageFIRST != null)
            coverName = imageFIRST;
    }

    @Override
    public String toString() {
        StringBuilder r = DebugLog.newBuilder("\r\n");
        r.append(formatName).append(" cp:").append(Integer.toString(use_cpR0)).append("\r\n");

        return r.toString();

    }

    @Override
    public void initState (AlBookOptions appOpt, AlFiles files, AlPreferenceOptions aPO) {
        super.initState(appOpt, files, aPO);

        xmlMode = true;
        formatName = "EPUB";

        // skipCover is the inverse of needCoverData, and it gates the cover handling above.
        skipCover = !appOpt.needCoverData;

        autoCodePage = true;

        setCP(65001);

        state.state_parser = 18;

        state.incSkipped();

        currentFile = null;
        active_file = 1048575;
        toc_state = 0;
        toc_point = null;
        toc_section = -1;

        settings.disableExternal = true;

        // The parser is started with end -1 rather than the file size.
        parser(0, -1);

        mainPartition.size = 1;
    }
}
