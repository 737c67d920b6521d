/*
 * Bundles many unrelated callbacks into one final class that stores an integer kind and a target
 * object, then acts on the target when any implemented interface method is called. Methods that
 * switch on kind choose a branch by it, and the target must have the type that branch casts to.
 * The other callback methods ignore kind and always cast the target to one fixed type. The caller
 * must therefore pair each target with the interface method that will actually be invoked. The
 * branches cover confirmation dialogs for bookmarks and quotes, file and folder list clicks,
 * building a book edit form, billing connection setup, merging file lists, finishing a book open,
 * accepting content from an input method, and repository cleanup.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.donate.DonationManager;
import com.zalratec.books.gui.fragments.BookListActionRunnable;
import com.zalratec.books.gui.fragments.BookListFragment;
import com.zalratec.books.gui.fragments.BookmarkListFragment;
import com.zalratec.books.gui.fragments.DeleteQuoteListener;
import com.zalratec.books.gui.fragments.FolderShelfDetailsFragment;
import com.zalratec.books.gui.fragments.QuoteListFragment;
import com.zalratec.books.gui.fragments.ReaderDialogFragment;
import com.zalratec.books.gui.fragments.RemoveBookmarkClickListener;
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment;
import com.zalratec.books.gui.fragments.filemanager.FolderManagerFragment;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionDispatcher implements OnEventListener, Acceptor, ActionHandler, Consumer, BookActionListener, BackPressHandler, ActionItemClickListener, PositionCallback, ValueConsumer, SearchQueryListener, ResultHandler
{

    /**
     * Ignores kind; the target must be an ActionBarHolder. The popup in its c field is dismissed
     * before the id is forwarded to the callback in b, so the popup is already closed when the
     * chosen action runs.
     */
    @Override
    public void onPositionSelected(int resId)
    {
        ActionBarHolder wrapper = (ActionBarHolder) this.target;
        ((PopupWindow) wrapper.c).dismiss();
        ((PositionCallback) wrapper.b).onPositionSelected(resId);
    }

    /**
     * Chosen at construction and never changed; it picks the branch in every method that switches
     * on it.
     */
    public final int kind;
    /**
     * The object each callback acts on; its required runtime type depends on kind and on which
     * method is called.
     */
    public final Object target;

    /**
     * Fixes kind at 28 and keeps only the quote; the long argument is not stored. Kind 28 matches
     * no case label in apply, so apply takes its default branch, which casts the target to Quote.
     */
    public ActionDispatcher(Quote q, long j) {
        this.kind = 28;
        this.target = q;
    }

    /**
     * Ignores kind; the target must be a BookViewer. The page renderer is rebuilt only in spread
     * mode, and the zoom controller is finished only when the viewer's page controller is one.
     */
    @Override
    public final void onComplete() {
        int n = BookViewer.DEFAULT_VALUE;
        BookViewer bookViewer = (BookViewer) this.target;
        if (bookViewer.isSpreadMode(true)) {
            bookViewer.rebuildPageRenderer(true);
        }
        ReaderTouchHandler readerTouchHandler = bookViewer.pageController;
        if (readerTouchHandler instanceof ZoomController) {
            ((ZoomController) readerTouchHandler).finish();
        }
    }

    /**
     * Kind 8 asks before removing a bookmark, 12 forwards the click unchanged, 11 selects the item
     * in the fragment's file list presenter, and 10 passes the item's d() and c() to the
     * presenter. Any other kind treats the item as a folder shelf and starts a scan of that
     * folder.
     */
    @Override
    public final void onItemClick(int n, Object object) {
        switch(this.kind) {
        case 8: {
            Bookmark bookmark = (Bookmark)object;
            BookmarkListFragment bookmarkListFragment = (BookmarkListFragment)this.target;
            bookmarkListFragment.getClass();
            // A null bookmark ends the click without showing a dialog.
            if (bookmark != null) {
                long bookmarkId = bookmark.getId();
                FragmentManager fragmentManager = bookmarkListFragment.getFragmentManager();
                // Without a fragment manager the dialog cannot be shown, so the click does
                // nothing.
                if (fragmentManager != null) {
                    Resources resources = bookmarkListFragment.getResources();
                    String message = resources.getString(R.string.msg_remove_bookmark_confirmation);
                    String positiveText = resources.getString(R.string.btnDelete);
                    String negativeText = resources.getString(R.string.btnCancel);
                    // The listener holds the bookmark id and is passed through the arguments
                    // bundle as a Serializable, because fragment arguments are kept when the
                    // dialog fragment is recreated.
                    RemoveBookmarkClickListener clickListener = new RemoveBookmarkClickListener(bookmarkListFragment, bookmarkId);
                    ReaderDialogFragment dialogFragment = new ReaderDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("click_listener", clickListener);
                    bundle.putString("dialog_text", message);
                    bundle.putString("positive_button_text", positiveText);
                    bundle.putString("negative_button_text", negativeText);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, ReaderDialogFragment.class.getName());
                }
            }
            return;
        }
        case 12: {
            FileListItem fileListItem = (FileListItem)object;
            ActionItemClickListener actionItemClickListener = (ActionItemClickListener)this.target;
            HJ.l(actionItemClickListener, "$onCurrentFolderClickListener");
            actionItemClickListener.onItemClick(n, fileListItem);
            return;
        }
        case 11: {
            FileListItem fileListItem = (FileListItem)object;
            FileListBaseFragment fileListBaseFragment = (FileListBaseFragment)this.target;
            HJ.l(fileListBaseFragment, "this$0");
            BaseFileListPresenter presenter = fileListBaseFragment.getFileListPresenter();
            HJ.i(fileListItem);
            presenter.selectFileListItem(fileListItem);
            return;
        }
        case 10: {
            FileListItem fileListItem = (FileListItem)object;
            BookListPresenter2 bookListPresenter2 = (BookListPresenter2)this.target;
            HJ.l(bookListPresenter2, "this$0");
            bookListPresenter2.m(fileListItem.d(), fileListItem.c());
            return;
        }
        default: {
            FolderShelfItem folderShelfItem = (FolderShelfItem)object;
            FolderManagerFragment folderManagerFragment = (FolderManagerFragment)this.target;
            HJ.l(folderManagerFragment, "this$0");
            FolderManagerPresenter p = folderManagerFragment.getPresenter();
            String path = folderShelfItem.b;
            HJ.l(path, "pathToFolder");
            // The presenter's i flag is cleared and view action 5 is queued before the scan
            // pipeline below is built.
            p.i = false;
            p.enqueueViewAction(new FolderManagerViewAction(p, 5));
            FolderShelvesInteractor interactor = p.getFolderShelvesInteractor();
            StringBuilder sb = new StringBuilder("...");
            String result = "";
            // Short name: the last path segment, or the whole path when there is none
            if (!ResourceUtil.isEmptyText(path)) {
                int ch = path.lastIndexOf(File.separator);
                if (ch >= 0) {
                    // substring keeps the separator, so "/storage/Books" gives "/Books" and the
                    // label becomes ".../Books". A path without a separator, such as "Books",
                    // leaves result empty, so the whole path is used and the label is "...Books".
                    // An empty path yields just "...".
                    result = path.substring(ch);
                }
                if (ResourceUtil.isEmptyText(result)) {
                    result = path;
                }
            }
            String shortenFileName = sb.append(result).toString();
            MediaScannerServiceRunnable scanner = interactor.c;
            scanner.getClass();
            // The task receives the interactor's scanner, the full path and the shortened label,
            // and is created with kind 8.
            BookTask bookTask = new BookTask(scanner, path, shortenFileName, 8);
            FileListSource fileListSource = new FileListSource(bookTask, 2);
            StepFunction listFunction = new StepFunction(26);

            // The task source passes through two transform stages in order, built with step
            // functions 26 and 27.
            TransformedSource listScanStep = new TransformedSource(fileListSource, 0, listFunction);
            StepFunction zipFunction = new StepFunction(27);

            TransformedSource zipStep = new TransformedSource(listScanStep, 1, zipFunction);

            RxStream source;
            // A scalar source is unwrapped into a ScalarStream built from its a and b fields; any
            // other source is wrapped in a SourceStream of kind 2.
            if ((Object) zipStep instanceof ScalarSource) {
                ScalarSource scalarSource = (ScalarSource) (Object) zipStep;
                long scalarValue = scalarSource.b;
                RxStream scalarStream = scalarSource.a;
                source = new ScalarStream(scalarStream, scalarValue, null);
            } else {
                source = new SourceStream(zipStep, 2);
            }
            FolderScanCallback callback = new FolderScanCallback(p, 0);
            FunctionAdapter adapter = new FunctionAdapter(callback, 13);

            int j = RxStream.a;
            // RxStream.a is passed as both int arguments. The presenter's FolderScanCallback is
            // applied to each item through the adapter.
            RxStream result2 = source.a(adapter, j, j);
            SchedulerHolder start = SchedulerProvider.c;
            Preconditions2.H(start, "scheduler is null");
            // The stream is scheduled on SchedulerProvider.c. It is then passed to c with
            // SchedulerHolder2.a(), and the results go to an ImportCallback bound to the
            // presenter.
            new ScheduledStream(result2, start, false).c(SchedulerHolder2.a()).e(new ImportCallback(p, 1));
            return;
        }
        }
    }

    /**
     * Kind 18 ignores its Boolean input and returns the target repository. Kind 4 turns a BookInfo
     * into a new BookEditState. Every other kind, including 28, reads the target quote's id and
     * returns the input quote unchanged.
     */
    @Override
    public final Object apply(Object object) {
        switch(this.kind) {
        default: {
            Quote quote = (Quote)object;
            ((Quote)this.target).getId();
            return quote;
        }
        case 18: {
            Boolean bl = (Boolean)object;
            return (LibraryBooksRepository)this.target;
        }
        case 4: {
            BookInfo bookInfo = (BookInfo)object;
            ValueHolder valueHolder = (ValueHolder)this.target;
            valueHolder.getClass();
            // The form starts with defaults: id fields -1, empty strings, an empty list and fixed
            // flags. Most of them are overwritten from the BookInfo below, but B keeps its default
            // of 1 because it is never copied.
            BookEditState formState = new BookEditState();
            formState.b = -1L;
            formState.c = "";
            formState.d = "";
            formState.e = new ArrayList<>();
            formState.j = -1L;
            formState.k = 0;
            formState.l = 0;
            formState.o = false;
            formState.p = true;
            formState.s = true;
            formState.t = true;
            formState.u = null;
            formState.v = null;
            formState.B = 1;
            BookEditState currentBook = formState;

            currentBook.b = bookInfo.b;
            currentBook.c = bookInfo.c;
            currentBook.d = bookInfo.d;
            // The list is copied into a new ArrayList, so adding or removing entries on the form
            // does not change the BookInfo's list.
            currentBook.e = new ArrayList<>(bookInfo.e);
            currentBook.f = bookInfo.f;
            currentBook.g = bookInfo.g;
            currentBook.h = bookInfo.h;
            currentBook.i = bookInfo.i;
            currentBook.j = bookInfo.j;
            currentBook.k = bookInfo.k;
            currentBook.l = bookInfo.l;
            currentBook.o = bookInfo.o;
            currentBook.p = bookInfo.p;
            currentBook.q = bookInfo.q;
            currentBook.a = bookInfo.a;
            currentBook.m = bookInfo.m;
            // Replaces the p value copied just above: p becomes true exactly when q is -1. For
            // example, q = -1 gives true and q = 5 gives false.
            currentBook.p = currentBook.q == -1L;
            currentBook.u = bookInfo.u;
            currentBook.v = bookInfo.v;
            currentBook.w = bookInfo.w;
            currentBook.s = bookInfo.s;
            currentBook.t = bookInfo.t;
            currentBook.z = bookInfo.z;
            currentBook.A = bookInfo.A;

            BookDetailsInteractor interactor = (BookDetailsInteractor)valueHolder.b;
            interactor.getClass();
            long bookId = currentBook.b;
            ValueHolder edit = interactor.c;
            // The repository's C is queried twice for the same book id, with 2 and then 1 as the
            // first argument. The results are stored in C and D respectively.
            List list = ((BookRepository)edit.b).C(2, bookId, false);
            long bookId2 = currentBook.b;
            currentBook.D = ((BookRepository)edit.b).C(1, bookId2, false);
            currentBook.C = list;

            return currentBook;
        }
        }
    }

    /**
     * Kind 1 ignores its input and hands an empty list to the target acceptor. Kind 17 forwards
     * the Boolean to the presenter's v. Kind 19 handles an image action. Kind 2 stamps the target
     * BookInfo's w with the current time. Any other kind runs the session check.
     */
    @Override
    public final void accept(Object object) {
        Object t = this.target;
        switch (this.kind) {
            case 1:
                Acceptor acceptor = (Acceptor) t;
                HJ.l(acceptor, "$onFileListLoaded");
                acceptor.accept(new ArrayList<>());
                return;
            case 17:
                ((FolderShelfDetailsPresenter) t).v((Boolean) object);
                return;
            case 19:
                ImageActionEvent imageActionEvent = (ImageActionEvent) object;
                ImageViewerPresenter imageViewerPresenter = (ImageViewerPresenter) t;
                imageViewerPresenter.getClass();
                // Acts only when the event's b flag and the presenter's f flag are both true. It
                // then logs an analytics event with three fixed labels and queues image viewer
                // action 2; otherwise the event is dropped.
                if (imageActionEvent.b && imageViewerPresenter.f) {
                    imageViewerPresenter.c.getClass();
                    AnalyticsTracker.logEvent("\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043a \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044e", "\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u044f \u043f\u043e \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044e", "\u041d\u0430\u0436\u0430\u0442\u0438\u0435 \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f");
                    imageViewerPresenter.k(new ImageViewerViewAction(imageViewerPresenter, 2));
                    return;
                }
                return;
            case 2:
                BookInfo bookInfo = (BookInfo) t;
                bookInfo.getClass();
                // The input is ignored; w receives wall-clock milliseconds.
                bookInfo.w = System.currentTimeMillis();
                return;
            default:
                SessionObserver sessionObserver = (SessionObserver) t;
                Boolean bool = (Boolean) object;
                TaskState taskState = sessionObserver.a.u;
                // The Boolean input is not used. When there is no task state, or its AtomicBoolean
                // d is false, the session manager singleton gets B(null) and then A(). When d is
                // true, neither call is made.
                if (taskState == null || !((AtomicBoolean) taskState.d).get()) {
                    SessionManager.getInstance().B(null);
                    SessionManager.getInstance().A();
                    return;
                }
                return;
        }
    }

    /**
     * Kind 5 first calls W2 on the hosting activity if the fragment is attached, then posts the
     * book action. Kind 13 passes the clicked book to the dialog's g. Any other kind asks for
     * confirmation before deleting a quote.
     */
    @Override
    public final void onViewClick(View view, Object o, int n) {
        switch(this.kind) {
        case 5: {
            BookInfo bookInfo = (BookInfo)o;
            BookListFragment bookListFragment = (BookListFragment)this.target;
            if (bookListFragment.getActivity() != null) {
                ((MainActivityCallbacks)bookListFragment.getActivity()).W2();
            }
            // A Handler created here posts to the calling thread's looper, so the book action runs
            // after the current click handling returns.
            new Handler().post(new BookListActionRunnable(bookListFragment, bookInfo, 0));
            return;
        }
        case 13: {
            BookInfo bookInfo = (BookInfo)o;
            BookFinishDialog bookFinishDialog = (BookFinishDialog)this.target;
            HJ.l(bookFinishDialog, "this$0");
            HJ.l(view, "<anonymous parameter 0>");
            HJ.l(bookInfo, "item");
            bookFinishDialog.g.e(bookInfo);
            return;
        }
        default: {
            Quote quote = (Quote)o;
            QuoteListFragment quoteListFragment = (QuoteListFragment)this.target;
            final AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(quoteListFragment.getContext(), R.style.DayNightDialogStyle);
            String message = quoteListFragment.getString(R.string.msg_remove_quote_confirmation);
            // Dialog message and cancelable flag
            DialogParams params = (DialogParams) alertDialogWrapper.b;
            params.f = message;
            params.k = true;
            // The Delete button's listener is bound to both the fragment and the clicked quote, so
            // the confirmed deletion targets that quote.
            alertDialogWrapper.h(R.string.btnDelete, new DeleteQuoteListener(quoteListFragment, quote));
            alertDialogWrapper.g(null);
            alertDialogWrapper.i();
            return;
        }
        }
    }

    /**
     * Ignores kind; the target must be an ActionBarHolder. Its b must hold a Context and its c a
     * purchases listener; if either is null, an IllegalArgumentException is thrown before any
     * client is created. The new client is asked to connect with a listener that carries
     * resultListener, and only then is it stored in the holder's d.
     */
    @Override
    public final void connect(ConnectionResultListener resultListener) {
        ActionBarHolder holder = (ActionBarHolder) this.target;
        HJ.l(holder, "this$0");
        BillingParams params = new BillingParams();
        Context context = (Context) holder.b;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        PurchasesUpdateListener updateListener = (PurchasesUpdateListener) holder.c;
        if (updateListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        BillingClientWrapper client;
        if (updateListener != null) {
            client = new BillingClientWrapper(params, context, updateListener);
        } else {
            client = new BillingClientWrapper(params, context);
        }
        client.f(new BillingConnectionListener(holder, resultListener));
        holder.d = client;
    }

    /**
     * Builds a new list with all internal-memory items first, followed by the SD card items,
     * keeping each input list's order. Each SD card item has b() called on it before it is added.
     * Two empty inputs give an empty list.
     */
    @Override
    public final Object combine(Object first, Object second) {
        List internalMemoryFiles = (List) first;
        List sdCardFiles = (List) second;
        HJ.l((FolderManagerPresenter) this.target, "this$0");
        HJ.l(internalMemoryFiles, "internalMemoryFiles");
        HJ.l(sdCardFiles, "sdCardFiles");
        ArrayList<FileListItem> allFiles = new ArrayList<>();
        for (FileListItem fileListItem : (List<FileListItem>) internalMemoryFiles) {
            allFiles.add(fileListItem);
        }
        for (FileListItem fileListItem : (List<FileListItem>) sdCardFiles) {
            fileListItem.b();
            allFiles.add(fileListItem);
        }
        return allFiles;
    }

    /**
     * A null or false result calls the loader's a() and then notifies the completion listener in
     * f, if one is set. A true result builds a reading state only when the document's d() is a
     * LoadedDocument; otherwise the method returns without doing anything.
     */
    @Override
    public final void onResult(Object object) {
        Boolean success = (Boolean) object;
        BookOpener opener = (BookOpener) this.target;
        if (success != null) {
            opener.getClass();
            if (success) {
                ReaderEngine engine = ((RemoteBookLoader) opener.d).a;
                BookDocument document = (BookDocument) opener.a;
                if (document.d() instanceof LoadedDocument) {
                    DocumentModel model = ((LoadedDocument) document.d()).a;
                    ((FormatChecker) opener.b).getClass();
                    String extension = document.b.f();
                    PageCounter pageCounter = null;
                    TextSplitter formatSplitter;
                    // The extension is compared in upper case, so "prc" or "Mobi" selects the MOBI
                    // splitter. Any other extension, or a null one, falls back to the plain
                    // TextSplitter; both splitters are built with 14.
                    if (extension != null && ("MOBI".equals(extension.toUpperCase()) || "PRC".equals(extension.toUpperCase()))) {
                        formatSplitter = new MobiTextSplitter(14);
                    } else {
                        formatSplitter = null;
                    }
                    TextSplitter textSplitter = formatSplitter == null ? new TextSplitter(14) : formatSplitter;
                    ReadingState readingState = new ReadingState(engine, model, textSplitter);
                    opener.e = readingState;
                    // Only when the engine's d reports 3 is the page counter reset and then set
                    // from the formatter's h. In that case the formatter's "*" rule is also
                    // applied, provided the rule exists and its e flag is set.
                    if (engine.d.e() == 3) {
                        pageCounter = engine.o;
                        pageCounter.getClass();
                        pageCounter.a = 0;
                        BookFormatter formatter = engine.f;
                        String styleName = formatter.n;
                        pageCounter.a = formatter.h;
                        if (formatter.y != null) {
                            StyleRule rule = formatter.v("*");
                            if (rule != null && rule.e) {
                                BookFormatter currentFormatter = engine.f;
                                ActionBarHolder engineHolder = engine.j;
                                engineHolder.getClass();
                                ActionBarHolder.D(rule, currentFormatter);
                                engineHolder.N(rule);
                            }
                        }
                    }
                    // The reading state's a is overwritten only when the counter branch above ran;
                    // otherwise it keeps the value set by the ReadingState constructor.
                    if (pageCounter != null) {
                        readingState.a = pageCounter.a;
                    }
                    // A zero b is filled from the model's position c; when z(false) returns null,
                    // b stays 0.
                    if (readingState.b == 0) {
                        TextPosition position = model.z(false);
                        if (position != null) {
                            readingState.b = position.c;
                        }
                    }
                    // The follow-up work is posted to the opener's Handler rather than run
                    // directly here.
                    DispatchRunnable runnable = new DispatchRunnable(opener, 19);
                    ((Handler) opener.c).post(runnable);
                }
                return;
            }
        }
        ((RemoteBookLoader) opener.d).a();
        BackPressHandler completionListener = (BackPressHandler) opener.f;
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    /**
     * Only state 4 is acted on; every other value of n is ignored. When n2 is 1 the loader's
     * callback gets TRUE, otherwise FALSE, and f.cancel(true) runs in both cases. Each callback
     * call is skipped when no callback is set.
     */
    public final void onStateChanged(int n, int n2) {
        RemoteBookLoader loader = (RemoteBookLoader)this.target;
        if (n == 4) {
            if (n2 == 1) {
                if (loader.d != null) {
                    loader.d.onResult(Boolean.TRUE);
                }
            } else {
                String distantUrl = loader.c.d;
                if (loader.d != null) {
                    loader.d.onResult(Boolean.FALSE);
                }
            }
            loader.f.cancel(true);
        }
    }

    public final boolean onCommitContent(CommittedContent content, int flags, Bundle bundle) {
        int SDK_INT;
        ClipDescription description;
        // On API 25 and above, when bit 1 of flags is set, permission is requested before the
        // content is read. A failure logs a warning and returns false without delivering anything.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            // Read permission is requested before the content is handed over
            try {
                ((CommittedContentImpl)content.b).requestPermission();
            }
            catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", (Throwable)e);
                return false;
            }
            // The caller's bundle is copied before the content info extra is added, so the
            // caller's bundle is not modified. A null bundle is replaced by an empty one.
            bundle = (bundle == null) ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable)((CommittedContentImpl)content.b).unwrap());
        }
        description = ((CommittedContentImpl)content.b).getDescription();
        ClipData data = new ClipData(description, new ClipData.Item(((CommittedContentImpl)content.b).getContentUri()));
        ContentInfoBuilder cm;
        // API 31 and above use SharedHolder; older versions fill a compat builder. Both are given
        // the clip data and 2.
        if ((SDK_INT = Build.VERSION.SDK_INT) >= 31) {
            cm = new SharedHolder(data, 2);
        }
        else {
            ContentInfoBuilderCompat cm2 = new ContentInfoBuilderCompat();
            cm = (ContentInfoBuilder)cm2;
            cm2.b = data;
            cm2.c = 2;
        }
        ContentInfoBuilder cm3 = cm;
        cm3.setLinkUri(((CommittedContentImpl)content.b).getLinkUri());
        cm3.setExtras(bundle);
        final ContentPayload payload = cm3.build();
        // Returns true only when performReceiveContent on the target view returns null.
        return ViewHelper.performReceiveContent((View)this.target, payload) == null;
    }

    /**
     * The new value is ignored; any change just triggers the fragment's static t3.
     */
    @Override
    public final void onChanged(Object object) {
        final FolderShelfDetailsFragment t = (FolderShelfDetailsFragment)this.target;
        FolderShelfDetailsFragment.t3(t);
    }

    public ActionDispatcher(Object t, int id) {
        this.kind = id;
        this.target = t;
    }

    /**
     * Kind 22 calls the updater's a(true). Kind 6 cleans up the repository. Kind 0 reports
     * COMPLETED to the tracker. Any other kind sets the donation manager's h flag to true if it is
     * not already set.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 22: {
                final ReaderUpdater readerUpdater = (ReaderUpdater)target;
                readerUpdater.a(true);
                break;
            }
            case 6: {
                final DatabaseRepository bookRepository = (BookRepository)target;
                // When m() is true, an update is run on rows whose mark_as_deleted equals TRUE. An
                // SQLException ends only that update, and a() is still called afterwards.
                if (bookRepository.m()) {
                    try {
                        final SharedHolder updateHolder = ((ORMLiteHelper)bookRepository.d).g().w();
                        ((UpdateBuilder)updateHolder.b).where().eq("mark_as_deleted", Boolean.TRUE);
                        updateHolder.B();
                    }
                    catch (SQLException ex) {}
                }
                bookRepository.a();
                break;
            }
            case 0: {
                final SharedHolder holder = (SharedHolder)target;
                HJ.l(holder, "this$0");
                final TaskStatus completed = TaskStatus.COMPLETED;
                ((TaskTracker)holder.b).a.f(completed);
                break;
            }
            default: {
                final DonationManager donationManager = (DonationManager)target;
                HJ.l(donationManager, "this$0");
                if (!donationManager.h) {
                    donationManager.h = true;
                    break;
                }
                break;
            }
        }
    }
}
