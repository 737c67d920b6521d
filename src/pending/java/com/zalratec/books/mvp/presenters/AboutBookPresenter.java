package com.zalratec.books.mvp.presenters;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookDataLoaderInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;
import com.zalratec.books.utils.StatisticsHelper;
import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.ActionAdapter;
import unnamed.Big5Decoder;
import unnamed.MappedFlow;
import com.zalratec.books.data.book.BookInfo;
import unnamed.HandlerHolder;
import unnamed.SyncController;
import unnamed.BookDetails;
import unnamed.ConnectivityReceiver;
import unnamed.FileListConsumer;
import unnamed.Scheduler;
import unnamed.Disposable;
import unnamed.ResultListener;
import unnamed.BookListCoordinator;
import unnamed.DispatchHolder;
import unnamed.SyncStatusHandler;
import unnamed.Releasable;
import unnamed.CharSink;
import unnamed.ActionConsumer;
import unnamed.MultiTypeHandler;
import unnamed.Callbacks;
import unnamed.Args;
import unnamed.ActionAdapter2;
import unnamed.DelegatingHandler;
import unnamed.BookInfoCallable;
import unnamed.AboutBookView;
import unnamed.ResultAction;
import unnamed.BookFetchAction;
import unnamed.PostAction;
import unnamed.LoadConsumer;
import unnamed.ConsumerObserver;
import unnamed.CompositeDisposable;
import unnamed.SourceCombiner;
import unnamed.NoOpConsumer;
import unnamed.EventStream;

/**
 * The {@link MvpPresenter} of the screen that shows information about the book.
 */
@InjectViewState
public class AboutBookPresenter extends MvpPresenter<AboutBookView>
        implements Releasable, ResultListener<Boolean>, SyncController {

    public Context appContext;

    public BookManager bookManager;

    @Nullable
    public BookDetails book;

    @Nullable
    public Integer pageNumber;

    public final HandlerHolder uiHandler = new HandlerHolder();

    /**
     * A container to manage disposable resource.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public boolean errorShown = false;

    @Nullable
    public ConnectivityReceiver receiver;

    public long lastBookId = -1;

    public boolean isProcessing = false;

    public CloudSyncManager cloudSyncManager;

    public final DispatchHolder bookLoader;

    public final DelegatingHandler bookRepository;

    public StatisticsHelper statisticsHelper;

    public IAsyncEventPublisher asyncEventPublisher;

    public BookDownloadInteractor bookDownloadInteractor;

    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;

    public DeleteBookInteractor deleteBookInteractor;

    public MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;

    public UserSettings userSettings;

    public BookDataLoaderInteractor bookDataLoaderInteractor;

    public BookShelvesInteractor bookShelvesInteractor;

    public AboutBookPresenter() {
        App.components.inject(this);

        this.bookRepository = new DelegatingHandler(bookManager);
        this.bookLoader = new DispatchHolder(bookManager, 3, AboutBookPresenter.this);

        // Both event subscriptions go into disposables, so onDestroy cancels them along with every
        // later load.
        this.bindObservable(this.asyncEventPublisher.events, new ResultAction(this, 0x1));
        this.bindObservable(this.bookDownloadInteractor.events, new ResultAction(this, 0x3));
    }

    @Override
    public final void release() {
        if (receiver != null) {
            try {
                appContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // the receiver was not registered
            }
        }

        // Reloading needs a current book. Without one, release only unregisters the receiver.
        if (book != null) {
            postToUi(new PostAction(this, 0x3));
            loadBook(book);
        }
    }

    @Override
    public final void onSelectionChanged(final Set newItems) {
        // Selection changes are ignored until a book is set.
        if (book == null) {
            return;
        }

        postToUi(new PostAction(AboutBookPresenter.this, 0x2));
    }

    public final void loadBook(@NonNull final BookInfo bookInfo) {
        boolean syncEnabled = cloudSyncManager.syncEnabled;

        final BookFetchAction firstFetch = new BookFetchAction(AboutBookPresenter.this, bookInfo, 0x1);
        final Single cached = Single.fromCallable(firstFetch);

        CompositeDisposable disposables = this.disposables;

        Single single;
        Scheduler scheduler;
        ActionConsumer consumer;

        // With sync on, the second fetch is combined with the cached first fetch. Returning here
        // keeps the subscription to one per call.
        if (syncEnabled) {
            BookFetchAction secondFetch = new BookFetchAction(this, bookInfo, 0x0);
            Single cachedSecond = Single.fromCallable(secondFetch);
            SyncStatusHandler onNextAction = new SyncStatusHandler(this, bookInfo);

            MappedFlow source = new MappedFlow(cachedSecond, onNextAction, 1);
            single = SourceCombiner.combine(source, cached, new SyncStatusHandler(AboutBookPresenter.this, bookInfo))
                    .subscribeOn(Schedulers.io());
            scheduler = AndroidSchedulers.mainThread();
            consumer = new ActionConsumer(1);
            disposables.add(single.observeOn(scheduler)
                    .subscribe(consumer, new NoOpConsumer(26)));
            return;
        }

        // Without sync, only the first fetch runs. It loads on the io scheduler and delivers on
        // the main-thread scheduler.
        single = cached.subscribeOn(Schedulers.io());
        scheduler = AndroidSchedulers.mainThread();
        consumer = new ActionConsumer(2);
        disposables.add(single.observeOn(scheduler).subscribe(consumer, new NoOpConsumer(26)));
    }

    public final void refreshBook(final long bookId, final boolean notifyView) {
        MappedFlow flow = fetchBookInfo(bookId);
        Single scheduled = flow.subscribeOn(Schedulers.io());

        Scheduler scheduler = AndroidSchedulers.mainThread();
        Single single = scheduled.observeOn(scheduler);

        // notifyView is passed to the consumer. The subscription is kept in disposables so
        // onDestroy cancels it.
        Disposable disposable = single.subscribe(new LoadConsumer(this, notifyView, 0), new NoOpConsumer(26));

        disposables.add(disposable);
    }

    /**
     * Starts downloading the book when it has a download link; otherwise logs the screen
     * and passes the book to the view.
     */
    public final void downloadBook(final FragmentActivity fileManager) {
        // Nothing happens when no book is set.
        if (book != null) {
            String downloadUri = book.downloadUrl;
            // Downloads only when the URL is non-null and non-empty and the book is not downloaded
            // yet. Every other case opens the book instead.
            if (downloadUri != null && !book.downloaded && !downloadUri.isEmpty()) {
                if (book != null) {
                    BookListCoordinator coordinator = Big5Decoder.getCoordinator();
                    BookDetails book = this.book;
                    Intrinsics.checkNotNullParameter(book, "book");
                    CharSink permissionHelper = coordinator.permissionHelper;
                    DownloadInteractor bookDownloadInteractor = coordinator.bookDownloadInteractor;
                    // throw null ends the branch for the compiler. If the helper ever returned, a
                    // NullPointerException would be thrown here.
                    if (bookDownloadInteractor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bookDownloadInteractor");
                        throw null;
                    }
                    permissionHelper.startDownload(fileManager, book, bookDownloadInteractor);
                }
            }
            else {
                statisticsHelper.logCurrentScreen("\u042d\u043a\u0440\u0430\u043d \"\u041e \u043a\u043d\u0438\u0433\u0435\"");
                getViewState().openBook(book, "\u041e \u043a\u043d\u0438\u0433\u0435");

                errorShown = true;
            }
        }
    }

    public final MappedFlow fetchBookInfo(final long bookId) {
        // The chain loads the info through the repository, passes it to the repository action,
        // then applies this presenter's result action.
        DelegatingHandler repository = this.bookRepository;

        BookInfoCallable callable = new BookInfoCallable(0x0, bookId, repository);
        Single cached = Single.fromCallable(callable);
        ActionAdapter2 onNextAction = new ActionAdapter2(repository, 6);

        MappedFlow source = new MappedFlow(cached, onNextAction, 1);
        Single single = source.observeOn(AndroidSchedulers.mainThread());

        ResultAction action = new ResultAction(AboutBookPresenter.this, 0x2);
        return new MappedFlow(single, action, 1);
    }

    /**
     * Hands the runnable to {@link #uiHandler}.
     */
    public final void postToUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Releases resources that is held by this class.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Passes action to the user interface.
     */
    @Override
    public final void onResult(Boolean added) {
        AboutBookView viewState = getViewState();
        // The plural message always uses quantity 1, whatever value is passed.
        viewState.showPluralMessage(R.plurals.msg_some_books_added_on_shelf, 1);
    }

    /**
     * Creates a message about book information and shows it on the UI.
     */
    public final void showBookInfo(final BookDetails book) {
        if (book != null && book.sizeInBytes) {
            postToUi(new PostAction(AboutBookPresenter.this, 0x0));
        }

        long fileSize;
        String fileSizeText;
        // The divisor is 1048576 when sizeInBytes is set, else 1024. Integer division keeps the
        // whole part, e.g. 3670016 / 1048576 = 3.
        fileSize = book.size / (book.sizeInBytes ? 1048576 : 1024);
        fileSizeText = String.valueOf(fileSize);

        // Appends one decimal only for positive sizes, so a zero size shows as "0". For example,
        // 3670016 bytes gives a fraction of 0.5. That formats as "0.5", and substring(1) leaves
        // ".5", so the text is "3.5".
        if (book.size > 0) {
            boolean isFile = book.sizeInBytes;
            int byteSize = isFile ? 1048576 : 1024;
            double nextSize = book.size / (byteSize * 1.0) - fileSize;
            // Locale.US keeps '.' as the separator, which lets substring(1) drop just the leading
            // digit.
            fileSizeText = Args.newBuilder(fileSizeText)
                    .append(String.format(Locale.US, "%1.1f", nextSize)
                            .substring(1)).toString();
        }

        AboutBookView viewState = getViewState();
        String title = book.getTitle();
        String author = book.getAuthor();

        String description = book.description;
        Integer rating = book.getRating();

        List authors = book.authors;
        // A null list counts as zero.
        int authorsCount = authors == null ? 0 : authors.size();

        List tags = book.tags;
        int tagsCount = tags == null ? 0 : tags.size();

        int buttonText = book.getButtonText();

        viewState.displayBookInfo(title, author, description, fileSizeText, rating, authorsCount, tagsCount, buttonText);
    }

    public final void bindObservable(final EventStream completable, final FileListConsumer action) {
        // Work runs on the io scheduler and results are delivered on the main-thread
        // scheduler. The observer is kept in disposables so onDestroy ends it.
        EventStream source = completable.workOn(Schedulers.io())
                .deliverOn(AndroidSchedulers.mainThread());

        ActionAdapter onNextAction = new ActionAdapter(AboutBookPresenter.this, completable
                , action, 0x0);

        // Errors go to the Callbacks.noOp handler.
        MultiTypeHandler onError = Callbacks.noOp;
        ConsumerObserver observer = new ConsumerObserver(action, onNextAction, onError);

        source.observe(observer);
        disposables.add(observer);
    }
}
