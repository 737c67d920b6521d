/*
 * Bundles five untyped slots whose meaning is fixed by the constructor that filled them and by
 * kind, and each method casts them to the types it needs, so a method only works on an instance
 * built for it. Uses seen here include forwarding to a component delegate, checked builders for
 * crash events and stack frames, a reveal overlay drawn over a view group, the crash-report
 * collection switch and report upload, provider-backed factories in get, copying a picked image
 * into app storage, splash and snowball animations, and a font request description. Methods that
 * change overlay state invalidate the view so that drawOverlay runs again with the new values.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ResolverComponents implements FrameRenderer, ComponentScope, ComponentCallback {
    /**
     * Set by the constructor; get treats 0 as the app start-up pipeline, 6 as the report handler
     * and any other value as the cover importer, and toString only reads the slots when it is 7.
     */
    public final int kind;
    /**
     * Slot meaning depends on kind, for example a record set, toolbar, drawable, provider or log
     * data; the slots are public, so callers may also fill them directly before using a builder
     * method.
     */
    public Object extra;
    public Object primary;
    public Object quaternary;
    public Object secondary;
    public Object tertiary;

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, is thrown as is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(th).
        throw (T) thrown;
    }

    /**
     * Sets only kind and leaves every slot null, so buildEvent or buildStackFrame called before
     * the fields are assigned throws and lists each required property.
     */
    public ResolverComponents(int i) {
        this.kind = i;
    }

    /**
     * The delegate methods forward to primary, which the four-argument delegate constructor sets
     * to its first delegate; other constructors put different objects in primary.
     */
    @Override
    public final void delegateUpdate(DeclarationScope declarationScope, AnnotationInfo declContinuation) {
        ((ComponentDelegate) this.primary).delegateUpdate(declarationScope, declContinuation);
    }

    @Override
    public final DelegateResult delegateFind(DeclarationScope declarationScope) {
        return ((ComponentDelegate) this.primary).delegateFind(declarationScope);
    }

    @Override
    public final void delegateApply(DeclarationScope declarationScope, TypeIdentifier typeIdentifier, DeclarationScope declarationScope2) {
        ((ComponentDelegate) this.primary).delegateApply(declarationScope, typeIdentifier, declarationScope2);
    }

    @Override
    public final ComponentScope delegateDerive(TypeIdentifier typeIdentifier, DeclarationScope declarationScope) {
        return ((ComponentDelegate) this.primary).delegateDerive(typeIdentifier, declarationScope);
    }

    /**
     * Kind 3: the first delegate fills primary, for forwarding, and secondary, which finishEntry
     * finishes; tertiary is the delegate whose scope map finishEntry updates, quaternary the scope
     * key and extra the list whose first element becomes the stored result.
     */
    public ResolverComponents(ComponentDelegate componentDelegate, ComponentDelegate componentDelegate2, DeclarationScope declarationScope, ArrayList arrayList) {
        this.kind = 3;
        this.secondary = componentDelegate;
        this.tertiary = componentDelegate2;
        this.quaternary = declarationScope;
        this.extra = arrayList;
        this.primary = componentDelegate;
    }

    /**
     * Collects the names of missing required slots into one message; for example a set timestamp,
     * app and device with type null gives the message Missing required properties: type. The log
     * data in extra is optional and passed on as is, possibly null.
     */
    public final CrashEvent buildEvent() {
        String str;
        if (((Long) this.primary) == null) {
            str = " timestamp";
        } else {
            str = "";
        }
        if (((String) this.secondary) == null) {
            str = str.concat(" type");
        }
        if (((EventApp) this.tertiary) == null) {
            str = ListUtil.appendReason(str, " app");
        }
        if (((EventDevice) this.quaternary) == null) {
            str = ListUtil.appendReason(str, " device");
        }
        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        return new CrashEvent((Long) this.primary, (String) this.secondary, (EventApp) this.tertiary, (EventDevice) this.quaternary, (EventLogData) this.extra);
    }

    /**
     * Same check for a stack frame: pc, symbol, offset and importance are required, while the
     * string in tertiary is passed through unchecked. With only pc missing, the message is Missing
     * required properties: pc.
     */
    public final StackFrameData buildStackFrame() {
        String str;
        if (((Long) this.primary) == null) {
            str = " pc";
        } else {
            str = "";
        }
        if (((String) this.secondary) == null) {
            str = str.concat(" symbol");
        }
        if (((Long) this.quaternary) == null) {
            str = ListUtil.appendReason(str, " offset");
        }
        if (((Integer) this.extra) == null) {
            str = ListUtil.appendReason(str, " importance");
        }
        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        return new StackFrameData((Long) this.primary, (String) this.secondary, (String) this.tertiary, (Long) this.quaternary, (Integer) this.extra);
    }

    /**
     * Draws the layout's own content first, then fills the whole view with the overlay paint only
     * when its color has nonzero alpha, so the transparent color set by the overlay constructor
     * draws no fill.
     */
    public final void drawOverlay(Canvas canvas) {
        OverlayPosition position;
        Paint layout = (Paint) this.tertiary;
        ViewGroup defaultLifecycleObserver = (ViewGroup) this.primary;
        ViewGroup layout2 = (ViewGroup) this.secondary;
        OverlayPosition currentPosition = (OverlayPosition) this.quaternary;
        boolean z = currentPosition == null || currentPosition.radius == Float.MAX_VALUE;
        if (z) {
            OverlayLayout overlay = (OverlayLayout) defaultLifecycleObserver;
            overlay.drawContent(canvas);
            if (Color.alpha(layout.getColor()) != 0) {
                canvas.drawRect(0.0f, 0.0f, (float) layout2.getWidth(), (float) layout2.getHeight(), layout);
            }
        } else {
            OverlayLayout overlay2 = (OverlayLayout) defaultLifecycleObserver;
            overlay2.drawContent(canvas);
            if (Color.alpha(layout.getColor()) != 0) {
                canvas.drawRect(0.0f, 0.0f, (float) layout2.getWidth(), (float) layout2.getHeight(), layout);
            }
        }
        // The drawable is centered on the stored position: with bounds 40 by 20 and position (100,
        // 50) the canvas moves by (80, 40), the drawable draws at its bounds, and the second
        // translate undoes the shift for any later drawing on the same canvas.
        Drawable drawable = (Drawable) this.extra;
        if (drawable != null && (position = (OverlayPosition) this.quaternary) != null) {
            Rect bounds = drawable.getBounds();
            float width = position.x - (((float) bounds.width()) / 2.0f);
            float height = position.y - (((float) bounds.height()) / 2.0f);
            canvas.translate(width, height);
            ((Drawable) this.extra).draw(canvas);
            canvas.translate(-width, -height);
        }
    }

    /**
     * Returns null when no position is stored; otherwise a new position built from the stored one,
     * with the full-view sentinel radius Float.MAX_VALUE replaced by the radius RevealMath
     * computes from the center and the current view size, so the caller gets a real radius.
     */
    public final OverlayPosition copyPosition() {
        OverlayPosition current = (OverlayPosition) this.quaternary;
        if (current == null) {
            return null;
        }
        OverlayPosition copy = new OverlayPosition(current);
        if (copy.radius == Float.MAX_VALUE) {
            float f = copy.x;
            float f2 = copy.y;
            ViewGroup layout = (ViewGroup) this.secondary;
            copy.radius = RevealMath.computeRadius(f, f2, layout.getWidth(), layout.getHeight());
        }
        return copy;
    }

    /**
     * Needs the kind 12 slots: an activity in tertiary and a RelativeLayout in quaternary that
     * receives the new view.
     */
    public final ImageView createSplashView(int i, Point point, Resources resources) {
        ImageView imageView = new ImageView((FragmentActivity) this.tertiary);
        imageView.setImageResource(i);
        int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.size_splash_initial);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionPixelOffset, dimensionPixelOffset);
        // Centers the square on point: a 48 pixel size at point (200, 300) gives top margin 276
        // and left margin 176.
        layoutParams.topMargin = (int) (((float) point.y) - (((float) dimensionPixelOffset) / 2.0f));
        layoutParams.leftMargin = (int) (((float) point.x) - (((float) dimensionPixelOffset) / 2.0f));
        imageView.setLayoutParams(layoutParams);
        ((RelativeLayout) this.quaternary).addView(imageView);
        return imageView;
    }

    /**
     * A value from the stored preference or manifest in quaternary wins over the app default; the
     * isLoggable result is discarded and does not affect the answer. The method locks this, and
     * the constructor calls it while already holding the lock on secondary.
     */
    public final synchronized boolean isCollectionEnabled() {
        boolean booleanValue;
        Boolean bool = (Boolean) this.quaternary;
        if (bool != null) {
            booleanValue = bool.booleanValue();
        } else {
            booleanValue = ((CrashlyticsApp) this.primary).isCollectionDefault();
        }
        Log.isLoggable("FirebaseCrashlytics", 3);
        return booleanValue;
    }

    /**
     * True only when the layout reports an overlay and the stored position is either absent or
     * carries the full-view sentinel radius.
     */
    public final boolean isPositionUnset() {
        OverlayPosition position;
        ViewGroup defaultLifecycleObserver = (ViewGroup) this.primary;
        return ((OverlayLayout) defaultLifecycleObserver).hasOverlay() && ((position = (OverlayPosition) this.quaternary) == null || position.radius == Float.MAX_VALUE);
    }

    /**
     * Builds a component from the provider slots according to kind; the outer try lets any
     * throwable, including checked ones, leave get unchanged through sneakyThrow.
     */
    @Override
    public final Object get() {
        try {
            int i = this.kind;
            if (i != 0) {
                if (i == 6) {
                    // Kind 6 reads extra as an EngineHolder and calls its get, while the other
                    // four slots are plain providers.
                    Executor executor = (Executor) ((Provider) this.primary).get();
                    ApiClient installationId = (ApiClient) ((Provider) this.secondary).get();
                    EngineHolder sdkClient = (EngineHolder) ((EngineHolder) this.extra).get();
                    RecordStore authUtil = (RecordStore) ((Provider) this.tertiary).get();
                    ConfigHolder adRepository = (ConfigHolder) ((Provider) this.quaternary).get();
                    return new ReportHandler(executor, installationId, sdkClient, authUtil, adRepository);
                }
                // Remaining kinds: the providers are still called on every get, but their results
                // only matter when the helper holds no importer yet; once created, the importer is
                // stored in the helper and returned on later calls.
                CoverSyncHelper coverSyncHelper = (CoverSyncHelper) this.quaternary;
                Context context = (Context) ((Provider) this.primary).get();
                ReaderBookManager bookManager = (ReaderBookManager) ((Provider) this.secondary).get();
                ResourcesManager resourcesManager = (ResourcesManager) ((ResourceProvider) this.extra).get();
                PageNavigator appPreferences = (PageNavigator) ((Provider) this.tertiary).get();
                if (((CoverImporter) coverSyncHelper.importer) == null) {
                    ImportOptions importOptions = new ImportOptions(1);
                    ImportOptionsHolder importOptionsHolder = new ImportOptionsHolder(importOptions, 10);
                    ActionHandler requestExecutor = new ActionHandler(context, 25);
                    BookDao bookDao = bookManager.bookDatabase;
                    EngineHolder scopedRequestExecutor = new EngineHolder(bookDao, appPreferences, importOptionsHolder);
                    CoverEvents coverEvents = (CoverEvents) coverSyncHelper.eventBus;
                    coverSyncHelper.importer = new CoverImporter(context, bookManager, appPreferences, requestExecutor, scopedRequestExecutor, coverEvents);
                }
                CoverImporter coverImporter = (CoverImporter) coverSyncHelper.importer;
                DisplayUtils.ensureReady(coverImporter);
                return coverImporter;
            }
            // Kind 0 wires the app start-up pipeline and returns at once; the work itself runs
            // later on the io scheduler.
            Context context = (Context) ((Provider) this.primary).get();
            ReaderBookManager bookManager = (ReaderBookManager) ((Provider) this.secondary).get();
            ComponentHolder preloadedBooksShelfInteractor = (ComponentHolder) ((LazyProvider) this.extra).get();
            ReaderFactory finishedBooksShelfInteractor = (ReaderFactory) ((Provider) this.tertiary).get();
            AppInitStatus appInitStatusHolder = (AppInitStatus) ((Provider) this.quaternary).get();
            NullChecks.checkNotNull(context, "appContext");
            NullChecks.checkNotNull(bookManager, "bookManager");
            NullChecks.checkNotNull(preloadedBooksShelfInteractor, "preloadedBooksShelfInteractor");
            NullChecks.checkNotNull(finishedBooksShelfInteractor, "finishedBooksShelfInteractor");
            NullChecks.checkNotNull(appInitStatusHolder, "appInitStatusHolder");
            // The returned holder wraps the given status holder; handler actions built on it with
            // codes 0 and 1 are attached after the preload step and after the whole chain, and the
            // completion listener also receives it.
            DelegatingHandler delegatingAppInitStatusHolder = new DelegatingHandler();
            delegatingAppInitStatusHolder.wrapped = appInitStatusHolder;
            DisposableContainer compositeDisposable = new DisposableContainer();
            EngineHolder engineHolder = bookManager.engineFactory;
            OptionalJsonAdapter appPrefs = (OptionalJsonAdapter) engineHolder.prefs;
            // Books are already preloaded when they were copied and nothing is left to register.
            boolean isBooksAlreadyPreloadedAndRegistered = false;
            // Preloading is skipped only when the copied flag equals 1 and the pending
            // registration list is missing or empty; a flag of 1 with one pending book still runs
            // the loader.
            if (appPrefs.getInt(0, "preloaded_books_copied") == 1) {
                List booksToBeRegistered = appPrefs.getList("books_to_be_registered");
                isBooksAlreadyPreloadedAndRegistered = booksToBeRegistered == null || booksToBeRegistered.size() == 0;
            }
            Pipeline preloadTask;
            if (isBooksAlreadyPreloadedAndRegistered) {
                preloadTask = EmptyPipeline.EMPTY;
            } else {
                // Otherwise the loader reads books from asset folders and paths named by string
                // resources and is subscribed on the io scheduler.
                String bookFileExtension = context.getString(R.string.assets_book_file_extension);
                String preloadedBooksAssetsFolder = context.getString(R.string.preloaded_books_assets_folder);
                String preloadedGuideAssetsFolder = context.getString(R.string.preloaded_guide_assets_folder);
                String preloadedGuideCoverPath = context.getString(R.string.preloaded_guide_cover_assets_path);
                PreloadedBooksLoader preloadedBooksLoader = new PreloadedBooksLoader(engineHolder, context, preloadedBooksAssetsFolder, preloadedGuideAssetsFolder, preloadedGuideCoverPath, bookFileExtension);
                MappedSingle loadBooks = new CachedLoader(preloadedBooksLoader, 5).subscribeOn(SchedulerPool.io);
                preloadTask = new ScheduledSource(loadBooks, 2);
            }
            HandlerAction onPreloaded = new HandlerAction(delegatingAppInitStatusHolder, 0);
            ChainedSource preloadStep = new ChainedSource(preloadTask, 0, onPreloaded);
            ReadingStatusChecker readingStatusChecker = finishedBooksShelfInteractor.readingStatusChecker;
            ReadingStatusFunction readingStatusFunction = new ReadingStatusFunction(readingStatusChecker, 0);
            CachedLoader readingStatusLoader = new CachedLoader(readingStatusFunction, 5);
            FinishedBooksFunction finishedBooksFunction = new FinishedBooksFunction(finishedBooksShelfInteractor, 0);
            ChainedSource finishedBooksStep = new ChainedSource(readingStatusLoader, 3, finishedBooksFunction);
            String shelfName = context.getString(R.string.preloaded_books_shelf_name);
            NullChecks.requireMessage(shelfName, "getString(...)");
            PageNavigator shelfPreferences = (PageNavigator) preloadedBooksShelfInteractor.preferences;
            ValueSource shelfTask;
            // When the stored flag is already set the step just yields TRUE; otherwise the flag is
            // written before the favorite-loading and shelf-creation task is built, not after that
            // task finishes.
            if (shelfPreferences.getBoolean("is_preloaded_books_shelf_task_processed", false)) {
                shelfTask = ValueSource.just(Boolean.TRUE);
            } else {
                shelfPreferences.storage.setFlagCacheAndStorage(1, "is_preloaded_books_shelf_task_processed");
                FavoriteUrlLoader favoriteUrlLoader = new FavoriteUrlLoader(preloadedBooksShelfInteractor, 1);
                CachedLoader favoriteBooksLoader = new CachedLoader(favoriteUrlLoader, 5);
                ShelfCreationTask shelfCreationTask = new ShelfCreationTask(preloadedBooksShelfInteractor, 14, shelfName);
                shelfTask = new MappedFlow(favoriteBooksLoader, shelfCreationTask, 0);
            }
            // Nests preloadStep with shelfStep, then that pair with onInitFinished, and the outer
            // result is subscribed on the io scheduler.
            MappedSingle shelfThenFinished = new MappedSingle(shelfTask, 1, finishedBooksStep);
            ValueFactory shelfResult = new ValueFactory(4);
            ChainedSource shelfStep = new ChainedSource(shelfThenFinished, 3, shelfResult);
            ChainedSource initSteps = new ChainedSource(preloadStep, 0, shelfStep);
            HandlerAction onInitFinished = new HandlerAction(delegatingAppInitStatusHolder, 1);
            Pipeline initPipeline = new ChainedSource(initSteps, 0, onInitFinished);
            WorkScheduler ioScheduler = SchedulerPool.io;
            Pipeline scheduledPipeline = initPipeline.subscribeOn(ioScheduler);
            OverflowMenuListener onComplete = new OverflowMenuListener(delegatingAppInitStatusHolder, 0);
            ValueFactory onError = new ValueFactory(3);
            PipelineSubscriber subscriber = new PipelineSubscriber(onError, onComplete);
            // Only NullPointerException passes through unchanged; any other non-fatal throwable is
            // reported to the error hooks and rethrown as the cause of a new NullPointerException,
            // so it can leave subscribe without a checked exception declaration.
            try {
                scheduledPipeline.subscribe(new SchedulingObserver(subscriber, ioScheduler));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                ErrorHooks.onError(e);
                Throwable wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                wrapped.initCause(e);
                throw wrapped;
            }
            compositeDisposable.add(subscriber);
            // The caller gets the wrapping holder immediately, before the pipeline has produced
            // anything.
            return delegatingAppInitStatusHolder;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Takes the entry at index 0 of the record set, whose keys the binary search treats as sorted,
     * overwrites that entry with the tombstone marker and sets dirty, then copies the image from
     * the intent's URI into app storage for that record. Returns the local path when the copy
     * succeeded, otherwise null; whenever no folder path was saved, the record is removed through
     * the DAO.
     */
    public final synchronized String resolveImagePath(Intent intent) throws FileNotFoundException, SQLException {
        FileRecord fileRecord;
        String str;
        boolean copied = false;
        String folderPath = null;
        RecordSet recordSet = (RecordSet) this.extra;
        if (recordSet.size() > 0) {
            long key = recordSet.keyAt(0);
            FileRecord recordRecord = (FileRecord) recordSet.getRecord(key, null);
            RecordSet records = (RecordSet) this.extra;
            int binarySearch = DisplayUtils.binarySearch(records.keys, records.count, key);
            // A negative search result means the key is absent and nothing is marked.
            if (binarySearch >= 0) {
                Object[] objArr = records.values;
                Object obj = objArr[binarySearch];
                Object obj2 = RecordSet.TOMBSTONE;
                if (obj != obj2) {
                    objArr[binarySearch] = obj2;
                    records.dirty = true;
                }
            }
            fileRecord = recordRecord;
        } else {
            fileRecord = null;
        }
        Uri imageUri;
        // A null intent, an intent without data or an empty record set leads straight to a null
        // result.
        if (intent != null && (imageUri = intent.getData()) != null && fileRecord != null) {
            String filePath = fileRecord.getFullFilePath();
            // Keeps the path from the last /books/, then from the last /coverpages/ within that:
            // /x/books/b/coverpages/c.jpg becomes /books/b/coverpages/c.jpg and then
            // /coverpages/c.jpg. A match at index 0 is left as is, which gives the same string
            // anyway.
            int index = filePath.lastIndexOf("/books/");
            if (index > 0) {
                filePath = filePath.substring(index);
            }
            int index2 = filePath.lastIndexOf("/coverpages/");
            if (index2 > 0) {
                filePath = filePath.substring(index2);
            }
            String cutFilePath = filePath;
            // File places the leading-slash child under the files directory instead of treating it
            // as an absolute path.
            str = new File(((Context) this.primary).getFilesDir(), cutFilePath).getPath();
            DispatchHolder it = (DispatchHolder) this.secondary;
            File imageFile2 = new File(str).getParentFile();
            if (imageFile2 != null) {
                int defaultKind = FileHelper.KIND_DEFAULT;
                // The parent directory is created when missing; if it still does not exist or is
                // not writable the result is null and no copy is attempted.
                if (!imageFile2.exists()) {
                    imageFile2.mkdirs();
                }
                if (!imageFile2.exists() || !imageFile2.canWrite()) {
                    str = null;
                } else {
                    // The source is opened read-only through the content resolver of the context
                    // in the dispatch holder's primary; a null descriptor gives a null result.
                    ParcelFileDescriptor fd = ((Context) it.primary).getContentResolver().openFileDescriptor(imageUri, "r");
                    if (fd != null) {
                        FileDescriptor fd3 = fd.getFileDescriptor();
                        FileInputStream fileInputStream = new FileInputStream(fd3);
                        try {
                            copied = FileHelper.copyStreamToFile(fileInputStream, str);
                        } catch (IOException e) {
                            // a failed copy leaves the image unresolved
                        } finally {
                            // Runs whether or not the copy threw, closing the stream first and the
                            // descriptor second.
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                // a failed close does not change the copy result
                            }
                            try {
                                fd.close();
                            } catch (IOException e) {
                                // a failed close does not change the copy result
                            }
                        }
                        if (!copied) {
                            str = null;
                        }
                    } else {
                        str = null;
                    }
                }
            } else {
                str = null;
            }
            if (str != null) {
                File imageFile3 = new File(str);
                // The folder path is saved only for a readable regular file that exists after the
                // copy; in every other case it stays null and the record is removed below.
                if (imageFile3.exists() && imageFile3.canRead() && !imageFile3.isDirectory()) {
                    folderPath = imageFile3.getParentFile().getPath();
                    ((BookDao) this.tertiary).setFolderPath(fileRecord.getRecordId(), folderPath);
                }
            }
        } else {
            str = null;
        }
        if (folderPath == null) {
            ((BookDao) this.tertiary).removeRecord(fileRecord);
        }
        return str;
    }

    /**
     * Mode 1 deletes every stored report file and returns a finished task with a null result.
     * Otherwise each file is parsed, unreadable files are deleted, and each parsed report is
     * either sent or deleted by its session id; the returned task completes when all send
     * continuations do.
     */
    public final AsyncResult sendReports(int reportsSendingData, Executor executor) {
        ReportFiles reportFiles = (ReportFiles) this.secondary;
        if (reportsSendingData == 1) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            for (File reportFile : (ArrayList<File>) reportFiles.listFiles()) {
                reportFile.delete();
            }
            return TaskUtils.forResult(null);
        }
        // This first listing only sizes the list; parsing walks a second listing.
        ArrayList files = reportFiles.listFiles();
        ArrayList arrayList2 = new ArrayList();
        arrayList2.ensureCapacity(files.size());
        for (File file : (ArrayList<File>) reportFiles.listFiles()) {
            try {
                String readFile = ReportFiles.readFile(file);
                arrayList2.add(new SessionReport(ReportTransformer.parse(readFile), file.getName()));
            } catch (IOException unused) {
                Objects.toString(file);
                Log.isLoggable("FirebaseCrashlytics", 3);
                file.delete();
            }
        }
        ArrayList arrayList3 = new ArrayList();
        for (SessionReport sessionReport : (ArrayList<SessionReport>) arrayList2) {
            Report report = sessionReport.report;
            // A report is sent when it has a signature, has no session, or the mode is 3;
            // otherwise its file is deleted without sending.
            if (report.signature != null || report.session == null || reportsSendingData == 3) {
                ReportSender reportSender = (ReportSender) this.tertiary;
                ResultCallback4 outerTask = new ResultCallback4();
                SnackbarManager manager = reportSender.manager;
                DispatchHolder callback = new DispatchHolder(outerTask, 19, sessionReport);
                TransportConfig config = (TransportConfig) manager.config;
                TransportInfo destination = (TransportInfo) manager.info;
                // A missing transformer or backend name throws out of sendReports after any
                // earlier reports in the loop were already handed to the executor.
                if ((PayloadTransformer) manager.transformer == null) {
                    throw new NullPointerException("Null transformer");
                }
                PayloadEncoder encoder = (PayloadEncoder) manager.encoder;
                BackendFactory backendFactory = config.factory;
                String backendName = destination.backendName;
                if (backendName == null) {
                    throw new NullPointerException("Null backendName");
                }
                byte[] extras = destination.extras;
                // The send goes to a new destination with the same backend name and extras but the
                // highest priority.
                SendPriority priority = SendPriority.HIGHEST;
                TransportInfo prioritizedDestination = new TransportInfo(backendName, extras, priority);
                QuoteHolder quoteHolder = new QuoteHolder();
                quoteHolder.attributes = new HashMap<>();
                quoteHolder.timestamp = config.timestampProvider.now();
                quoteHolder.uptime = config.uptimeProvider.now();
                quoteHolder.kind = "FIREBASE_CRASHLYTICS_REPORT";
                // The payload is the report's JSON as UTF-8 bytes, stamped with the current values
                // of the config's timestamp and uptime providers.
                byte[] bytes = ReportTransformer.INSTANCE.toJson(report).getBytes(Charset.forName("UTF-8"));
                quoteHolder.events = new EncodedPayload(encoder, bytes);
                quoteHolder.session = null;
                ReportPayload payload = quoteHolder.build();
                ReportHandler reportHandler = (ReportHandler) backendFactory;
                // The worker runs on the handler's executor and reports to callback, which carries
                // outerTask; the continuation on that task runs on the executor passed in and is
                // what whenAll waits for.
                reportHandler.executor.execute(new ReportWorker(reportHandler, prioritizedDestination, callback, payload, 1, false));
                OptionalJsonAdapter continuation = new OptionalJsonAdapter(this, 28);
                arrayList3.add(outerTask.task.continueWith(executor, continuation));
            } else {
                Log.isLoggable("FirebaseCrashlytics", 3);
                reportFiles.deleteFile(sessionReport.sessionId);
            }
        }
        return TaskUtils.whenAll(arrayList3);
    }

    /**
     * Storing the drawable alone would not show it; invalidate makes the view draw again through
     * drawOverlay.
     */
    public final void setOverlayDrawable(Drawable drawable) {
        this.extra = drawable;
        ((ViewGroup) this.secondary).invalidate();
    }

    /**
     * A color with zero alpha turns the full-view fill off in drawOverlay.
     */
    public final void setOverlayColor(int color) {
        ((Paint) this.tertiary).setColor(color);
        ((ViewGroup) this.secondary).invalidate();
    }

    /**
     * Finishes the secondary delegate before recording, in the tertiary delegate's scope map, the
     * first element of the list as the result for the stored scope.
     */
    @Override
    public final void finishEntry() {
        ((ComponentDelegate) this.secondary).finishEntry();
        ComponentDelegate componentDelegate = (ComponentDelegate) this.tertiary;
        DeclarationScope scope = (DeclarationScope) this.quaternary;
        ScopeResult result = new ScopeResult((TypeDescriptor) FirstOfList.first((ArrayList) this.extra));
        ((HashMap) componentDelegate.scopes).put(scope, result);
    }

    @Override
    public final void delegateSet(DeclarationScope declarationScope, Object obj) {
        ((ComponentDelegate) this.primary).delegateSet(declarationScope, obj);
    }

    /**
     * Null clears the position. Otherwise the stored object is updated in place, or created on
     * first use, and when the given radius plus 0.0001 reaches the radius needed to cover the view
     * from that center, the stored radius becomes the Float.MAX_VALUE sentinel. With a needed
     * radius of 100, a given 99.99995 counts as full while 99.99 does not.
     */
    public final void setCenter(OverlayPosition position) {
        ViewGroup layout = (ViewGroup) this.secondary;
        if (position == null) {
            this.quaternary = null;
        } else {
            OverlayPosition current = (OverlayPosition) this.quaternary;
            if (current == null) {
                this.quaternary = new OverlayPosition(position);
            } else {
                float f = position.x;
                float f2 = position.y;
                float f3 = position.radius;
                current.x = f;
                current.y = f2;
                current.radius = f3;
            }
            if (position.radius + 1.0E-4f >= RevealMath.computeRadius(position.x, position.y, layout.getWidth(), layout.getHeight())) {
                ((OverlayPosition) this.quaternary).radius = Float.MAX_VALUE;
            }
        }
        layout.invalidate();
    }

    /**
     * Applies the rotation at once with a zero-length property animation, then plays a 350 ms spin
     * animation whose listener receives this instance and the view.
     */
    public final void rotateView(int i, ImageView imageView) {
        imageView.animate().rotationBy((float) i).setDuration(0).start();
        Animation a = new SpinAnimation();
        a.setDuration(350);
        a.setAnimationListener(new HighlightAnimationListener(this, imageView));
        imageView.startAnimation(a);
    }

    /**
     * Places a snowball image at the view's screen position shifted by dimension margins and
     * raised by the toolbar height, then animates it toward a random end point; the animation
     * keeps its end state and its listener receives this instance, the image and the resources.
     */
    public final void launchSnowball(View imageView) {
        FragmentActivity activity = (FragmentActivity) this.tertiary;
        Resources resources = activity.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.size_snowball);
        int height = ((Toolbar) this.extra).getHeight();
        int[] loc = new int[2];
        imageView.getLocationOnScreen(loc);
        int startX = resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_horizontal) + loc[0];
        int startY = resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_vertical) + (loc[1] - height);
        ImageView imageView2 = new ImageView(activity);
        imageView2.setImageResource(R.drawable.ic_snowball);
        RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
        wParams.topMargin = startY;
        wParams.leftMargin = startX;
        imageView2.setLayoutParams(wParams);
        ((RelativeLayout) this.quaternary).addView(imageView2);
        int screenWidth = ViewUtils.getScreenWidth(activity);
        int screenHeight = ViewUtils.getScreenHeight(activity);
        int snowballSpan = dimensionPixelSize * 10;
        Random random = new Random();
        // stopX is the screen width minus ten snowball sizes: a 20 pixel snowball on a 1080 pixel
        // screen gives 880, so the end x lies from 0 to 879. Random.nextInt throws
        // IllegalArgumentException when this bound, or the screen height minus startY, is not
        // positive.
        int stopX = screenWidth - snowballSpan;
        int stopX2 = random.nextInt(stopX);
        // The end y lies at least ten snowball sizes below startY.
        int stopY2 = random.nextInt(screenHeight - startY) + startY + snowballSpan;
        if (stopX2 > stopX) {
            stopX2 = stopX;
        }
        Animation snowball = new SnowballAnimation(imageView2, stopX2 - startX, stopY2);
        snowball.setFillAfter(true);
        snowball.setAnimationListener(new SnowballListener(this, imageView2, resources));
        imageView2.startAnimation(snowball);
    }

    /**
     * Only kind 7 describes the font request; each certificate set appears in brackets with each
     * certificate Base64 encoded using the default flags, so one set of two certificates prints as
     * [ "A" "B" ] before the closing brace and the constant suffix.
     */
    @Override
    public String toString() {
        if (this.kind != 7) {
            return super.toString();
        }
        List<List<byte[]>> mCertificates = (List) this.quaternary;
        StringBuilder sb = new StringBuilder();
        sb.append("FontRequest {mProviderAuthority: " + ((String) this.primary) + ", mProviderPackage: " + ((String) this.secondary) + ", mQuery: " + ((String) this.tertiary) + ", mCertificates:");
        for (int i = 0; i < mCertificates.size(); i++) {
            sb.append(" [");
            List mSet = mCertificates.get(i);
            for (int j = 0; j < mSet.size(); j++) {
                sb.append(" \"");
                sb.append(Base64.encodeToString((byte[]) mSet.get(j), 0));
                sb.append("\"");
            }
            sb.append(" ]");
        }
        sb.append("}");
        sb.append("mCertificatesArray: 0");
        return sb.toString();
    }

    /**
     * Kind 7: authority, package and certificate list must be non-null, while the query may be
     * null. extra holds the three strings joined by dashes, so ("auth", "pkg", "q") gives
     * auth-pkg-q and a null query gives auth-pkg-null.
     */
    public ResolverComponents(String str, String str2, String str3, List list) {
        this.kind = 7;
        Objects.requireNonNull(str);
        this.primary = str;
        Objects.requireNonNull(str2);
        this.secondary = str2;
        this.tertiary = str3;
        Objects.requireNonNull(list);
        this.quaternary = list;
        this.extra = new StringBuilder(str).append("-").append(str2).append("-").append(str3).toString();
    }

    /**
     * Kind 8 for resolveImagePath: an empty record set, the context for the files directory, a
     * holder whose primary supplies the content resolver, and the DAO that saves or removes
     * records.
     */
    public ResolverComponents(Context context, DispatchHolder dispatchHolder, BookDao bookDao) {
        this.kind = 8;
        this.extra = new RecordSet();
        this.primary = context;
        this.secondary = dispatchHolder;
        this.tertiary = bookDao;
        this.quaternary = "com.example.reader";
    }

    /**
     * Kind 10, read by the cover importer branch of get.
     */
    public ResolverComponents(CoverSyncHelper coverSyncHelper, Provider provider, Provider provider2, ResourceProvider resourceProvider, Provider provider3) {
        this.kind = 10;
        this.quaternary = coverSyncHelper;
        this.primary = provider;
        this.secondary = provider2;
        this.extra = resourceProvider;
        this.tertiary = provider3;
    }

    /**
     * Arguments land in primary, secondary, extra, tertiary and quaternary in that order, and get
     * reads them with that placement for kinds 0 and 6.
     */
    public ResolverComponents(Provider provider0, Provider provider, Provider provider2, Provider provider3, Provider provider4, int i) {
        this.kind = i;
        this.primary = provider0;
        this.secondary = provider;
        this.extra = provider2;
        this.tertiary = provider3;
        this.quaternary = provider4;
    }

    /**
     * Kind 9: the declaration fills both tertiary and quaternary, and extra is created last, after
     * every other slot is assigned, with a reference to this instance.
     */
    public ResolverComponents(ResolverContext decContext, ElementRegistry typeParameter, TypeDeclaration typeDeclaration) {
        this.kind = 9;
        NullChecks.checkNotNull(typeParameter, "typeParameterResolver");
        this.primary = decContext;
        this.secondary = typeParameter;
        this.tertiary = typeDeclaration;
        this.quaternary = typeDeclaration;
        this.extra = new EngineHolder(this, typeParameter);
    }

    /**
     * Kind 12 for the splash and snowball methods: the view must be a RelativeLayout or the cast
     * throws, the toolbar is looked up by id in the activity, and primary holds a two-entry
     * vibration pattern next to the vibrator service in secondary.
     */
    public ResolverComponents(FragmentActivity activity, View view) {
        this.kind = 12;
        this.primary = new long[]{0, 100};
        this.tertiary = activity;
        this.quaternary = (RelativeLayout) view;
        this.extra = (Toolbar) activity.findViewById(R.id.actionBar);
        this.secondary = (Vibrator) activity.getSystemService("vibrator");
    }

    /**
     * Kind 11; sendReports reads the report files in secondary and the sender in tertiary.
     */
    public ResolverComponents(ReportIdentity reportIdentity, ReportFiles reportFiles, ReportSender reportSender, CharSink charSink, BookInfoChecker bookInfoChecker) {
        this.kind = 11;
        this.primary = reportIdentity;
        this.secondary = reportFiles;
        this.tertiary = reportSender;
        this.quaternary = charSink;
        this.extra = bookInfoChecker;
    }

    /**
     * Kind 4 for the overlay methods: the same view serves as primary and secondary,
     * setWillNotDraw(false) lets the view group run its own drawing, and the anti-aliased paint
     * starts fully transparent so drawOverlay draws no fill.
     */
    public ResolverComponents(OverlayLayout overlayLayout) {
        this.kind = 4;
        this.primary = (ViewGroup) overlayLayout;
        View view = (View) overlayLayout;
        this.secondary = (ViewGroup) view;
        view.setWillNotDraw(false);
        new Path();
        new Paint(7);
        Paint paint = new Paint(1);
        this.tertiary = paint;
        paint.setColor(0);
    }

    /**
     * Kind 5: the collection switch comes from the stored preference first, then the manifest
     * meta-data, and stays null when neither has the key, so isCollectionEnabled falls back to the
     * app default. When enabled, the task in tertiary gets its result under the lock on secondary;
     * the task in extra is not completed here.
     */
    public ResolverComponents(CrashlyticsApp app) {
        Boolean bool;
        this.kind = 5;
        this.secondary = new Object();
        this.tertiary = new ResultCallback4();
        this.extra = new ResultCallback4();
        app.ensureInitialized();
        Context applicationContext = app.context;
        this.primary = app;
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.google.firebase.crashlytics", 0);
        if (sharedPreferences.contains("firebase_crashlytics_collection_enabled")) {
            bool = Boolean.valueOf(sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", true));
        } else {
            bool = null;
        }
        if (bool == null) {
            Boolean manifestValue;
            try {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is GET_META_DATA; without it metaData is not filled.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle metaData = applicationInfo.metaData;
                        if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                            manifestValue = Boolean.valueOf(applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled"));
                        } else {
                            manifestValue = null;
                        }
                    } else {
                        manifestValue = null;
                    }
                } else {
                    manifestValue = null;
                }
            } catch (PackageManager.NameNotFoundException unused) {
                // A package that cannot be found is treated like missing meta-data.
                Log.isLoggable("FirebaseCrashlytics", 3);
                manifestValue = null;
            }
            if (manifestValue == null) {
                bool = null;
            } else {
                bool = Boolean.valueOf(Boolean.TRUE.equals(manifestValue));
            }
        }
        this.quaternary = bool;
        synchronized (this.secondary) {
            if (isCollectionEnabled()) {
                ((ResultCallback4) this.tertiary).setResult(null);
            }
        }
    }
}
