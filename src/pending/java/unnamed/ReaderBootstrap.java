/*
 * Gathers several unrelated jobs that share six untyped Object slots, with each method casting the
 * slots to the role it needs. Billing callbacks pass work to executors. onSessionStart configures
 * a paginator, loads hyphenation patterns and starts loading a book on a new thread. A group of
 * methods find annotations and constants for a class member by building a member signature string
 * and looking it up in per-class storage. Others pick tint lists, build a rating drawable and
 * assemble value objects once the required slots are set. Which methods work depends on what was
 * stored in the slots first; a wrong type fails at the cast.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.zalratec.books.App;
import com.zalratec.books.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * None of the six fields has a fixed meaning; each method reads them as its own types. For
 * example, cache is a BackPressHandler in onSessionStart, a MetadataVersion in the annotation
 * lookups, an int[] in getTintForDrawable, a pool in obtainRequest and a Map in putMetadata.
 */
public final class ReaderBootstrap implements Lifecycle2, StepExecutor, StepFactory, BillingCallback, SessionHandler {
    /**
     * owner is cast to ReaderSession in onSessionStart and to MultiTypeHolder in the class
     * lookups. It is read as a Double by buildProcessSample and as a String by buildEventPayload.
     */
    public Object owner;
    public Object provider;
    public Object client;
    public Object session;
    public Object converter;
    public Object cache;

    /**
     * Leaves all six slots null, so the caller must fill the slots a method reads before calling
     * it; the two build methods check most of them.
     */
    public ReaderBootstrap() {
    }

    /**
     * Stores the arguments into the slots in order: owner, provider, client, session, converter,
     * cache. The parameter names fit only the book-loading use.
     */
    public ReaderBootstrap(Object readerHolder, Object config, Object executor,
            Object startTimer, Object asyncManager, Object debugInfo) {
        this.owner = readerHolder;
        this.provider = config;
        this.client = executor;
        this.session = startTimer;
        this.converter = asyncManager;
        this.cache = debugInfo;
    }

    @Override
    public void onDisconnected() {}

    /**
     * Casts provider to an Executor and runs the setup result on it as a BillingTask with tag 1,
     * so the callback thread does no work itself.
     */
    @Override
    public void onSetupFinished(final Event3 event) {
        ((Executor) this.provider).execute(new BillingTask(this, 1, event));
    }

    /**
     * When owner reports an active session, this configures the paginator, loads patterns and
     * fonts and starts the book loader; otherwise it releases the session and notifies the
     * handler.
     */
    @Override
    public void onSessionStart(SessionStart config) {
        // Stored before the branch because the inactive path reads this same object back from
        // cache as a BackPressHandler.
        this.cache = config;
        if (((ReaderSession) this.owner).isActive()) {
            BookLoadSession loadSession = (BookLoadSession) this.session;
            // The timeout is checked to be positive further down before the LoadTimeoutTask is
            // scheduled; 5000 passes that check.
            loadSession.timeoutMillis = 5000L;

            // These values drive later choices: mode 4 selects the pattern file through kindIndex,
            // and startIndex 1 becomes the layout mode. endIndex 500 is only compared with -1, so
            // colour inversion stays off.
            ViewState state = new ViewState();
            state.context = loadSession.context;
            state.mode = 4;
            state.startIndex = 1;
            state.enabled = false;
            state.endIndex = 500;

            // The new state becomes the paginator's callback and any pages from a previous load
            // are dropped before layout settings are rewritten.
            Paginator paginator = loadSession.paginator;
            paginator.callback = state;
            paginator.pageList.clear();
            FieldWriter fw = paginator.config;
            fw.enabled = state.enabled;
            paginator.lastFlags = 0L;
            fw.columnCount = 2;
            fw.hyphenate = true;
            fw.justify = true;
            fw.twoPageMode = true;
            fw.showTitle = true;

            // This mode is overwritten later from state.startIndex, which is also 1, so the value
            // stays 1 in the end.
            fw.mode = 1;
            // Writes mask slots 0 to 15 and colour slots 9, 10 and 12 to 17 of the style table.
            // The arrays must already be at least 16 and 18 long, or the writes throw.
            CleanupCallback st = paginator.styleTable;
            long[] masks = (long[]) st.masks;
            masks[0] = 1411925695004673L;
            masks[1] = 286042691207168L;
            masks[2] = 844447747145730L;
            masks[3] = 844448015581184L;
            masks[4] = 567375111913472L;
            masks[5] = 18790481922L;
            masks[6] = 6207569920L;
            masks[7] = 2203322417154L;
            masks[8] = 60L;
            masks[9] = 60L;
            masks[10] = 60L;
            masks[11] = 1126040592187392L;
            masks[12] = 499826819072L;
            masks[13] = 33554488L;
            masks[14] = 137438953532L;
            masks[15] = 140676956160L;
            int[] styleColors = (int[]) st.colors;
            styleColors[10] = 4149685;
            styleColors[9] = 38536;
            styleColors[12] = 13458524;
            styleColors[13] = 16766720;
            styleColors[14] = 2003199;
            styleColors[15] = 64154;
            styleColors[16] = 15631086;
            styleColors[17] = 65535;

            // Style 0 is the base that the loop below copies into styles 1 to 6: Serif, size 21,
            // scale 100, no offset, single line spacing and margins of -5.
            TokenContext stats = paginator.stats;
            stats.bold[0] = false;
            stats.italic[0] = false;
            stats.fontNames[0] = "Serif";
            stats.fontSizes[0] = 21;
            stats.scales[0] = 100;
            stats.flags[0] = 0;
            stats.offsets[0] = 0;
            stats.lineSpacing = 1.0f;
            stats.antiAlias = true;
            stats.marginLeft = -5;
            stats.marginTop = -5;
            stats.marginRight = -5;
            stats.marginBottom = -5;
            stats.colors[0] = 0xff00;
            stats.colors[1] = 0xffffff;

            // Styles 1..6 inherit the settings of style 0; style 3 is scaled down and shifted
            for (int type = 1; type < 7; type++) {
                TokenContext stats2 = paginator.stats;
                stats2.bold[type] = stats2.bold[0];
                stats2.italic[type] = stats2.italic[0];
                // Styles 1 and 2 keep whatever font name they already had; only styles 3 to 6 take
                // style 0's name.
                if (!(type == 2 || type == 1)) {
                    stats2.fontNames[type] = stats2.fontNames[0];
                }
                stats2.fontSizes[type] = stats2.fontSizes[0];
                // Worked numbers for style 3: scale 80 instead of 100, and an offset of 0 - 15 =
                // -15.
                if (type == 3) {
                    stats2.scales[type] = 80;
                } else {
                    stats2.scales[type] = stats2.scales[0];
                }
                stats2.flags[type] = 0;
                if (type == 3) {
                    stats2.offsets[type] = stats2.offsets[0] - 15;
                } else {
                    stats2.offsets[type] = stats2.offsets[0];
                }
            }
            TokenContext stats3 = paginator.stats;
            int[] iArr = stats3.fontSizes;
            // Caps style 3's size at style 0's size. After the loop both are 21, so nothing
            // changes here unless the loop's copy is altered.
            if (iArr[3] > iArr[0]) {
                iArr[3] = iArr[0];
            }
            stats3.colors[3] = 2201331;
            stats3.colors[19] = 8421504;
            // Colour slots 4 to 8 and 20 to 22 all take colour 0, so changing colour 0 later does
            // not update them; they hold copies.
            stats3.colors[4] = stats3.colors[0];
            stats3.colors[5] = stats3.colors[0];
            stats3.colors[6] = stats3.colors[0];
            stats3.colors[20] = stats3.colors[0];
            stats3.colors[7] = stats3.colors[0];
            stats3.colors[8] = stats3.colors[0];
            stats3.colors[21] = stats3.colors[0];
            stats3.colors[22] = stats3.colors[0];
            // Copies the same colour slots set in the style table above, so both tables hold equal
            // values for slots 9, 10 and 12 to 17.
            int[] tableColors = (int[]) paginator.styleTable.colors;
            stats3.colors[10] = tableColors[10];
            stats3.colors[9] = tableColors[9];
            stats3.colors[12] = tableColors[12];
            stats3.colors[13] = tableColors[13];
            stats3.colors[14] = tableColors[14];
            stats3.colors[15] = tableColors[15];
            stats3.colors[16] = tableColors[16];
            stats3.colors[17] = tableColors[17];

            FieldWriter newCfg = paginator.config;
            int onColor = newCfg.pageStep;

            int bgColor = stats3.colors[1];
            if ((bgColor & 0xff) > 160 && (0xff00 & bgColor) > 40960) {
                int red = bgColor & 0xff0000;
            }

            GlyphMetrics ch = paginator.glyphMetrics;
            for (int i = 0; i <= 65535; i++) {
                ch.widths[i] = '\uffff';
            }
            ch.getClass();
            // The line builder cache is cleared and the line state's generation is bumped after
            // the widths are reset.
            paginator.lineBuilder.cache.clear();
            LineState st2 = paginator.lineState;
            st2.generation++;

            // Glyph metrics are linked to the paginator's layout metrics and marked ready. Their
            // paint has dithering and anti-aliasing turned off and uses the metrics' stroke width.
            GlyphMetrics ch2 = paginator.glyphMetrics;
            ch2.layoutMetrics = paginator.layoutMetrics;
            ch2.ready = true;
            Paint p = ch2.paint;
            p.setDither(false);
            p.setAntiAlias(false);
            p.setStrokeWidth(ch2.strokeWidth);

            // The font registry uses the same glyph and layout metrics objects as the paginator,
            // not copies of the references' targets.
            FontRegistry lb = paginator.lineBuilder;
            GlyphMetrics ch3 = paginator.glyphMetrics;
            LayoutMetrics me = paginator.layoutMetrics;
            lb.glyphMetrics = ch3;
            lb.layoutMetrics = me;
            state.context.getResources().getAssets();
            // A fontCount of zero means the list has not been built; setting it afterwards makes
            // later sessions skip the scan and keep the existing list.
            if (lb.fontCount == 0) {
                ArrayList<FileGroup> list = lb.fonts;
                // The three built-in families take indexes 0 to 2, which is why the duplicate
                // check below starts at index 3.
                list.add(new FileGroup("Sans-Serif", 0, null));
                list.add(new FileGroup("Serif", 0, null));
                list.add(new FileGroup("Monospace", 0, null));
                try {
                    File fontDir = new File("/system/fonts");
                    if (fontDir.isDirectory() && fontDir.exists()) {
                        // The listing can return null (for example, when unreadable), which is
                        // checked; any exception while scanning is caught below.
                        File[] files = fontDir.listFiles(new FontFileFilter(true, 0));
                        if (files != null) {
                            for (int i2 = 0; i2 < files.length; i2++) {
                                boolean addIt = true;
                                // A system font file is skipped when its absolute path matches,
                                // ignoring case, any of the up to four files of a group added
                                // earlier.
                                for (int j = 3; j < list.size(); j++) {
                                    FileGroup fg = list.get(j);
                                    for (int b = 0; b < 4; b++) {
                                        if (fg.files[b] != null && files[i2].getAbsolutePath().equalsIgnoreCase(fg.files[b].getAbsolutePath())) {
                                            addIt = false;
                                        }
                                    }
                                }
                                if (addIt) {
                                    lb.addFont(RectBase.nameOf(files[i2]), files[i2]);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Scanning the system fonts is best-effort; the built-in families stay available
                }
                // indexByName maps each family name to its position in the list, and fontCount
                // records the list size so the scan is not repeated.
                lb.fontCount = list.size();
                for (int i3 = 0; i3 < list.size(); i3++) {
                    lb.indexByName.put(list.get(i3).name, i3);
                }
            }

            // Bitmap decode options for glyph buffers: 32-bit ARGB, dithering on and purgeable
            // memory.
            BitmapFactory.Options pgo = (BitmapFactory.Options) paginator.glyphBuffers.options;
            pgo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            pgo.inDither = true;
            pgo.inInputShareable = false;
            pgo.inPurgeable = true;
            pgo.inPreferQualityOverSpeed = false;

            TextShaper textShaper = paginator.textShaper;
            textShaper.viewState = state;
            int language = state.mode;
            // Layout mode 1 keeps whatever patterns are already loaded; any other mode clears the
            // index and reloads from the asset chosen below.
            if (1 != language) {
                // 12288 entries cover characters below U+3000, the same limit that the index
                // loader enforces.
                for (int k = 0; k < 12288; k++) {
                    TextShaper.charIndex[k] = -1;
                }
                textShaper.patternChars = null;
                textShaper.patternBytes = null;
                // Only kind indexes 1, 2 and 3 have a pattern asset. For any other index the
                // patterns stay null after the clearing above.
                int languageIndex = StringUtils.kindIndex(language);
                String patternFile = null;
                if (languageIndex == 1) {
                    patternFile = "English.pattern";
                } else if (languageIndex == 2) {
                    patternFile = "Russian.pattern";
                } else if (languageIndex == 3) {
                    patternFile = "Russian-English.pattern";
                }
                if (patternFile != null) {
                    // Little-endian layout: magic, pattern length, index entry count,
                    // index entries (char, offset), pattern chars, pattern bytes
                    try {
                        InputStream stream = textShaper.viewState.context.getAssets().open(patternFile);
                        // Each four-byte value is assembled little-endian from single reads. A
                        // header that does not match skips the body, leaving the patterns null,
                        // but still reaches close.
                        if (stream.read() + (stream.read() << 8) + (stream.read() << 16) + (stream.read() << 24)
                                == 812149857) {
                            textShaper.patternLength = stream.read() + (stream.read() << 8)
                                    + (stream.read() << 16) + (stream.read() << 24);
                            int entryCount = stream.read() + (stream.read() << 8) + (stream.read() << 16)
                                    + (stream.read() << 24);
                            int length = textShaper.patternLength;
                            // Accepts only a pattern length from 1 to 1048575 and from 1 to 255
                            // index entries; otherwise the patterns stay null.
                            if (length > 0 && length <= 1048575 && entryCount > 0 && entryCount <= 255) {
                                int[] index = TextShaper.charIndex;
                                for (int k = 0; k < 12288; k++) {
                                    index[k] = -1;
                                }
                                for (int n = 0; n < entryCount; n++) {
                                    // Each entry is a 2-byte little-endian character followed by a
                                    // 4-byte offset; for example, bytes 0x41 0x00 give 'A'.
                                    // Entries at U+3000 or above are read but not stored, so the
                                    // stream stays aligned.
                                    char code = (char) ((char) stream.read() + ((char) stream.read() << 8));
                                    int offset = stream.read() + (stream.read() << 8) + (stream.read() << 16)
                                            + (stream.read() << 24);
                                    if (code < '\u3000') {
                                        index[code] = offset;
                                    }
                                }
                                // One extra slot in each array holds the zero terminator written
                                // at index patternLength.
                                int size = textShaper.patternLength + 1;
                                textShaper.patternChars = new char[size];
                                textShaper.patternBytes = new byte[size];
                                for (int n = 0; n < textShaper.patternLength; n++) {
                                    textShaper.patternChars[n] = (char) ((char) stream.read() + ((char) stream.read() << 8));
                                }
                                textShaper.patternChars[textShaper.patternLength] = '\0';
                                // read may return fewer bytes than asked, so the loop continues
                                // until patternLength bytes arrive. It stops on -1, leaving the
                                // rest zero.
                                int readTotal = 0;
                                while (readTotal < textShaper.patternLength) {
                                    int got = stream.read(textShaper.patternBytes, readTotal, textShaper.patternLength - readTotal);
                                    if (got < 0) {
                                        break;
                                    }
                                    readTotal += got;
                                }
                                textShaper.patternBytes[textShaper.patternLength] = 0;
                            }
                        }
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Final paginator settings: page step 1, font step 3 and the state's enabled flag.
            FieldWriter newCfg2 = paginator.config;
            newCfg2.pageStep = 1;
            newCfg2.fontStep = 3;
            newCfg2.enabled = state.enabled;

            // Mode 2 keeps the current inversion flags. Other modes clear them and set them only
            // when endIndex is -1, which it is not here.
            int mode = state.startIndex;
            newCfg2.mode = mode;
            if (mode != 2) {
                newCfg2.invertColors = false;
                newCfg2.invertImages = false;
                if (state.endIndex != 0 && state.endIndex == -1) {
                    newCfg2.invertColors = true;
                    newCfg2.invertImages = true;
                }
            }
            // Columns start at the configured count of 2. Any mode other than 1 forces a single
            // column and turns two-page mode off.
            newCfg2.activeColumns = newCfg2.columnCount;
            if (mode != 1) {
                newCfg2.twoPageMode = false;
                newCfg2.activeColumns = 1;
            }

            // Only the first bitmap holder is reset with the line state; the other two are reset
            // with null.
            BundleUtils.reset(paginator.bitmapHolders[0], paginator.lineState);
            BundleUtils.reset(paginator.bitmapHolders[1], null);
            BundleUtils.reset(paginator.bitmapHolders[2], null);

            // The dispatcher with code 24 becomes both the settings handler and the timer's
            // dispatcher. The timer also gets a reference back to its paginator.
            ActionDispatcher wd = new ActionDispatcher(loadSession, 24);
            Paginator pg = loadSession.paginator;
            AppDelegate tb = pg.settings;
            tb.getClass();
            tb.handler = wd;
            pg.timer.paginator = pg;
            pg.timer.dispatcher = (ActionDispatcher) pg.settings.handler;

            BookLoadSession loadSession2 = (BookLoadSession) this.session;
            // This dispatcher, code 23 over this object, is the callback used below to report a
            // load that cannot start.
            loadSession2.callbackHolder = new ActionDispatcher(this, 23);

            // Only the final assignments matter: format -1, code page 1251, start offset 0, and
            // enabled ends up true.
            ScrollSettings scheme = new ScrollSettings();
            scheme.format = -1;
            scheme.codePage = 1251;
            scheme.startOffset = 0;
            scheme.enabled = false;

            AppComponent s2 = App.services;
            scheme.enabled = true;
            scheme.format = -1;
            scheme.codePage = 1251;
            scheme.startOffset = 0;

            // A timeout of zero or less throws before anything is scheduled or any loader state
            // changes.
            long timeoutMillis = loadSession2.timeoutMillis;
            if (timeoutMillis <= 0) {
                throw new IllegalArgumentException("Book opening timeout should be greater than zero!");
            }
            // The timeout task starts on the session executor before the work-state check, and its
            // Future is kept in loadFuture.
            LoadTimeoutTask timeoutTask = new LoadTimeoutTask(loadSession2, timeoutMillis);
            loadSession2.loadFuture = loadSession2.executor.submit(timeoutTask);

            Paginator paginator2 = loadSession2.paginator;
            String path = loadSession2.bookSource.path;
            // State 0 goes straight on, and state 3 closes the open document first. Any other
            // state reports Boolean.FALSE through the callback, if there is one, and returns
            // without loading.
            int workState = paginator2.workState.getState();
            if (workState != 0) {
                if (workState != 3) {
                    LoadCallback callback = loadSession2.callbackHolder;
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                    return;
                }
                paginator2.closeDocument();
            }
            // The work state is marked begun before the loader gets the scheme and path it will
            // open.
            paginator2.workState.begin();
            paginator2.timer.scheme = scheme;
            paginator2.timer.path = path;
            PageLoader pageLoader = paginator2.timer;
            paginator2.callback.getClass();
            // Spins, without sleeping, until the loader is idle, then resets and prepares it; the
            // calling thread blocks meanwhile.
            while (pageLoader.isBusy()) {}
            while (pageLoader.isBusy()) {}
            pageLoader.reset();
            pageLoader.prepare();

            // State 1 is set on the loader before the thread starts, so the new thread sees it.
            LoaderTask lt = new LoaderTask(0);
            lt.loader = pageLoader;
            ((PageLoader) lt.loader).state = 1;
            new Thread(lt).start();
            // Wait until the loader thread reports that it has started
            boolean isDone;
            do {
                // started is read under PageLoader.LOCK so that a value written by the loader
                // thread under the same lock is visible here.
                synchronized (PageLoader.LOCK) {
                    isDone = pageLoader.started;
                }
            } while (!isDone);
            return;
        }
        ((BookLoadSession) this.session).release();
        // cache holds the argument stored at the top, so a null argument skips the notification; a
        // non-null one must also be a BackPressHandler.
        BackPressHandler backPressHandler = (BackPressHandler) this.cache;
        if (backPressHandler != null) {
            backPressHandler.onFinished();
        }
    }

    @Override
    public void onBillingResult(Event3 billingResult, ArrayList purchaseList) {
        ((com.yandex.metrica.impl.ob.q) this.client).a().execute(new PurchaseResultTask(this, billingResult, purchaseList, 7));
    }

    /**
     * Returns false unless the owner has a parent, its short name is "Container" and class data
     * can be loaded. Otherwise it feeds each declared annotation to a listener and returns what
     * the listener left in the flag after visitEnd.
     */
    public boolean isContainerAnnotated(AnnotationOwner annotationOwner) {
        if (annotationOwner.parent() == null || !Checks.areEqual(annotationOwner.shortName().asString(), "Container")) {
            return false;
        }
        MetadataVersion version = (MetadataVersion) this.cache;
        ClassBinding byClassId = ComparisonUtil.loadClassData((MultiTypeHolder) this.owner, annotationOwner, version);
        if (byClassId == null) {
            return false;
        }
        LinkedHashSet keys = TypeRegistry.ignored;
        ContainerFlag flag = new ContainerFlag();
        ClassAnnotationVisitor listener = new ThemeListener(flag, 23);
        Class cls = byClassId.klass;
        Checks.checkNotNullParameter(cls, "klass");
        for (Annotation anno : cls.getDeclaredAnnotations()) {
            Checks.checkNotNull(anno);
            Class type = ByteReader.resolveAnnotationClass(ByteReader.annotationClassOf(anno));
            MetadataWriter kAnnotationVisitor = listener.visitAnnotation(ClassIdResolver.resolveClassId(type), new AnnotationHolder(anno));
            if (kAnnotationVisitor != null) {
                Checks.reportSignatureMismatch(kAnnotationVisitor, anno, type);
            }
        }
        listener.visitEnd();
        return flag.value;
    }

    /**
     * Owners in TypeRegistry.ignored produce null, and callers treat null as "skip this
     * annotation".
     */
    public BookMergeCallback createBookLoaderIfAllowed(AnnotationOwner annotationOwner, AnnotationHolder key, List list) {
        Checks.checkNotNullParameter(list, "result");
        if (TypeRegistry.ignored.contains(annotationOwner)) {
            return null;
        }
        return createBookLoader(annotationOwner, key, list);
    }

    /**
     * Resolves the annotation's class descriptor using client as the module and session as the
     * helper; the returned callback adds its output to the given list.
     */
    public BookMergeCallback createBookLoader(AnnotationOwner annotationOwner, DescriptorCompanion companion, List list) {
        Checks.checkNotNullParameter(list, "result");
        ClassDescriptor classDescriptor = BundleUtils.resolveClass((ModuleDescriptor) this.client, annotationOwner, (SortHelper) this.session);
        return new BookMergeCallback(this, classDescriptor, annotationOwner, list, companion);
    }

    @Override
    public ArrayList loadClassAnnotations(ClassContainer container) {
        Checks.checkNotNullParameter(container, "container");
        DescriptorCompanion descriptorCompanion = (DescriptorCompanion) container.source;
        ReflectionDescriptor reflectionDescriptor = descriptorCompanion instanceof ReflectionDescriptor ? (ReflectionDescriptor) descriptorCompanion : null;
        ClassBinding classBinding = reflectionDescriptor == null ? null : reflectionDescriptor.binding;
        if (classBinding == null) {
            throw new IllegalStateException(("Class for loading annotations is not found: " + container.describe()).toString());
        }
        ArrayList result = new ArrayList(1);
        Class jClass = classBinding.klass;
        Checks.checkNotNullParameter(jClass, "klass");
        for (Annotation anno : jClass.getDeclaredAnnotations()) {
            Checks.checkNotNull(anno);
            Class annotationType = ByteReader.resolveAnnotationClass(ByteReader.annotationClassOf(anno));
            BookMergeCallback detectingVisitor = createBookLoaderIfAllowed(ClassIdResolver.resolveClassId(annotationType), new AnnotationHolder(anno), result);
            if (detectingVisitor != null) {
                Checks.reportSignatureMismatch(detectingVisitor, anno, annotationType);
            }
        }
        return result;
    }

    @Override
    public ArrayList loadTypeAnnotations(Options protoContainer, NameResolver nameResolver) {
        Checks.checkNotNullParameter(protoContainer, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        Object k = protoContainer.getExtension(ProtoExtensions.typeAnnotations);
        Checks.checkNotNullExpressionValue(k, "getExtension(...)");
        Iterable iterable = (Iterable) k;
        ArrayList result = new ArrayList(IterableUtils.countOf(iterable));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) iterable) {
            Checks.checkNotNull(annotation);
            result.add(((CleanupCallback) this.converter).convert(annotation, nameResolver));
        }
        return result;
    }

    @Override
    public ArrayList loadTypeParameterAnnotations(ConstructorProto protoContainer, NameResolver nameResolver) {
        Checks.checkNotNullParameter(protoContainer, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        Object k = protoContainer.getExtension(ProtoExtensions.parameterAnnotations);
        Checks.checkNotNullExpressionValue(k, "getExtension(...)");
        Iterable iterable = (Iterable) k;
        ArrayList result = new ArrayList(IterableUtils.countOf(iterable));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) iterable) {
            Checks.checkNotNull(annotation);
            result.add(((CleanupCallback) this.converter).convert(annotation, nameResolver));
        }
        return result;
    }

    @Override
    public List loadEnumEntryAnnotations(Holder annotationsContainer, ModeRequest proto) {
        Checks.checkNotNullParameter(annotationsContainer, "container");
        String name = ((NameResolver) annotationsContainer.nameResolver).getString(proto.nameIndex);
        String asString = ((ClassContainer) annotationsContainer).classId.asString();
        Checks.checkNotNullExpressionValue(asString, "asString(...)");
        String desc = DescriptorUtils.toDescriptor(asString);
        Checks.checkNotNullParameter(desc, "desc");
        return loadAnnotations(this, annotationsContainer, new MemberSignature(name + "#" + desc), false, null, false, 60);
    }

    @Override
    public List loadCallableAnnotations(Holder annotationsContainer, Version2 callableProto, int kind) {
        Checks.checkNotNullParameter(callableProto, "proto");
        StringUtils2.checkNotNullWithMessage(kind, "kind");
        if (kind == 2) {
            return loadPropertyAnnotations(annotationsContainer, (StepOptions) callableProto, FieldKind.PROPERTY);
        }
        MemberSignature callableSignature = getCallableSignature(callableProto, (NameResolver) annotationsContainer.nameResolver, (ThemeListener) annotationsContainer.typeTable, kind, false);
        if (callableSignature == null) {
            return EmptyList.INSTANCE;
        }
        return loadAnnotations(this, annotationsContainer, callableSignature, false, null, false, 60);
    }

    @Override
    public List loadBackingFieldAnnotations(Holder annotationsContainer, StepOptions proto) {
        Checks.checkNotNullParameter(proto, "proto");
        return loadPropertyAnnotations(annotationsContainer, proto, FieldKind.BACKING_FIELD);
    }

    @Override
    public List loadDelegateFieldAnnotations(Holder annotationsContainer, StepOptions proto) {
        Checks.checkNotNullParameter(proto, "proto");
        return loadPropertyAnnotations(annotationsContainer, proto, FieldKind.DELEGATE_FIELD);
    }

    /**
     * A PROPERTY lookup uses the signature read with flags (false, true) and mask 8. Field lookups
     * use flags (true, false) and pass the flags straight to findAnnotations.
     */
    public List loadPropertyAnnotations(Holder propertiesContainer, StepOptions property, FieldKind fieldKind) {
        Boolean hasGetter = ProtoFlags.HAS_CONSTANT.getFlag(property.flags);
        boolean isMovedFromInterfaceCompanion = ProtoSignatures.isMovedFromInterface(property);
        boolean isDelegateField = fieldKind == FieldKind.DELEGATE_FIELD;
        if (fieldKind == FieldKind.PROPERTY) {
            MemberSignature fieldSignature = ByteReader.readFieldSignature(property, (NameResolver) propertiesContainer.nameResolver, (ThemeListener) propertiesContainer.typeTable, false, true, 40);
            if (fieldSignature == null) {
                return EmptyList.INSTANCE;
            }
            return loadAnnotations(this, propertiesContainer, fieldSignature, true, hasGetter, isMovedFromInterfaceCompanion, 8);
        }
        MemberSignature fieldSignature2 = ByteReader.readFieldSignature(property, (NameResolver) propertiesContainer.nameResolver, (ThemeListener) propertiesContainer.typeTable, true, false, 48);
        if (fieldSignature2 == null) {
            return EmptyList.INSTANCE;
        }
        // The suffix must match the kind requested: a field named x$delegate returns annotations
        // only for DELEGATE_FIELD, and a plain x only for BACKING_FIELD.
        if (StringMatching.endsWith(fieldSignature2.value, "$delegate", false) != isDelegateField) {
            return EmptyList.INSTANCE;
        }
        return findAnnotations(propertiesContainer, fieldSignature2, true, true, hasGetter, isMovedFromInterfaceCompanion);
    }

    @Override
    public List loadExtensionReceiverAnnotations(Holder annotationsContainer, Version2 callableProto, int i) {
        Checks.checkNotNullParameter(callableProto, "proto");
        StringUtils2.checkNotNullWithMessage(i, "kind");
        MemberSignature callableSignature = getCallableSignature(callableProto, (NameResolver) annotationsContainer.nameResolver, (ThemeListener) annotationsContainer.typeTable, i, false);
        if (callableSignature != null) {
            return loadAnnotations(this, annotationsContainer, new MemberSignature(StringUtils2.appendTwo(new StringBuilder(), callableSignature.value, "@0")), false, null, false, 60);
        }
        return EmptyList.INSTANCE;
    }

    @Override
    public List loadParameterAnnotations(Holder holder, Version2 proto, int kind, int i, ProtoMessage3 proto2) {
        Checks.checkNotNullParameter(proto, "callableProto");
        StringUtils2.checkNotNullWithMessage(kind, "kind");
        NameResolver nameResolver = (NameResolver) holder.nameResolver;
        ThemeListener typeTable = (ThemeListener) holder.typeTable;
        // Index shift for implicit leading parameters
        int shift = 0;
        MemberSignature signature = getCallableSignature(proto, nameResolver, typeTable, kind, false);
        if (signature != null) {
            if (proto instanceof ProtoFunction) {
                ProtoFunction protoFunction = (ProtoFunction) proto;
                if (protoFunction.hasReceiver() || (protoFunction.presenceBits & 64) == 64) {
                    shift = 1;
                }
            } else if (proto instanceof StepOptions) {
                StepOptions stepOptions = (StepOptions) proto;
                if (stepOptions.hasReceiver() || (stepOptions.presenceBits & 64) == 64) {
                    shift = 1;
                }
            } else {
                // This throw is reached only when a signature was found for a message that is not
                // a function, property or constructor.
                if (!(proto instanceof ProtoClass)) {
                    throw new UnsupportedOperationException("Unsupported message: "
                            + String.valueOf(proto.getClass()));
                }
                ClassContainer container = (ClassContainer) holder;
                if (container.kind == ClassKind.ENUM_CLASS) {
                    shift = 2;
                } else if (container.isInner) {
                    shift = 1;
                }
            }
            int parameterIndex = i + shift;
            return loadAnnotations(this, holder, new MemberSignature(signature.value + "@" + parameterIndex), false, null, false, 60);
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Linear scan returning on the first match; an empty array returns false.
     */
    public static boolean containsValue(int[] iArray, int key) {
        for (int value : iArray) {
            if (value == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Named drawables are checked first, then the id arrays in provider, converter and cache in
     * that order; the first match wins. An unknown id returns null.
     */
    public ColorStateList getTintForDrawable(Context context, int i) {
        ColorStateList resolveAttrColorStateList;
        if (i == R.drawable.abc_edit_text_material) {
            return ColorResources.getColorStateList(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return ColorResources.getColorStateList(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            int[][] iArr = new int[3][];
            int[] iArr2 = new int[3];
            ColorStateList resolveAttrColorStateList2 = ThemeAttrs.resolveAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // When the theme's thumb colour is missing or not stateful, the disabled colour comes
            // from resolveAttrColor. Otherwise it comes from that list's disabled-state colour.
            if (resolveAttrColorStateList2 == null || !resolveAttrColorStateList2.isStateful()) {
                iArr[0] = ThemeAttrs.STATE_DISABLED;
                iArr2[0] = ThemeAttrs.resolveAttrColor(context, R.attr.colorSwitchThumbNormal);
                iArr[1] = ThemeAttrs.STATE_CHECKED;
                iArr2[1] = ThemeAttrs.resolveAttrColorValue(context, R.attr.colorControlActivated);
                iArr[2] = ThemeAttrs.STATE_ENABLED;
                iArr2[2] = ThemeAttrs.resolveAttrColorValue(context, R.attr.colorSwitchThumbNormal);
            } else {
                int[] iArr3 = ThemeAttrs.STATE_DISABLED;
                iArr[0] = iArr3;
                iArr2[0] = resolveAttrColorStateList2.getColorForState(iArr3, 0);
                iArr[1] = ThemeAttrs.STATE_CHECKED;
                iArr2[1] = ThemeAttrs.resolveAttrColorValue(context, R.attr.colorControlActivated);
                iArr[2] = ThemeAttrs.STATE_ENABLED;
                iArr2[2] = resolveAttrColorStateList2.getDefaultColor();
            }
            // ColorStateList uses the first state set that matches, so disabled must come before
            // checked and enabled.
            return new ColorStateList(iArr, iArr2);
        } else if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, ThemeAttrs.resolveAttrColorValue(context, R.attr.colorButtonNormal));
        } else {
            if (i == R.drawable.abc_btn_borderless_material) {
                return createButtonTint(context, 0);
            }
            if (i == R.drawable.abc_btn_colored_material) {
                return createButtonTint(context, ThemeAttrs.resolveAttrColorValue(context, R.attr.colorAccent));
            }
            if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_spinner);
            }
            if (containsValue((int[]) this.provider, i)) {
                return ThemeAttrs.resolveAttrColorStateList(context, R.attr.colorControlNormal);
            }
            if (containsValue((int[]) this.converter, i)) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_default);
            }
            if (containsValue((int[]) this.cache, i)) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
            }
            if (i == R.drawable.abc_seekbar_thumb_material) {
                resolveAttrColorStateList = ColorResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
            } else {
                return null;
            }
        }
        return resolveAttrColorStateList;
    }

    /**
     * Builds four states in matching order. Disabled takes the colorButtonNormal attribute colour,
     * pressed and focused take the highlight composited over the base colour, and enabled takes
     * the base colour itself.
     */
    public static ColorStateList createButtonTint(Context context, int i) {
        int[][] iArr = new int[4][];
        int[] iArr2 = new int[4];
        int resolveAttrColorValue = ThemeAttrs.resolveAttrColorValue(context, R.attr.colorControlHighlight);
        iArr[0] = ThemeAttrs.STATE_DISABLED;
        iArr2[0] = ThemeAttrs.resolveAttrColor(context, R.attr.colorButtonNormal);
        iArr[1] = ThemeAttrs.STATE_PRESSED;
        iArr2[1] = ColorUtils.compositeColors(resolveAttrColorValue, i);
        iArr[2] = ThemeAttrs.STATE_FOCUSED;
        iArr2[2] = ColorUtils.compositeColors(resolveAttrColorValue, i);
        iArr[3] = ThemeAttrs.STATE_ENABLED;
        iArr2[3] = i;
        return new ColorStateList(iArr, iArr2);
    }

    @Override
    public Object loadAnnotationDefault(Holder annotationsContainer, StepOptions proto, KotlinType2 expectedType) {
        Checks.checkNotNullParameter(proto, "proto");
        return loadConstantValue(annotationsContainer, proto, 3, expectedType, ConstantLookups.DEFAULT_VALUES);
    }

    /**
     * Finds the class binding through owner and cache, falling back to the container's reflection
     * binding. It then looks the member's signature up through provider's per-class storage and
     * returns null if any step finds nothing.
     */
    public Object loadConstantValue(Holder composeComponents, StepOptions proto, int kind, KotlinType2 kotlinType2, FunctionInterface functionInterface) {
        Boolean hasGetter = ProtoFlags.HAS_CONSTANT.getFlag(proto.flags);
        boolean isMovedFromInterfaceCompanion = ProtoSignatures.isMovedFromInterface(proto);
        MetadataVersion version = (MetadataVersion) this.cache;
        ClassBinding findNonSyntheticClass = ObjectsUtil.resolveClassInfo(composeComponents, true, true, hasGetter, isMovedFromInterfaceCompanion, (MultiTypeHolder) this.owner, version);
        if (findNonSyntheticClass == null) {
            if (composeComponents instanceof ClassContainer) {
                DescriptorCompanion descriptorCompanion = (DescriptorCompanion) ((ClassContainer) composeComponents).source;
                ReflectionDescriptor reflectionDescriptor = descriptorCompanion instanceof ReflectionDescriptor ? (ReflectionDescriptor) descriptorCompanion : null;
                findNonSyntheticClass = reflectionDescriptor == null ? null : reflectionDescriptor.binding;
            } else {
                findNonSyntheticClass = null;
            }
        }
        if (findNonSyntheticClass == null) {
            return null;
        }
        BaseVersion version2 = (MetadataVersion) findNonSyntheticClass.header.metadataVersion;
        BaseVersion ver = VersionConstants.REQUIRED;
        version2.getClass();
        Checks.checkNotNullParameter(ver, "version");
        // Whether the class's metadata version is compatible with REQUIRED is passed to
        // getCallableSignature as its last flag.
        boolean isCompatible = version2.isCompatible(ver.major, ver.minor, ver.patch);
        MemberSignature callableSignature = getCallableSignature(proto, (NameResolver) composeComponents.nameResolver, (ThemeListener) composeComponents.typeTable, kind, isCompatible);
        if (callableSignature == null) {
            return null;
        }
        Object invoke = ((BindingResolver) this.provider).invoke(findNonSyntheticClass);
        Object invoke2 = functionInterface.invoke(invoke, callableSignature);
        if (invoke2 == null) {
            return null;
        }
        // For unsigned expected types, byte, short, int and long values are narrowed to their own
        // width and rewrapped as IntegerConstant; other values return unchanged.
        if (KotlinTypes.isUnsignedType(kotlinType2)) {
            ConstantValue constantValue = (ConstantValue) invoke2;
            if (constantValue instanceof ByteValue) {
                return new IntegerConstant(((Number) ((ByteValue) constantValue).value).byteValue());
            }
            if (constantValue instanceof ShortValue) {
                return new IntegerConstant(((Number) ((ShortValue) constantValue).value).shortValue());
            }
            if (constantValue instanceof IntValue) {
                return new IntegerConstant(((Number) ((IntValue) constantValue).value).intValue());
            }
            if (constantValue instanceof LongValue) {
                return new IntegerConstant(((Number) ((LongValue) constantValue).value).longValue());
            }
        }
        return invoke2;
    }

    @Override
    public Object loadPropertyConstant(Holder annotationsContainer, StepOptions proto, KotlinType2 expectedType) {
        Checks.checkNotNullParameter(proto, "proto");
        return loadConstantValue(annotationsContainer, proto, 2, expectedType, ConstantLookups.PROPERTY_CONSTANTS);
    }

    /**
     * Takes an object from the pool held in cache and fills it while holding its lock, so other
     * code that locks the same object sees all five flags set together.
     */
    public PooledRequest obtainRequest(RequestKind kind, boolean freshCalcCount, boolean freshWorkState, boolean freshTimer, boolean freshCache) {
        PooledRequest pooledRequest = (PooledRequest) ((ShelfHelper) this.cache).acquire();
        synchronized (pooledRequest) {
            pooledRequest.kind = kind;
            pooledRequest.freshCalcCount = freshCalcCount;
            pooledRequest.freshWorkState = freshWorkState;
            pooledRequest.freshTimer = freshTimer;
            pooledRequest.freshCache = freshCache;
        }
        return pooledRequest;
    }

    /**
     * Constructors and functions map directly to their signatures. Properties need the signature
     * extension and then choose by kind index: 1 for the field, 2 for the getter if flag bit 4 is
     * set, 3 for the setter if bit 8 is set. Other combinations return null.
     */
    public static MemberSignature getCallableSignature(Version2 callableProto, NameResolver nameResolver, ThemeListener typeTable, int annotationsKind, boolean b) {
        Checks.checkNotNullParameter(callableProto, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        Checks.checkNotNullParameter(typeTable, "typeTable");
        StringUtils2.checkNotNullWithMessage(annotationsKind, "kind");
        if (callableProto instanceof ProtoClass) {
            SignatureResolver signatureResolver = ProtoSignatures.resolver;
            SignatureInfo signature = ProtoSignatures.constructorSignature((ProtoClass) callableProto, nameResolver, typeTable);
            if (signature != null) {
                return ByteReader.toSignature(signature);
            }
            return null;
        } else if (callableProto instanceof ProtoFunction) {
            SignatureResolver signatureResolver2 = ProtoSignatures.resolver;
            SignatureInfo signature2 = ProtoSignatures.methodSignature((ProtoFunction) callableProto, nameResolver, typeTable);
            if (signature2 != null) {
                return ByteReader.toSignature(signature2);
            }
            return null;
        } else if (callableProto instanceof StepOptions) {
            ExtendableProto extendableProto = (ExtendableProto) callableProto;
            PropertyKey key = ProtoExtensions.propertySignature;
            Checks.checkNotNullExpressionValue(key, "propertySignature");
            PropertySignature signature3 = (PropertySignature) ObjectsUtil.findExtension(extendableProto, key);
            if (signature3 == null) {
                return null;
            }
            int kindIndex = StringUtils.kindIndex(annotationsKind);
            if (kindIndex == 1) {
                return ByteReader.readPropertySignature((StepOptions) callableProto, nameResolver, typeTable, true, true, b);
            }
            if (kindIndex != 2) {
                if (kindIndex != 3) {
                    return null;
                }
                if ((signature3.flags & 8) == 8) {
                    JvmMethodRef setter = signature3.setter;
                    // The setter signature is its name followed by its descriptor in one string;
                    // for example, "setX" and "(I)V" give "setX(I)V".
                    return new MemberSignature(nameResolver.getString(setter.nameIndex).concat(nameResolver.getString(setter.descIndex)));
                }
                return null;
            } else if ((signature3.flags & 4) == 4) {
                JvmMethodRef getter = signature3.getter;
                return new MemberSignature(nameResolver.getString(getter.nameIndex).concat(nameResolver.getString(getter.descIndex)));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a three-layer drawable of stars, each square side being the given dimension in
     * pixels. A drawable that is already a bitmap of exactly that size is used as is; any other is
     * drawn onto a new ARGB_8888 square.
     */
    public static LayerDrawable createRatingDrawable(DrawableLoader vectorEnabledTintResources, Context context, int i) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable loadDrawable = vectorEnabledTintResources.loadDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable loadDrawable2 = vectorEnabledTintResources.loadDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable tiledDrawable;
        if (loadDrawable instanceof BitmapDrawable && loadDrawable.getIntrinsicWidth() == dimensionPixelSize
                && loadDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) loadDrawable;
            tiledDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            loadDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            loadDrawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            tiledDrawable = new BitmapDrawable(createBitmap);
        }
        // Only the progress layer repeats horizontally, so it draws a row of full stars; the
        // background layer uses the same bitmap without tiling.
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable halfDrawable;
        if (loadDrawable2 instanceof BitmapDrawable && loadDrawable2.getIntrinsicWidth() == dimensionPixelSize
                && loadDrawable2.getIntrinsicHeight() == dimensionPixelSize) {
            halfDrawable = (BitmapDrawable) loadDrawable2;
        } else {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            loadDrawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            loadDrawable2.draw(canvas2);
            halfDrawable = new BitmapDrawable(createBitmap2);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, halfDrawable, tiledDrawable});
        // The ids let a progress view find the background, secondary-progress (half star) and
        // progress layers by role instead of by position.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * When the factory cannot turn the value into a constant, an error value naming the argument
     * is returned instead of null.
     */
    public static final ConstantValue resolveConstant(ReaderBootstrap reader, Identifier name, Object value) {
        ConstantValue createConstant = DeclarationRef.constantFactory.createConstant((ModuleDescriptor) reader.client, value);
        return createConstant == null ? new ErrorConstantValue("Unsupported annotation argument: " + name) : createConstant;
    }

    /**
     * mutate comes first so the colour filter does not spread to other drawables that share the
     * same constant state.
     */
    public static void tintDrawable(Drawable drawable, int i) {
        PorterDuff.Mode mode = TintHelper.mode;
        drawable.mutate().setColorFilter(TintHelper.createFilter(i, mode));
    }

    public static List loadAnnotations(ReaderBootstrap reader, Holder container, MemberSignature c, boolean original, Boolean decompiler, boolean b, int i) {
        return reader.findAnnotations(container, c, (i & 4) != 0 ? false : original, false, (i & 16) != 0 ? null : decompiler, (i & 32) != 0 ? false : b);
    }

    /**
     * Resolves the class binding the same way as loadConstantValue, then reads the provider's
     * per-class map by signature. A missing class or entry gives an empty list, never null.
     */
    public List findAnnotations(Holder holder, MemberSignature signature, boolean b, boolean b2, Boolean decompiler, boolean b3) {
        MetadataVersion version = (MetadataVersion) this.cache;
        ClassBinding classBinding = ObjectsUtil.resolveClassInfo(holder, b, b2, decompiler, b3, (MultiTypeHolder) this.owner, version);
        if (classBinding == null) {
            if (holder instanceof ClassContainer) {
                DescriptorCompanion descriptorCompanion = (DescriptorCompanion) ((ClassContainer) holder).source;
                ReflectionDescriptor reflectionDescriptor = descriptorCompanion instanceof ReflectionDescriptor ? (ReflectionDescriptor) descriptorCompanion : null;
                classBinding = reflectionDescriptor == null ? null : reflectionDescriptor.binding;
            } else {
                classBinding = null;
            }
        }
        if (classBinding == null) {
            return EmptyList.INSTANCE;
        }
        CachedMap cachedMap = (CachedMap) ((BindingResolver) this.provider).invoke(classBinding);
        List list = (List) cachedMap.entries.get(signature);
        return list == null ? EmptyList.INSTANCE : list;
    }

    /**
     * cache must hold a Map before this is called; a null slot throws instead of creating one.
     */
    public void putMetadata(String variableName, String value) {
        Map map = (Map) this.cache;
        if (map == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        map.put(variableName, value);
    }

    /**
     * Collects the name of each required slot that is null and throws once listing all of them;
     * owner is not checked. For example, null client and cache give "Missing required properties:
     * proximityOn diskUsed".
     */
    public ProcessSample buildProcessSample() {
        String str = this.provider == null ? " batteryVelocity" : "";
        if (this.client == null) {
            str = str.concat(" proximityOn");
        }
        if (this.session == null) {
            str = StringUtils.appendMissing(str, " orientation");
        }
        if (this.converter == null) {
            str = StringUtils.appendMissing(str, " ramUsed");
        }
        if (this.cache == null) {
            str = StringUtils.appendMissing(str, " diskUsed");
        }
        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        return new ProcessSample((Double) this.owner, (Integer) this.provider, (Boolean) this.client, (Integer) this.session, (Long) this.converter, (Long) this.cache);
    }

    /**
     * Same check for event payloads. Here provider is not checked and may be null, while owner is
     * required.
     */
    public EventPayload buildEventPayload() {
        String str = this.owner == null ? " transportName" : "";
        if (this.client == null) {
            str = str.concat(" encodedPayload");
        }
        if (this.session == null) {
            str = StringUtils.appendMissing(str, " eventMillis");
        }
        if (this.converter == null) {
            str = StringUtils.appendMissing(str, " uptimeMillis");
        }
        if (this.cache == null) {
            str = StringUtils.appendMissing(str, " autoMetadata");
        }
        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        return new EventPayload((String) this.owner, (Integer) this.provider, (EncodedPayload) this.client, (Long) this.session, (Long) this.converter, (Map) this.cache);
    }
}
