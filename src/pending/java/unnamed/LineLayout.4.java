package unnamed;
import android.util.Log;
import java.util.ArrayList;

/**
 * Opens books, possibly nested inside archives or containers, picks a parser by detected format
 * and keeps the page-layout state for the open book.
 */
public final class LineLayout
{
    public BookState bookInfo;
    public boolean dirty;
    public ArrayList highlights;
    public final LayoutParams renderer;
    public final Canvas3 canvas;
    public final RenderColor drawer;
    public final FontFace[] bitmapSlots;
    public final AdapterHelper bitmapCache2;
    public final LayoutSettings lineOptions;
    public final BaseRecordDao colorTable;
    public final FlowFlags options;
    public BookState book;
    public final GrowableArray pages;
    public final GrowableArray generation = new GrowableArray(0, 3);
    public final GrowableArray status;
    public int pendingCount;
    public final ArrayList entries;

    /**
     * Returns 1 once a parser has produced at least one symbol; every other path clears status and
     * returns 2. Example: "a.rar", char 1, "b.epub" opens a.rar, then b.epub inside it.
     */
    public final int openDocument(String pathWithIndex, LoadOptions flags)
    {
        // Cleared before any check, so old highlights are dropped even when this open returns 2.
        highlights = null;
        int index = 0;
        // entries nested inside a container follow the path, each after a character with code 1
        int i = pathWithIndex.indexOf(1);
        String search = "";
        String path;
        if (i == -1)
            path = pathWithIndex;
        else
        {
            path = pathWithIndex.substring(0, i);
            search = pathWithIndex.substring(i + 1);
        }
        int n;
        ArrayList zippedFiles = null;
        // The extension is lower-cased first, so ".CBZ" and ".cbz" are treated the same.
        if (path.toLowerCase().endsWith(".rar") || path.toLowerCase().endsWith(".cbr") || path.toLowerCase().endsWith(".cbz"))
        {
            zippedFiles = new ArrayList<>(0);
            zippedFiles.clear();
            n = ArchiveReader.detect(path, zippedFiles);
        }
        else
            n = 1;
        // Only a real ".rar" path may keep result 13; for ".cbr" and ".cbz" it falls back to the
        // direct reader.
        if (n == 13 && !path.toLowerCase().endsWith(".rar"))
            n = 1;
        if (n == 13 && !path.toLowerCase().endsWith(".rar"))
            n = 1;
        Document doc;
        if (n == 13)
        {
            status.clear();
            return 2;
        }
        // The direct reader takes the path with no parent document, and its open result becomes
        // index; the archive branch forces index to 0.
        if (n == 1)
        {
        	RarReader pd = new RarReader();
            flags.getClass();
            doc = pd;
            Document.setLoading(true);
            index = doc.open(null, path, null);
        }
        else
        {
            doc = new ArchiveReader();
            Document.setLoading(true);
            doc.open(null, path, zippedFiles);
            index = 0;
        }
        // Each pass wraps doc in one more reader; the pass ends at the break below unless a nested
        // archive hits a continue.
        while (doc.state >= 1 && index == 0)
        {
            int ptEndPos = path.lastIndexOf('.');
            String str;
            if (ptEndPos == -1)
                str = null;
            else
            {
                str = path.substring(ptEndPos);
                if (doc.formatName.contentEquals("decrypt"))
                {
                    Crypto.prepareDecryption(doc);
                    throw null;
                }
            }
            // Peels the next entry name off search; with no separator left, search becomes "" and
            // the whole rest is the entry name.
            i = search.indexOf(1);
            if (i == -1)
            {
                path = search;
                search = "";
            }
            else
            {
                path = search.substring(0, i);
                search = search.substring(i + 1);
            }
            ArrayList zippedStuff3 = new ArrayList<>(0);
            zippedStuff3.clear();
            if (doc.formatName.equalsIgnoreCase("bypassrar"))
            {
                BypassRarReader pd = new BypassRarReader();
                pd.open(doc, path, zippedFiles);
                Document doc2 = pd;
                // Here ".cbr" is tried before ".cbz"; result 11 means a comic archive, which gets
                // ZipReader(0) on top.
                int n5 = ZipReader.matchArchive(doc2, str, ".cbr");
                if (n5 == 11)
                {
                    ZipReader zipReader = new ZipReader(0);
                    zipReader.open(doc2, path, zippedStuff3);
                    doc = zipReader;
                }
                else
                {
                    n5 = ZipReader.matchArchive(doc2, str, ".cbz");
                    if (n5 == 11)
                    {
                        ZipReader zipReader = new ZipReader(0);
                        zipReader.open(doc2, path, zippedStuff3);
                        doc = zipReader;
                    }
                    else
                    {
                        // Goes round again with the nested archive as the parent, to open the next
                        // entry name.
                        doc = doc2;
                        continue;
                    }
                }

            }
            else
            {
                // Results 4, 10, 8 and 9 open each format's standard entry file
                // ("/META-INF/container.xml", "/fb3/body.xml", "/word/document.xml",
                // "/content.xml") before wrapping.
                int n5 = ContainerReader.probe(doc, str, zippedStuff3);
                if (n5 == 2)
                {
                    Document doc2;
                    {
                        ContainerReader containerReader = new ContainerReader();
                        containerReader.open(doc, path, zippedStuff3);
                        doc2 = containerReader;
                        // Unlike the branch above, ".cbz" is tried first here and ".cbr" only if
                        // that gives no 11.
                        n5 = ZipReader.matchArchive(doc2, str, ".cbz");
                        if (n5 != 11)
                            n5 = ZipReader.matchArchive(doc2, str, ".cbr");
                    }
                    if (n5 == 11)
                    {
                        ZipReader zipReader = new ZipReader(0);
                        zipReader.open(doc2, path, zippedStuff3);
                        doc = zipReader;
                    }
                    else
                    {
                        doc = doc2;
                        continue;
                    }
                }
                else if (n5 == 4)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/META-INF/container.xml", zippedStuff3);
                    EpubContainerParser ePubDoc = new EpubContainerParser();
                    ePubDoc.open(containerReader, path, zippedStuff3);
                    doc = ePubDoc;
                }
                else if (n5 == 10)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/fb3/body.xml", zippedStuff3);
                    Fb3BodyParser pd = new Fb3BodyParser();
                    pd.open(containerReader, path, zippedStuff3);
                    doc = pd;
                }
                else if (n5 == 8)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/word/document.xml", zippedStuff3);
                    ZipReader zipReader = new ZipReader(1);
                    zipReader.open(containerReader, path, zippedStuff3);
                    doc = zipReader;
                }
                else if (n5 == 9)
                {
                    ContainerReader containerReader = new ContainerReader();
                    containerReader.open(doc, "/content.xml", zippedStuff3);
                    ZipReader zipReader = new ZipReader(2);
                    zipReader.open(containerReader, path, zippedStuff3);
                    doc = zipReader;
                }
                else
                {
                    int n6 = FormatDetector.detect(doc, str);
                    if (n6 == 6)
                    {
                        MobiReader mobiReader = new MobiReader();
                        mobiReader.open(doc, path, zippedStuff3);
                        doc = mobiReader;
                    }
                    else if (n6 == 5)
                    {
                        FormatDetector winZipReader = new FormatDetector();
                        // index from this open, like the one at the Word branch below, decides
                        // whether parsing below happens at all.
                        index = winZipReader.open(doc, path, zippedStuff3);
                        doc = winZipReader;
                    }
                    else if (n6 == 7)
                    {
                        PlainReader pd = new PlainReader();
                        pd.open(doc, path, zippedStuff3);
                        doc = pd;
                    }
                    else
                    {
                        int n7 = FormatProbe.detectKind(doc, path, str);
                        if (n7 == 3)
                        {
                            WordDocReader wordDocReader = new WordDocReader();
                            index = wordDocReader.open(doc, path, zippedStuff3);
                            doc = wordDocReader;
                        }
                    }
                }
            }
            // only a nested archive goes round again; everything else is parsed below
            break;
        }
        if (doc.state >= 1 && index == 0)
        {
            int n8 = FpdParser2.DEFAULT_FLAGS;
            final BookState book;
            // Format names are checked in a fixed order and the first match wins; docx also wins
            // when DocxParser.detectFormat is above 0 whatever the name.
            if (doc.formatName.contentEquals("fb3"))
            {
                book = new FpdParser2();
            }
            else
            {
                int n9 = TxtParser.DEFAULT_FLAGS;
                if (doc.formatName.startsWith("mobi"))
                {
                    book = new TxtParser();
                }
                else
                {
                    int n10 = RtfParser.DEFAULT_FLAGS;
                    if (doc.formatName.contentEquals("epub"))
                    {
                        book = new RtfParser();
                    }
                    else
                    {
                        int n11 = DocxParser.DEFAULT_TYPE;
                        if (doc.formatName.contentEquals("docx") || DocxParser.detectFormat(doc) > 0)
                        {
                            book = new DocxParser();
                        }
                        else if (doc.formatName.contentEquals("doc"))
                        {
                            book = new DocTextConverter();
                        }
                        else
                        {
                            int n12 = OdtParser.DEFAULT_MODE;
                            if (doc.formatName.contentEquals("odt"))
                            {
                                book = new OdtParser();
                                ((OdtParser)book).helper = new DestinationHandler();
                            }
                            else
                            {
                            	char bom[] = new char[16];
                            	// Only the first 16 characters, read as code page 1251, are
                            	// searched for the "\rtf" marker.
                            	if (BookState.peekText(doc, 1251, bom, 16) && String.copyValueOf(bom).contains("\\rtf"))
                            		book = new RtfParser2();
                            	else if (Fb2Reader.isFb2(doc))
                            		book = new Fb2Reader();
                                else
                                {
                                    int n13 = StyleSheetParser.DEFAULT_FLAGS;
                                    char headTag[] = new char[1024];
                                    int n14 = 1024;
                                    // look for an HTML header in code pages 1251, 1200 and 1201
                                    boolean b14 = false;
                                    if (BookState.peekText(doc, 1251, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        // A match needs an html mention plus one of head, body or
                                        // meta, so plain text that only says "html" is not taken
                                        // as HTML.
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (!b14 && BookState.peekText(doc, 1200, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (!b14 && BookState.peekText(doc, 1201, headTag, n14))
                                    {
                                        String headTagStr = String.copyValueOf(headTag);
                                        b14 = ((headTagStr.contains("<html") || headTagStr.contains(" html")) && (headTagStr.contains("<head") || headTagStr.contains("<body") || headTagStr.contains("<meta")));
                                    }
                                    if (b14)
                                    {
                                        StyleSheetParser htmlParser = new StyleSheetParser();
                                        book = htmlParser;
                                        htmlParser.basePath = "/_";
                                        htmlParser.helper = new DestinationHandler();
                                    }
                                    else
                                    {
                                        int n15 = PlainTextParser.CHECK_FLAGS;
                                        if (doc.formatName.contentEquals("cbzr") || PlainTextParser.isMatch(doc))
                                        {
                                            book = new PlainTextParser();
                                        }
                                        else
                                        {
                                            byte tmp[] = new byte[32];
                                            int read = 32;
                                            // image signatures: JPEG, PNG, BMP, GIF, TIFF
                                            if (doc.read(tmp, 0, read) == read && ((str == null || ".jpg".contentEquals(str) || ".jpeg".contentEquals(str)) && (tmp[0] & 0xFF) == 255 && (tmp[1] & 0xFF) >= 192 && (tmp[2] & 0xFF) == 255 && (tmp[3] & 0xFF) >= 0 || (str == null || ".png".contentEquals(str)) && (tmp[0] & 0xFF) == 137 && (tmp[1] & 0xFF) >= 80 && (tmp[2] & 0xFF) == 78 && (tmp[3] & 0xFF) == 71 && (tmp[4] & 0xFF) == 13 && (tmp[5] & 0xFF) == 10 && (tmp[6] & 0xFF) == 26 && (tmp[7] & 0xFF) == 10 || (str == null || ".bmp".contentEquals(str)) && (tmp[0] & 0xFF) == 66 && (tmp[1] & 0xFF) >= 77 || (str == null || ".gif".contentEquals(str)) && (tmp[0] & 0xFF) == 71 && (tmp[1] & 0xFF) == 73 && (tmp[2] & 0xFF) == 70 && (tmp[3] & 0xFF) == 56 || (str == null || ".tif".contentEquals(str) || ".tiff".contentEquals(str)) && (tmp[0] & 0xFF) == 73 && (tmp[1] & 0xFF) == 73 && (tmp[2] & 0xFF) == 42 && (tmp[3] & 0xFF) == 0))
                                            {
                                                book = new ChapterTextParser();
                                            }
                                            else
                                            {
                                                book = new FallbackParser();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Bit 0x40000000 keeps an already open book and puts the new parser in bookInfo;
            // otherwise the new parser replaces this.book.
            if (this.book == null || ( flags.flags & 0x40000000) == 0)
                this.book = book;
            else
                bookInfo = book;
            Document.setLoading(false);
            // Sets bit 31 and keeps the other bits, e.g. 0x00000005 becomes 0x80000005.
            flags.flags = flags.flags & 0x7FFFFFFF | 0x80000000;
            // Taken before setSource; the subtraction after finishTokens turns startTime into the
            // elapsed milliseconds of both steps.
            Document.startTime = System.currentTimeMillis();
            book.setSource(flags, doc, options);
            // A parser that yields no symbols counts as a failed open.
            if (book.symbols.count < 1)
            {
                this.status.clear();
                return 2;
            }
            book.finishTokens();
            book.pendingText = doc.length();
            Document.startTime = System.currentTimeMillis() - Document.startTime;
            this.pendingCount = 0;
            // When bit 0x40000000 put the new parser in bookInfo, the sizes below come from the
            // book already open, not the new one.
            BookState book2 = this.book;
            int symbolEnd = book2.symbols.count;

            if (symbolEnd <= 0)
            {
            	this.pendingCount = 0;
            }

            this.options.mode = this.options.requestedMode;
            // Mode 3 needs at least 131072 symbols (128 * 1024); a book of 100000 symbols drops to
            // mode 2.
            if (this.options.mode == 3 && symbolEnd < 128 * 1024)
                this.options.mode = 2;
            if (!book2.enabled)
                this.options.mode = 2;
            this.status.flush();
            int flags2 = ModeClassifier.classify(this.options.mode);
            // Classes 1 and 2 lay out all pages now; any other class only marks work pending and
            // starts from the first symbol start.
            if (flags2 == 1 || flags2 == 2)
                calculatePages();
            else
            {
                if (options.trackPending)
                    options.pending = true;
                pendingCount = this.book.symbols.nextStart(pendingCount);
                this.book.lastLength = 0L;
            }
            // Turns the symbol position into a page index before it is published.
            this.pendingCount = findPageIndex(pendingCount);
            // Bumped once for each open that returns 1.
            ++generation.count;
            status.flush();
            Log.e("threadOpened real", "end2");
            return 1;
        }
        else
        {
            status.clear();
            return 2;
        }
    }
}
