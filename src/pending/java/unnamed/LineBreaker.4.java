package unnamed;
import android.util.Log;
import java.util.ArrayList;

public final class LineBreaker {
    public final DualLockCounter handler;
    public Callback2 callback = null;
    public final Attributes3 options;
    public final ByteTable palette;
    public final Cache metrics;
    public final FontCache cache;
    public final PageBitmap2[] slots;
    public final DualLockCounter counter = new DualLockCounter(0, 3);
    public TextLayoutEngine document;
    public TextLayoutEngine backup;
    public int pageIndex;
    public boolean busy;
    public ArrayList highlights;
    public final DisplayInfo settings;
    public int viewHeight;

    public final int open(String path, ParserState parserState) {
        String filePath = path;
        this.highlights = null;
        // nested entries are separated by the \u0001 character
        int innerPathSep = path.indexOf(1);
        String innerPath = "";
        if (innerPathSep != -1) {
            filePath = path.substring(0, innerPathSep);
            innerPath = path.substring(innerPathSep + 1);
        }

        int containerType = 1;
        ArrayList initialEntries = null;
        if (filePath.toLowerCase().endsWith(".rar") || filePath.toLowerCase().endsWith(".cbr") || filePath.toLowerCase().endsWith(".cbz")) {
            initialEntries = new ArrayList(0);
            initialEntries.clear();
            containerType = RarArchiveReader.checkRarFile(filePath, initialEntries);
        }
        if (containerType == 13 && !filePath.toLowerCase().endsWith(".rar")) {
            containerType = 1;
        }
        if (containerType == 13 && !filePath.toLowerCase().endsWith(".rar")) {
            containerType = 1;
        }
        if (containerType == 13) {
            this.handler.decrement();
            return 2;
        }

        ArchiveContents container2;
        int openResult;
        if (containerType == 1) {
            parserState.getClass();
            RarParser plainReader = new RarParser();
            container2 = plainReader;
            ArchiveContents.setTimestampEnabled(true);
            openResult = plainReader.openStream(null, filePath, null);
        } else {
            RarArchiveReader rarReader = new RarArchiveReader();
            container2 = rarReader;
            ArchiveContents.setTimestampEnabled(true);
            rarReader.openStream(null, filePath, initialEntries);
            openResult = 0;
        }

        while (container2.entryCount >= 1 && openResult == 0) {
            int extPos = filePath.lastIndexOf('.');
            String extension = null;
            if (extPos != -1) {
                extension = filePath.substring(extPos);
                if (container2.formatName.contentEquals("decrypt")) {
                    VectorMapBase.isAllNull(container2);
                    throw null;
                }
            }

            String childPath = innerPath;
            String childInnerPath = "";
            int childSep = innerPath.indexOf(1);
            if (childSep != -1) {
                childPath = innerPath.substring(0, childSep);
                childInnerPath = innerPath.substring(childSep + 1);
            }

            ArrayList children = new ArrayList(0);
            children.clear();
            if (container2.formatName.equalsIgnoreCase("bypassrar")) {
                BypassRarParser rarLevel = new BypassRarParser();
                rarLevel.openStream(container2, childPath, initialEntries);
                int scanResult = DocumentFormatParser.scoreEntries(rarLevel, extension, ".cbr");
                if (scanResult != 11) {
                    scanResult = DocumentFormatParser.scoreEntries(rarLevel, extension, ".cbz");
                }
                if (scanResult != 11) {
                    filePath = childPath;
                    container2 = rarLevel;
                    openResult = 0;
                    innerPath = childInnerPath;
                    continue;
                }
                DocumentFormatParser comicLevel = new DocumentFormatParser(0);
                container2 = comicLevel;
                comicLevel.openStream(rarLevel, childPath, children);
                openResult = 0;
            } else {
                containerType = ZipReader.scanEntries(container2, extension, children);
                if (containerType == 2) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, childPath, children);
                    int scanResult = DocumentFormatParser.scoreEntries(zipLevel, extension, ".cbz");
                    if (scanResult != 11) {
                        scanResult = DocumentFormatParser.scoreEntries(zipLevel, extension, ".cbr");
                    }
                    if (scanResult != 11) {
                        filePath = childPath;
                        container2 = zipLevel;
                        openResult = 0;
                        innerPath = childInnerPath;
                        continue;
                    }
                    DocumentFormatParser comicLevel = new DocumentFormatParser(0);
                    container2 = comicLevel;
                    comicLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 4) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/META-INF/container.xml", children);
                    EpubContainerLoader epubLevel = new EpubContainerLoader();
                    container2 = epubLevel;
                    epubLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 10) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/fb3/body.xml", children);
                    Fb3BodyParser fb3Level = new Fb3BodyParser();
                    container2 = fb3Level;
                    fb3Level.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 8) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/word/document.xml", children);
                    DocumentFormatParser documentLevel = new DocumentFormatParser(1);
                    container2 = documentLevel;
                    documentLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 9) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/content.xml", children);
                    DocumentFormatParser documentLevel = new DocumentFormatParser(2);
                    container2 = documentLevel;
                    documentLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else {
                    containerType = ArchiveTypeParser.detectArchiveType(container2, extension);
                    if (containerType == 6) {
                        TextParser container = new TextParser();
                        container.openStream(container2, childPath, children);
                        container2 = container;
                        openResult = 0;
                    } else if (containerType == 5) {
                        ArchiveTypeParser container = new ArchiveTypeParser();
                        openResult = container.openStream(container2, childPath, children);
                        container2 = container;
                    } else if (containerType == 7) {
                        DjvuParser container = new DjvuParser();
                        container.openStream(container2, childPath, children);
                        container2 = container;
                        openResult = 0;
                    } else {
                        containerType = ByteReader.detectDocType(container2, childPath, extension);
                        if (containerType == 3) {
                            WordDocReader container = new WordDocReader();
                            openResult = container.openStream(container2, childPath, children);
                            container2 = container;
                        }
                    }
                }
            }

            if (container2.entryCount >= 1 && openResult == 0) {
                containerType = DocxMetadataParser.DEFAULT_FLAGS;
                TextLayoutEngine textEngine;
                if (container2.formatName.contentEquals("fb3")) {
                    textEngine = new DocxMetadataParser();
                } else {
                    containerType = MobiDocument.DEFAULT_FLAGS;
                    if (container2.formatName.startsWith("mobi")) {
                        textEngine = new MobiDocument();
                    } else {
                        containerType = EpubBookParser.NONE;
                        if (container2.formatName.contentEquals("epub")) {
                            textEngine = new EpubBookParser();
                        } else {
                            containerType = DocxImporter.initialValue;
                            if (container2.formatName.contentEquals("docx") || DocxImporter.detectFormat(container2) > 0) {
                                textEngine = new DocxImporter();
                            } else if (container2.formatName.contentEquals("doc")) {
                                textEngine = new DocTextConverter();
                            } else {
                                containerType = OdtHandler.DEFAULT_FLAGS;
                                if (container2.formatName.contentEquals("odt")) {
                                    OdtHandler odtEngine = new OdtHandler();
                                    textEngine = odtEngine;
                                    odtEngine.imageList = new LinkList();
                                } else {
                                    char[] header = new char[16];
                                    if (TextLayoutEngine.decodeChars(container2, 1251, header, 16) && String.copyValueOf(header).contains("\\rtf")) {
                                        textEngine = new RtfDocument();
                                    } else if (Fb2Parser.isFb2Document(container2)) {
                                        textEngine = new Fb2Parser();
                                    } else {
                                        containerType = HtmlContentHandler.DEFAULT_LEVEL;
                                        char[] probe = new char[1024];
                                        // look for an HTML header in each of the probed charsets
                                        boolean html = false;
                                        if (TextLayoutEngine.decodeChars(container2, 1251, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (!html && TextLayoutEngine.decodeChars(container2, 1200, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (!html && TextLayoutEngine.decodeChars(container2, 1201, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (html) {
                                            HtmlContentHandler htmlEngine = new HtmlContentHandler();
                                            textEngine = htmlEngine;
                                            htmlEngine.pathPrefix = "/_";
                                            htmlEngine.imageList = new LinkList();
                                        } else {
                                            containerType = AcbfComicParser.DEFAULT_FLAG;
                                            if (container2.formatName.contentEquals("cbzr") || AcbfComicParser.isAcbfDocument(container2)) {
                                                textEngine = new AcbfComicParser();
                                            } else {
                                                byte[] magic = new byte[32];
                                                if (container2.readBytes(magic, 0, 32) == 32 && ((extension == null || ".jpg".contentEquals(extension) || ".jpeg".contentEquals(extension)) && (magic[0] & 255) == 255 && (magic[1] & 255) >= 192 && (magic[2] & 255) == 255 && (magic[3] & 255) >= 0 || (extension == null || ".png".contentEquals(extension)) && (magic[0] & 255) == 137 && (magic[1] & 255) >= 80 && (magic[2] & 255) == 78 && (magic[3] & 255) == 71 && (magic[4] & 255) == 13 && (magic[5] & 255) == 10 && (magic[6] & 255) == 26 && (magic[7] & 255) == 10 || (extension == null || ".bmp".contentEquals(extension)) && (magic[0] & 255) == 66 && (magic[1] & 255) >= 77 || (extension == null || ".gif".contentEquals(extension)) && (magic[0] & 255) == 71 && (magic[1] & 255) == 73 && (magic[2] & 255) == 70 && (magic[3] & 255) == 56 || (extension == null || ".tif".contentEquals(extension) || ".tiff".contentEquals(extension)) && (magic[0] & 255) == 73 && (magic[1] & 255) == 73 && (magic[2] & 255) == 42 && (magic[3] & 255) == 0)) {
                                                    textEngine = new ImageDocument();
                                                } else {
                                                    textEngine = new TextFlowBuilder();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (this.document != null && (parserState.position & 1073741824) != 0) {
                    this.backup = textEngine;
                } else {
                    this.document = textEngine;
                }

                ArchiveContents.setTimestampEnabled(false);
                parserState.position &= Integer.MAX_VALUE;
                parserState.position |= Integer.MIN_VALUE;
                ArchiveContents.timestamp = System.currentTimeMillis();
                textEngine.reset(parserState, container2, this.options);
                if (textEngine.lineStore.size < 1) {
                    this.handler.decrement();
                    return 2;
                }
                textEngine.finishLayout();
                textEngine.header = container2.getSize();
                ArchiveContents.timestamp = System.currentTimeMillis() - ArchiveContents.timestamp;
                this.pageIndex = 0;
                TextLayoutEngine currentDocument = this.document;
                int currentLineCount = currentDocument.lineStore.size;
                if (currentLineCount <= 0) {
                    this.pageIndex = 0;
                }

                Attributes3 currentOptions = this.options;
                currentOptions.displayMode = currentOptions.defaultMode;
                if (currentOptions.displayMode == 3 && currentLineCount < 131072) {
                    currentOptions.displayMode = 2;
                }

                if (!currentDocument.streamable) {
                    currentOptions.displayMode = 2;
                }

                this.handler.increment();
                int displayMode = ModeKinds.kindOf(this.options.displayMode);
                if (displayMode != 1 && displayMode != 2) {
                    currentOptions = this.options;
                    if (currentOptions.combineDuplicates) {
                        currentOptions.combinePending = true;
                    }
                    this.pageIndex = this.document.lineStore.nextLine(this.pageIndex);
                    this.document.endOffset = 0L;
                } else {
                    this.calculatePages();
                }

                this.pageIndex = this.normalizePageIndex(this.pageIndex);
                this.counter.count++;
                this.handler.increment();
                Log.e("threadOpened real", "end2");
                return 1;
            }
            this.handler.decrement();
            return 2;
        }
        this.handler.decrement();
        return 2;
    }

}
