/*
 * Bundles many small callbacks into one class: the kind value chosen at construction picks which
 * branch of accept, apply, onAction, onItemClick or run executes, and target is cast to whatever
 * that branch needs. The branches cover reader page-turn resets, tagging file lists against the
 * book library, and building an editable copy of a book record with its notes and bookmarks. They
 * also cover a bookmark delete confirmation, folder loading through a background stream, popup and
 * click forwarding, and a database purge of flagged rows. The remaining methods ignore kind and
 * cast target to one fixed type.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookDatabase;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.gui.fragments.BookListFragment;
import com.zalratec.books.gui.fragments.BookOpenRunnable;
import com.zalratec.books.gui.fragments.BookmarkListFragment;
import com.zalratec.books.gui.fragments.BookmarkRemoveDialogListener;
import com.zalratec.books.gui.fragments.ReaderDialogFragment;
import com.zalratec.books.gui.fragments.filemanager.FolderManagerFragment;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each kind must be paired with a target of the matching type: a target of the wrong type for the
 * called method and kind fails with ClassCastException at the cast.
 */
public final class OverflowMenuListener implements ResettableCallback, FileListConsumer, ValueMapper, ResultMapper2, ItemCallback, ValueObserver, FileItemListener, ActionCallback, MenuActionListener, ShelfCallback {
    public final int kind;
    public final Object target;

    @Override
    public final void onReset() {
        // The same true flag is passed to both the check and the rebuild, so the page turner is
        // rebuilt only when shouldAnimateSwipe(true) says so.
        final var alwaysTrue = true;
        final var view = (BookViewer) this.target;
        if (view.shouldAnimateSwipe(alwaysTrue)) {
            view.rebuildPageTurner(alwaysTrue);
        }
        // The controller is read after the possible rebuild, so the reset applies to whichever
        // controller the viewer holds at that point, and only if it is a PointerController.
        final var controller = view.pageController;
        if (controller instanceof PointerController) {
            ((PointerController) controller).reset();
        }
    }

    /**
     * Kinds 1, 2 and 15 pass value straight to the target callback, and 3, 5 and 8 ignore value.
     * Kinds 20 and 21 go through FileManagerPresenter helpers. Every other kind, including 23, 24
     * and 26, invokes a FindOnWebLambda.
     */
    @Override
    public final void accept(final Object value) {
        final int i = this.kind;
        switch (i) {
            case 1:
                ((Callback) this.target).invoke(value);
                break;
            case 2:
                ((Callback) this.target).invoke(value);
                break;
            case 3:
                final var onFileListLoaded = (FileListConsumer) this.target;
                Intrinsics.checkNotNullParameter(onFileListLoaded, "$onFileListLoaded");
                // The incoming value is dropped and the consumer receives a new empty list, so
                // this kind always delivers an empty result.
                onFileListLoaded.accept(new ArrayList<>());
                break;
            case 5:
                final var lastUpdated = (BookInfo) this.target;
                // getClass() serves only as a null check: a null target throws here before the
                // timestamp, in epoch milliseconds, is written.
                lastUpdated.getClass();
                lastUpdated.lastUpdated = System.currentTimeMillis();
                break;
            case 8:
                ((BookListPresenter) this.target).viewState.refreshBooks();
                break;
            case 15:
                ((Callback1) this.target).invoke(value);
                break;
            case 20:
                FileManagerPresenter.notifyCallback((Callback) this.target, value);
                break;
            case 21:
                FileManagerPresenter.relayToCallback((Callback) this.target, value);
                break;
            case 23:
                ((FindOnWebLambda) this.target).invoke(value);
                break;
            case 24:
                ((FindOnWebLambda) this.target).invoke(value);
                break;
            case 26:
                ((FindOnWebLambda) this.target).invoke(value);
                break;
            default:
                ((FindOnWebLambda) this.target).invoke(value);
                break;
        }
    }

    /**
     * Marks each FileListItem whose file the library already knows and returns the same list,
     * changed in place; other item types pass through untouched. For example, with an enabled book
     * at /books/a.epub, a listed item whose normalized path is /books/a.epub gets inLibrary set to
     * true.
     */
    @Override
    public final Object apply(final Object value, final Object value2) {
        final var presenter = (BaseFileListPresenter) this.target;
        final var fileManagerListItems = (List) value;
        final var existingBooks = (List) value2;
        Intrinsics.checkNotNullParameter(fileManagerListItems, "fileManagerListItems");
        Intrinsics.checkNotNullParameter(existingBooks, "existingBooks");
        final var userSettings = presenter.userSettings;
        // An uninitialized userSettings raises an exception before any item is examined.
        if (userSettings == null) {
            Intrinsics.throwUninitializedProperty("userSettings");
            throw null;
        }
        final var matcher = new CallbackAdapter(userSettings);
        final var hashSet = new HashSet();
        for (final var bookInfo : (List<BookInfo>) existingBooks) {
            // Only enabled books with a non-empty path go into the set. The set holds paths as
            // stored, while the lookups below use the normalized item path.
            if (bookInfo.enabled) {
                final var filePath = bookInfo.filePath;
                Intrinsics.checkNotNullExpressionValue(filePath, "getFilePath(...)");
                if (filePath.length() > 0) {
                    final var s = bookInfo.filePath;
                    Intrinsics.checkNotNullExpressionValue(s, "getFilePath(...)");
                    hashSet.add((Object) s);
                }
            }
        }
        // Flag listed files that are already known to the library
        for (final var fileManagerListItem : (List<FileManagerListItem>) fileManagerListItems) {
            if (fileManagerListItem instanceof FileListItem) {
                final var fileName = (FileListItem) fileManagerListItem;
                final var path = fileName.path;
                // An item is flagged when either the path set or the settings-based matcher
                // recognizes it; flags already true are never cleared.
                if (!hashSet.contains((Object) FileHelper.normalizePath(path)) && !matcher.hasMatchingFile(path)) {
                    continue;
                }
                fileName.inLibrary = true;
            }
        }
        return fileManagerListItems;
    }

    /**
     * Kind 6 builds a BookInfoBuilder copy of a book together with its notes and bookmarks. Kinds
     * 16, 17, 18 and any other kind check that value is non-null and return what the target
     * callback produces from it.
     */
    @Override
    public final Object apply(final Object value) {
        switch (this.kind) {
            case 6:
                final var handler = (DelegatingHandler) this.target;
                final var existingBook = (BookInfo) value;
                final var builder = new BookInfoBuilder();
                // These defaults are then overwritten from existingBook field by field, so of them
                // only type = 1 survives into the result.
                builder.id = -1L;
                builder.title = "";
                builder.filePath = "";
                builder.authors = new ArrayList<>();
                builder.lastOpened = -1L;
                builder.readingProgress = 0;
                builder.pageCount = 0;
                builder.hidden = false;
                builder.local = true;
                builder.enabled = true;
                builder.selected = true;
                builder.tags = null;
                builder.series = null;
                builder.type = 1;
                builder.id = existingBook.id;
                builder.title = existingBook.title;
                builder.filePath = existingBook.filePath;
                // Authors go into a new ArrayList, so later edits to the builder's list leave the
                // source book's list alone.
                builder.authors = new ArrayList<>(existingBook.authors);
                builder.coverPath = existingBook.coverPath;
                builder.fileName = existingBook.fileName;
                builder.encoding = existingBook.encoding;
                builder.format = existingBook.format;
                builder.lastOpened = existingBook.lastOpened;
                builder.readingProgress = existingBook.readingProgress;
                builder.pageCount = existingBook.pageCount;
                builder.hidden = existingBook.hidden;
                builder.local = existingBook.local;
                final long cloudId = builder.cloudId = existingBook.cloudId;
                builder.rowId = existingBook.rowId;
                builder.readingStatus = existingBook.readingStatus;
                // local is recomputed from cloudId, overriding the value copied above: cloudId -1
                // gives true, and any other id, such as 42, gives false.
                builder.local = !(cloudId != -1L);
                builder.tags = existingBook.tags;
                builder.series = existingBook.series;
                builder.lastUpdated = existingBook.lastUpdated;
                builder.enabled = existingBook.enabled;
                builder.selected = existingBook.selected;
                builder.sortKey = existingBook.sortKey;
                builder.lastUpdateTime = existingBook.lastUpdateTime;
                final var queryHelper = ((BookRepository) handler.wrapped).bookQueryHelper;
                final long bookId = builder.id;
                // Both queries use the copied book id; type 2 rows become the bookmarks list and
                // type 1 rows the notes list.
                final List queryByType = ((BookDatabase) queryHelper.wrapped).queryByType(2, bookId, false);
                final long noteBookId = builder.id;
                builder.notes = ((BookDatabase) queryHelper.wrapped).queryByType(1, noteBookId, false);
                builder.bookmarks = queryByType;
                return builder;
            case 16:
                final var transform = (Transform) this.target;
                Intrinsics.checkNotNullParameter(value, "p0");
                return transform.invoke(value);
            case 17:
                final var mapper = (Callback1) this.target;
                Intrinsics.checkNotNullParameter(value, "p0");
                return mapper.invoke(value);
            case 18:
                final var mapper2 = (Callback1) this.target;
                Intrinsics.checkNotNullParameter(value, "p0");
                return mapper2.invoke(value);
            default:
                final var resultCallback = (FindOnWebLambda) this.target;
                Intrinsics.checkNotNullParameter(value, "p0");
                return resultCallback.invoke(value);
        }
    }

    /**
     * Kind 22 forwards the pick, 11 asks before removing a bookmark, and 19 toggles selection of
     * an item. Any other kind loads a folder's contents for the folder manager.
     */
    @Override
    public final void onAction(final int n, final Object o) {
        switch (this.kind) {
            case 22:
                ((FilePickerCallbacks) this.target).onItemPicked(n, (FileManagerListItem) o);
                break;
            case 11:
                final var bookmarkFragment = (BookmarkListFragment) this.target;
                final var bookmark = (Bookmark) o;
                // Nothing happens when the bookmark is null or the fragment has no
                // FragmentManager.
                if (bookmark != null) {
                    final long id = bookmark.getId();
                    final FragmentManager manager = bookmarkFragment.getFragmentManager();
                    if (manager != null) {
                        final var resources = bookmarkFragment.getResources();
                        final var string = resources.getString(R.string.msg_remove_bookmark_confirmation);
                        final var string2 = resources.getString(R.string.btnDelete);
                        final var string3 = resources.getString(R.string.btnCancel);
                        final BookmarkRemoveDialogListener bookmarkRemoveDialogListener = new BookmarkRemoveDialogListener(bookmarkFragment, id);
                        final var readerDialogFragment = new ReaderDialogFragment();
                        final var arguments = new Bundle();
                        // The confirmation listener, carrying the bookmark id, travels to the
                        // dialog inside its arguments bundle, which is why it is stored with
                        // putSerializable.
                        arguments.putSerializable("click_listener", bookmarkRemoveDialogListener);
                        arguments.putString("dialog_text", string);
                        arguments.putString("positive_button_text", string2);
                        arguments.putString("negative_button_text", string3);
                        readerDialogFragment.setArguments(arguments);
                        // The dialog's class name serves as the fragment tag.
                        readerDialogFragment.show(manager, ReaderDialogFragment.class.getName());
                    }
                }
                break;
            case 19:
                final var item = (FileManagerListItem) o;
                final var adapter = (FileListAdapter) this.target;
                adapter.toggleSelection(item.getPosition(), item.getPath());
                break;
            default:
                final var folderFragment = (FolderManagerFragment) this.target;
                final var folder = (FolderItem) o;
                final FolderManagerPresenter presenter = folderFragment.getPresenter();
                final String path = folder.path;
                // The cancelled flag is cleared and a FolderViewCommand is sent to the view before
                // the load starts.
                presenter.cancelled = false;
                presenter.applyToView(new FolderViewCommand(presenter, 5));
                final var interactor = presenter.getInteractor();
                final var builder = new StringBuilder("...");
                final boolean empty = TextHelper.isEmpty(path);
                String name = "";
                if (!empty) {
                    // The display path is three dots followed by the last path segment including
                    // its separator; for example, /sdcard/Books yields .../Books. When
                    // TextHelper.isEmpty reports the segment as empty, the whole path is used
                    // instead.
                    final int lastIndexOf = path.lastIndexOf(File.separator);
                    if (lastIndexOf >= 0) {
                        name = path.substring(lastIndexOf);
                    }
                    if (TextHelper.isEmpty(name)) {
                        name = path;
                    }
                }
                final String displayPath = builder.append(name).toString();
                final var repository = interactor.repository;
                // The folder query becomes a stream that passes through two mappers and is
                // flattened. It is then flat-mapped through a presenter mapper, with
                // DataStream.bufferSize used for both size arguments.
                final var folderQuery = new FolderQuery(repository, path, displayPath, 5);
                final var source = new CallableStream(folderQuery, 5);
                final var firstMapper = new StreamMapper(24);
                final var mapped = new MappedStream(source, 0, firstMapper);
                final var secondMapper = new StreamMapper(25);
                final var mapped2 = new MappedStream(mapped, 1, secondMapper);
                final DataStream stream = new FlatStream(mapped2, 3);
                final var folderMapper = new FolderPresenterMapper(presenter, 0);
                final var mapperAdapter = new MapperAdapter(folderMapper, 0);
                final int bufferSize = DataStream.bufferSize;
                final DataStream flatMapped = stream.flatMap(mapperAdapter, bufferSize, bufferSize);
                final var scheduler = SchedulerPool.io;
                // A missing io scheduler fails here with the message shown. Otherwise the work is
                // subscribed on that scheduler, observed on the main thread scheduler and
                // delivered to a PresenterSubscriber for the presenter.
                Preconditions.requireNonNull(scheduler, "scheduler is null");
                new SubscribeOnStream(flatMapped, scheduler, false).observeOn(MainThreadScheduler.get()).subscribe(new PresenterSubscriber(presenter));
                break;
        }
    }

    /**
     * The popup is dismissed before the chosen index is passed, unchanged, to the holder's
     * listener.
     */
    @Override
    public final void select(final int n) {
        final var holder = (PopupMenuHolder) this.target;
        ((PopupWindow) holder.popup).dismiss();
        ((MenuActionListener) holder.listener).select(n);
    }

    @Override
    public final void onItemClick(final View view, final Object o, final int n) {
        switch (this.kind) {
            case 7:
                final var fragment = (BookListFragment) this.target;
                final var item = (BookInfo) o;
                // The book list is closed only when the fragment is attached to an activity, and
                // that activity must implement ReaderHost.
                if (fragment.getActivity() != null) {
                    ((ReaderHost) fragment.getActivity()).closeBookList();
                }
                // Opening is posted to a Handler created on the calling thread's looper, so it
                // runs after the current click handling returns rather than inside it.
                new Handler().post(new BookOpenRunnable(fragment, item, 0));
                break;
            default:
                final var host = (BookPresenterHost) this.target;
                final var book = (BookInfo) o;
                // Host, view and item must be non-null. The view is otherwise unused, and the item
                // is handed to the host's itemListener.
                Intrinsics.checkNotNullParameter(host, "this$0");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(book, "item");
                host.itemListener.onItemSelected(book);
                break;
        }
    }

    @Override
    public final boolean onDragHandleTouch(final View view) {
        return ((BottomSheetDragHandleView) this.target).c();
    }

    @Override
    public final void onTouchExplorationStateChanged(final boolean enabled) {
        final var holder = (SearchPopupHolder) this.target;
        final var searchInput = holder.searchInput;
        // Accessibility importance changes only when the search input exists and reports input
        // type 0. The clear button gets 2 when touch exploration is on and 1 when it is off.
        if (searchInput != null && searchInput.getInputType() == 0) {
            final var clearButton = holder.clearButton;
            ViewAccessibility.setAccessibilityImportance(clearButton, enabled ? 2 : 1);
        }
    }

    /**
     * Kind 0 emits COMPLETED through the wrapped subscriber's emitter; any other kind purges
     * flagged rows from the book database.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final var subscriber = (DataSourceSubscriber) ((DelegatingHandler) this.target).wrapped;
                final var state = TaskState.COMPLETED;
                subscriber.emitter.emit(state);
                break;
            default:
                final DatabaseConnection database = (BookDatabase) this.target;
                if (database.open()) {
                    // Remove rows flagged with mark_as_deleted
                    try {
                        // A SQLException from building or running the delete is caught and
                        // ignored, so the method still goes on to close the database.
                        final var deleteQuery = ((ORMLiteHelper) database.helper).getDaoProvider().createDeleteQuery();
                        deleteQuery.builder.where().eq("mark_as_deleted", Boolean.TRUE);
                        deleteQuery.execute();
                    } catch (SQLException e) {
                    }
                }
                // close() runs whether or not open() succeeded or the delete failed.
                database.close();
                break;
        }
    }

    /**
     * Kind values that a method's switch does not list fall to that switch's default branch, which
     * fixes the type the target must have.
     */
    public OverflowMenuListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
