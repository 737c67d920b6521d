/*
 * Wraps one target object and exposes it through many unrelated interfaces, so each method is a
 * small adapter that casts target to the type it needs and works on it: stream reads and skips,
 * ORMLite record access, view and menu callbacks, cover loading, future completion and text
 * rendering of descriptors through a Wq. Which methods may be called depends on the constructor
 * used, because the cast in any other method fails. The kind code set at construction picks the
 * branch in get() and toString(), and kind 21 makes the descriptor visit methods build objects
 * from a KM target instead of appending text to a StringBuilder.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.R;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.views.reader.BookViewer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;

/**
 * Implements all these interfaces at once, so a caller reaches only the methods that fit the
 * object it passed in. Calling a method whose cast does not match the target's runtime type throws
 * ClassCastException.
 */
public class AdapterHolder
        implements
        zU,
        n40,
        dU,
        nU,
        YY,
        lh,
        DX,
        Em,
        un,
        Tp,
        a1,
        lw,
        Zv
{
    /**
     * Set exactly once by a constructor and never reassigned. Its runtime type decides which
     * methods of this instance can be used.
     */
    public final Object target;

    /**
     * Declared volatile, so a write made on one thread is seen by other threads without locking.
     */
    public static volatile AdapterHolder sharedInstance;

    /**
     * Fallback factory for the kind-1 constructor, used when the reflective lookup fails.
     */
    public static final Gu0 defaultPool = new Gu0(1);
    /**
     * Selects behaviour where one method serves several target types. get() switches on 9, 13 and
     * 28, toString() checks 17, and the descriptor visit methods check 21.
     */
    public final int kind;

    /**
     * Kind 21 makes N, O, U, V and W return new objects built from this KM. The other visit
     * methods return null for this kind.
     */
    public AdapterHolder(KM box)
    {
        kind = 21;
        HJ.l(box, "container");
        this.target = box;
    }

    /**
     * Generic constructor. The caller must pass a kind that matches the branch get() will take for
     * this target.
     */
    public AdapterHolder(Object o, int k)
    {
        kind = k;
        this.target = o;
    }

    public AdapterHolder(da publisher)
    {
        kind = 6;
        HJ.l(publisher, "IAsyncEventPublisher");
        this.target = publisher;
    }

    /**
     * Builds its own target from the kind alone. Kind 1 gives a composite factory, kind 2 gives an
     * S0 or R0 bound to this instance, and any other kind gives the HashSet read by snapshot().
     */
    public AdapterHolder(int k)
    {
        this.kind = k;
        switch (k)
        {
            case 1:
            {
                Iv0 descriptorFactory;
                try
                {
                    // Looked up by reflection so the class need not be present at run time. Any
                    // failure (missing class or method, access or invocation error) drops to
                    // defaultPool.
                    descriptorFactory = (Iv0) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance", null).invoke(null, null);
                }
                catch (Exception e)
                {
                    descriptorFactory = defaultPool;
                }
                // Gu0.b comes first in the array handed to xv0, and the found or fallback factory
                // comes second.
                Iv0[] factories = {Gu0.b, descriptorFactory};
                xv0 compositeFactory = new xv0(factories);
                Charset charset = dv0.a;
                this.target = compositeFactory;
                return;
            }
            case 2:
                // API level 26 or higher takes the S0 branch, and any older release gets R0.
                if (Build.VERSION.SDK_INT >= 26)
                {
                    this.target = new S0(this);
                } else
                {
                    this.target = new R0(this);
                }
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    /**
     * Calling getClass() on a null reference throws NullPointerException, so a null ContentInfo is
     * rejected here before it is stored.
     */
    public AdapterHolder(ContentInfo info)
    {
        kind = 17;
        info.getClass();
        this.target = info;
    }

    public Q0 u(int i)
    {
        return null;
    }

    /**
     * Both width and height come from the collapsed size, giving a square footprint.
     */
    @Override
    public ViewGroup.LayoutParams A()
    {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) target;
        return new ViewGroup.LayoutParams(fab.getCollapsedSize(), fab.getCollapsedSize());
    }

    /**
     * Holding the set's own lock, this returns a read-only view that is backed by the set rather
     * than a copy. Tasks added or removed later show through the returned set.
     */
    public Set snapshot()
    {
        HashSet mProcessingWaitTasks = (HashSet) target;
        synchronized (mProcessingWaitTasks)
        {
            return Collections.unmodifiableSet(mProcessingWaitTasks);
        }
    }

    /**
     * Handles one scale step on the BookViewer target. It updates the viewer, then the zoom
     * presenter and reader fragment, and for a small zoom-out at the end it restores the page
     * centre. Nothing happens before pageState exists.
     */
    public void onScale(float scaleFactor, ZoomPhase event)
    {
        BookViewer viewer = (BookViewer) target;

        if (viewer.pageState == null)
        {
            return;
        }

        // True only for BEGIN_SCALE. Every other phase leaves the page renderer as it is.
        boolean nextState = event == ZoomPhase.BEGIN_SCALE;

        int defaultValue = BookViewer.DEFAULT_VALUE;
        // These two calls run on every phase, before the begin-only rebuild check.
        viewer.isSpreadMode(true);
        viewer.canSwitchPage(true);

        // The renderer is rebuilt only at the start of a gesture, and only when isSpreadMode(true)
        // reports true.
        if (nextState && viewer.isSpreadMode(nextState))
        {
            viewer.rebuildPageRenderer(nextState);
        }

        // postInvalidate queues a redraw and may be called from any thread.
        viewer.postInvalidate();

        ScaleChangeListener viewerListener = viewer.scaleChangeListener;
        if (viewerListener != null)
        {
            Float scale = scaleFactor;
            ZoomPresenter presenter = (ZoomPresenter) ((cv) viewerListener).b;
            presenter.updateZoom(scale);
            // The zoom hint shows a whole percent. For example, 1.25 becomes round(125.0) = 125.
            // The hint is shown only for a positive scale, a non-null context, a phase other than
            // END_SCALE_AFTER_NONE, and when both the value view and the hint exist.
            if (scaleFactor > 0.0f)
            {
                Context context = presenter.context;
                if (context != null && event != ZoomPhase.END_SCALE_AFTER_NONE)
                {
                    String zoomText = context.getResources()
                            .getString(R.string.tvPdfZoomValue, Integer.valueOf(Math.round(100.0f * scaleFactor)));
                    TextView zoomValueView = presenter.zoomValueView;
                    if (zoomValueView != null && presenter.zoomHint != null)
                    {
                        zoomValueView.setText(zoomText);
                        presenter.zoomHint.setVisible(true);
                    }
                }
            }
            // The observer and fragment are told of every scale whenever a listener is set, even
            // when the hint text was skipped.
            presenter.zoomObserver.onZoomChanged(scale);
            ReaderFragment readerFragment = presenter.readerFragment;
            if (readerFragment != null)
            {
                readerFragment.onZoomChanged(scaleFactor);
            }
        }

        // Only a zoom-out that ends just above 1.0 restores the centre. For example, 1.05
        // qualifies, while 1.0 and 1.2 do not.
        if (event == ZoomPhase.END_SCALE_AFTER_OUT
                && scaleFactor > 1.0f && scaleFactor <= 1.1f)
        {
            Objects.toString(event);
            PageController pageController = viewer.pageController;
            // The centre is restored only for a ScalablePageController with a loaded book and a
            // saved zoom state.
            if (pageController != null && viewer.book != null
                    && pageController instanceof ScalablePageController)
            {
                ZoomState zoomState = viewer.zoomState;
                if (zoomState != null)
                {
                    ((ScalablePageController) pageController).restoreCenter(zoomState.getCenterPoint());
                }
            }
        }
    }

    /**
     * ORMLite's queryForId returns null when no row has this id.
     */
    public SyncDBRecord findRecordById(Long id) throws SQLException
    {
        return ((Dao<SyncDBRecord, Long>) target).queryForId(id);
    }

    public boolean D(int requestCode, int resultCode, Bundle extras)
    {
        return false;
    }

    @Override
    public void h(W80 taskResult)
    {
        // On success, the result's b value completes the future. Otherwise the whole result is
        // wrapped in uB and passed on as the failure.
        CompletableFuture taskCompletionSource = (CompletableFuture) target;
        if (taskResult.a.isSuccessful())
        {
            e.t((gl) taskCompletionSource, taskResult.b);
        } else
        {
            e.s((gl) taskCompletionSource, new uB(taskResult));
        }
    }

    @Override
    public void l(bh call, Throwable t)
    {
        // Hands the throwable, together with the future, to e.x.
        CompletableFuture continuation = (CompletableFuture) target;
        e.x(continuation, t);
    }

    /**
     * Keeps reading until byteCount bytes arrive or the stream ends. Each read lands at offset
     * byteCount - remaining, so data must hold at least byteCount bytes. For example, with
     * byteCount 10, reads of 6 then 4 return 10, while 6 then -1 returns 6. A zero or negative
     * byteCount returns 0.
     */
    public int readFully(int byteCount, byte[] data) throws IOException
    {
        int remaining = byteCount;
        while (remaining > 0)
        {
            int count = ((InputStream) target).read(data, byteCount - remaining, remaining);
            if (count == -1)
            {
                break;
            }
            remaining -= count;
        }
        return byteCount - remaining;
    }

    @Override
    public void v(fU item)
    {

    }

    /**
     * Clears the deleted flag and sets the creation time, then writes through updateRecord. The
     * row is therefore saved with Dao.update keyed on the record's id, and also gets a fresh
     * lastUpdate. createRecord is the path that calls Dao.create.
     */
    public int insertRecord(SyncDBRecord record) throws SQLException
    {
        record.setDeleted(false);
        record.setCreationDate(System.currentTimeMillis());
        return updateRecord(record);
    }

    /**
     * The list c holds (listener, ks0) pairs and is guarded by its own lock. A listener equal to
     * one already listed is logged and ignored, so each listener is wrapped at most once.
     */
    public void registerListener(vw0 listener)
    {
        ms0 appMeasurementSdk = (ms0) target;
        Objects.requireNonNull(appMeasurementSdk);

        ks0 eventInterceptor;
        synchronized (appMeasurementSdk.c)
        {
            for (int i = 0; i < appMeasurementSdk.c.size(); i++)
            {
                if (listener.equals(((Pair) appMeasurementSdk.c.get(i)).first))
                {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }
            eventInterceptor = new ks0(listener);
            appMeasurementSdk.c.add(new Pair(listener, eventInterceptor));
        }

        // Registration happens outside the lock. A missing f, or any of the caught exceptions,
        // sends the same ks0 to the fallback posted through c(...).
        if (appMeasurementSdk.f != null)
        {
            try
            {
                appMeasurementSdk.f.registerOnMeasurementEventListener(eventInterceptor);
                return;
            }
            catch (RemoteException ignored)
            {

            }
            catch (BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException ignored)
            {

            }

            Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
        }

        appMeasurementSdk.c(new ss0(appMeasurementSdk, eventInterceptor, 1));
    }

    /**
     * Stamps lastUpdate and writes all columns by id. ORMLite returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    public int updateRecord(SyncDBRecord record) throws SQLException
    {
        record.setLastUpdate(System.currentTimeMillis());
        return ((Dao<SyncDBRecord, Long>) target).update(record);
    }

    /**
     * Returns a fresh update builder inside a new DelegatingHandler of kind 29.
     */
    public DelegatingHandler newUpdateBuilder()
    {
        final UpdateBuilder<SyncDBRecord, Long> builder = ((Dao<SyncDBRecord, Long>) target).updateBuilder();
        DelegatingHandler handler = new DelegatingHandler(29);
        handler.delegate = builder;
        return handler;
    }

    /**
     * Returns false without acting unless DrawerLayout.o accepts the view. Otherwise it calls c on
     * the drawer and reports true, except when j(drawerView) returns 2.
     */
    @Override
    public boolean j(View drawerView)
    {
        final DrawerLayout drawerLayout = (DrawerLayout) target;
        if (!DrawerLayout.o(drawerView))
        {
            return false;
        }
        if (drawerLayout.j(drawerView) != 2)
        {
            drawerLayout.c(drawerView);
            return true;
        }
        return false;
    }

    @Override
    public boolean k(fU menu, MenuItem item)
    {
        int ignored = BottomNavigationView.g;
        final BottomNavigationView bottomNavigationView = (BottomNavigationView) target;
        Mf listener = bottomNavigationView.f;
        return listener != null && !listener.onNavigationItemSelected(item);
    }

    /**
     * Stores the insets only when the layout fits system windows, and null otherwise. It requests
     * a relayout only when the stored value changes, then returns the result of insets.a.c().
     */
    @Override
    public yp0 s(View v, yp0 insets)
    {
        final CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) target;
        WeakHashMap viewProperties = xn0.a;
        yp0 newInsets = ctl.getFitsSystemWindows() ? insets : null;
        if (!Objects.equals(ctl.w, newInsets)) {
            ctl.w = newInsets;
            ctl.requestLayout();
        }
        return insets.a.c();
    }

    /**
     * Wraps a fresh update builder in an o90 of kind 25.
     */
    public o90 newUpdateWrapper()
    {
        return new o90(((Dao<SyncDBRecord, Long>) target).updateBuilder(), 25);
    }

    /**
     * Marks the row deleted and stamps last_update in one UPDATE, leaving the row in place. The
     * return value is the number of rows changed, which is 0 for an unknown id.
     */
    public int markDeleted(Long id) throws SQLException
    {
        UpdateBuilder<SyncDBRecord, Long> builder = ((Dao<SyncDBRecord, Long>) target).updateBuilder();
        builder.updateColumnValue("last_update", System.currentTimeMillis())
                .updateColumnValue("deleted", true).where().idEq(id);
        return builder.update();
    }

    /**
     * Posts a delayed Wh for the menu's entry in the popup's list i, paired with the entry after
     * it. That partner is null when the menu is last.
     */
    @Override
    public void n(fU menu, oU item)
    {
        Yh popupMenu;
        Xh nextMenuItemPopupWrapperItem = null;
        Wh menuItemPopupWrapperRunnable;

        popupMenu = (Yh) target;
        // A null token removes every pending callback and message on handler g, not only those for
        // this menu.
        popupMenu.g.removeCallbacksAndMessages(null);
        for (int i = 0, count = popupMenu.i.size(); i < count; i++)
        {
            if (menu == ((Xh) popupMenu.i.get(i)).b) {
                int nextIndex = i + 1;

                if (nextIndex < popupMenu.i.size())
                {
                    nextMenuItemPopupWrapperItem = (Xh) popupMenu.i.get(nextIndex);
                }
                menuItemPopupWrapperRunnable = new Wh(this, nextMenuItemPopupWrapperItem, item, menu, 0);
                // The Wh runs 200 ms later on the uptime clock. For example, at uptime 5000 it is
                // scheduled for 5200.
                long uptimeMillis = SystemClock.uptimeMillis() + 200;
                // The menu is used as the token, which lets m() cancel just this menu's post. If
                // the menu is not in the list, nothing is posted, although earlier posts were
                // already cleared.
                popupMenu.g.postAtTime(menuItemPopupWrapperRunnable, menu, uptimeMillis);
                return;
            }
        }
    }

    @Override
    public void m(fU menu, oU item)
    {
        Yh popupMenu = (Yh) target;
        // Cancels only callbacks posted with this menu as token, such as the delayed Wh from n().
        popupMenu.g.removeCallbacksAndMessages(menu);
    }

    public Q0 y(int i)
    {
        return null;
    }

    @Override
    public int getFlags()
    {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public int f()
    {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public ClipData c()
    {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int g()
    {
        // g() and z() both report the collapsed size.
        return ((ExtendedFloatingActionButton) target).getCollapsedSize();
    }

    @Override
    public int z()
    {
        return ((ExtendedFloatingActionButton) target).getCollapsedSize();
    }

    /**
     * Kinds 9 and 28 return the b field of the wrapped holder after passing it to wb0.e. Kind 13
     * returns a new l00. Every other kind requires an ov0 target and returns a new Cx.
     */
    @Override
    public Object get() {
        switch (kind) {
            case 9: {
                Ge value = (Ge) ((o90) target).b;
                wb0.e(value);
                return value;
            }
            case 13: {
                ((Ru0) target).getClass();
                return new l00();
            }
            case 28: {
                yw value = (yw) ((cv) target).b;
                wb0.e(value);
                return value;
            }
            default: {
                ((ov0) target).getClass();
                return new Cx();
            }
        }
    }

    @Override
    public Object t() {
        final Constructor constructor = (Constructor) target;
        try {
            // A null argument array is treated by reflection as no arguments, so this calls the
            // no-arg constructor.
            return constructor.newInstance(null);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e2) {
            // The cause thrown inside the constructor is unwrapped, so it appears directly as the
            // RuntimeException's cause.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e2.getTargetException());
        } catch (IllegalAccessException e3) {
            // Becomes an AssertionError, because an inaccessible constructor here is treated as a
            // state that cannot occur.
            throw new AssertionError(e3);
        }
    }

    @Override
    public int q() throws IOException {
        // Returns one byte as 0 to 255, or -1 at end of stream.
        return ((InputStream) this.target).read();
    }

    /**
     * Skips up to toSkip bytes and returns how many were actually passed. A negative request
     * returns 0.
     */
    @Override
    public long b(long toSkip) throws IOException {
        if (toSkip < 0) {
            return 0L;
        }
        long remain = toSkip;
        while (remain > 0) {
            final InputStream stream = (InputStream) this.target;
            long x = stream.skip(remain);
            // skip() may return 0 without being at the end. A one-byte read then tells end of
            // stream apart from a stall, and a successful read counts as one skipped byte. For
            // example, a request of 10 where skip gives 4, then 0, then a read succeeds, leaves 5
            // remaining.
            if (x > 0) {
                remain -= x;
            } else if (stream.read() == -1) {
                break;
            } else {
                remain--;
            }
        }
        return toSkip - remain;
    }

    @Override
    public int o() throws IOException {
        final InputStream stream = (InputStream) this.target;
        // Reads two bytes in big-endian order. For example, 0x12 then 0x34 gives 0x1234 = 4660. A
        // -1 from read masks to 255, so that byte becomes 0xFF.
        int first = stream.read();
        int second = stream.read();
        return ((first & 255) << 8) | (second & 255);
    }

    /**
     * Loads a book cover into the ImageView target. The source is chosen in order: coverUri, then
     * a non-empty cover path, then a default drawable picked by isPdf.
     */
    public void loadCover(BookInfo book) {
        final ImageView imageView = (ImageView) target;
        if (imageView == null) {
            return;
        }
        final Context context = imageView.getContext();
        if (context == null)
        {
            return;
        }
        k80 requestBuilderOfDrawable;
        String path;
        if (book.coverUri != null) {
            requestBuilderOfDrawable = AD.c(context).e(context).c(book.coverUri);
            path = book.coverUri.getPath();
        } else if (!TextUtils.isEmpty(book.getCoverPath())) {
            requestBuilderOfDrawable = AD.c(context).e(context).d(book.getCoverPath());
            path = book.getCoverPath();
        } else {
            boolean isPdf = book.isPdf;
            r80 requestManager = AD.c(context).e(context);
            Integer coverResource = isPdf ? R.drawable.cover_page_default_pdf : R.drawable.cover_page_default;
            requestBuilderOfDrawable = new k80(requestManager.a, requestManager, Drawable.class, requestManager.b)
                    .x(coverResource);
            // These literal strings only serve as keys in the content description, so they differ
            // between the PDF and non-PDF defaults.
            path = isPdf ? "R.drawable.cover_page_default_pdf" : "R.drawable.cover_page_default";
        }
        // The content description holds the cover source, so an unchanged cover is not loaded again
        if (!imageView.getContentDescription().toString().equals(path)) {
            imageView.setContentDescription(path);
            // The request gets the two base options plus a transform of us.c with ai. v(...) then
            // targets the view through zd.
            final sc baseRequestOptions = (v80) ((v80) new v80().i()).e();
            final k80 croppedRequest = requestBuilderOfDrawable.a(baseRequestOptions.p(us.c, new ai()));
            croppedRequest.v(new zd(1, imageView), croppedRequest, Lv.a);
            imageView.setContentDescription(path);
        }
    }

    /**
     * An empty list yields an empty map, and null books are skipped. The lock covers clearing
     * foundPaths, the scan that refills it and the copy of its result. The scan starts at the
     * external storage root, filtered by the requested file paths.
     */
    public BookPathMap collectEntries(List<BookInfo> books)
    {
        // An empty BookPathMap is returned unchanged when the list is empty.
        BookPathMap resultBooks = new BookPathMap();
        if (books.size() > 0)
        {
            dj bookRequests = new dj(1);
            for (BookInfo book : books)
            {
                if (book != null)
                {
                    // Each non-null book becomes a request carrying its id, file size and file
                    // path, and f() runs after every add.
                    BookRequest bookRequest = new BookRequest(book.id, book.fileSize, book.getFilePath());
                    ((ArrayList) bookRequests.c).add(bookRequest);
                    bookRequests.f();
                }
            }
            ((ArrayList) bookRequests.c).size();

            BookDataSource bookDataSource = (BookDataSource) target;
            HashMap dataSet;
            synchronized (bookDataSource) {
                bookDataSource.foundPaths.clear();
                File directory = Environment.getExternalStorageDirectory();
                ArrayList<String> bookLinks = new ArrayList<>();
                for (BookRequest br : ((ArrayList<BookRequest>) bookRequests.c)) {
                    bookLinks.add(br.filePath);
                }

                bookDataSource.scan(directory, new BookLinkFilter(bookLinks), bookRequests);
                // Copied while still locked, so the loop below is unaffected by a later scan that
                // clears foundPaths.
                dataSet = new HashMap(bookDataSource.foundPaths);
            }
            // foundPaths maps each request to a found path, and the result is turned around to map
            // path to id. For example, {request for book 7 → "/a.pdf"} gives {"/a.pdf" → 7}. Two
            // requests found at the same path keep whichever comes later in iteration.
            for (BookRequest key : (Set<BookRequest>) dataSet.keySet()) {
                resultBooks.put((String) dataSet.get(key), key.id);
            }
        }
        return resultBooks;
    }

    @Override
    public Object i()
    {
        // Builds an Ap from the holder's b and c fields.
        t9 holder = (t9) target;
        return new Ap((iE) holder.b, (ys) holder.c);
    }

    @Override
    public boolean r(fU item)
    {
        final androidx.appcompat.widget.b popupEntrySpinner = (androidx.appcompat.widget.b) target;
        // The spinner's own menu c is never forwarded. For any other item, y is set from A.a and
        // the item is forwarded to listener e, with false returned when no listener exists.
        if (item == popupEntrySpinner.c) {
            return false;
        }
        popupEntrySpinner.y = ((wg0) item).A.a;
        zU listener = popupEntrySpinner.e;
        return listener != null ? listener.r(item) : false;
    }

    @Override
    public void d(fU menu, boolean allMenusAreClosing)
    {
        final zU listener;
        // For a wg0, c(false) runs on its z.k() before the close is passed on to listener e.
        if (menu instanceof wg0) {
            ((wg0) menu).z.k().c(false);
        }
        listener = ((androidx.appcompat.widget.b) this.target).e;
        if (listener != null) {
            listener.d(menu, allMenusAreClosing);
        }
    }

    /**
     * Kind 21 delegates to O, which builds an NM. Otherwise it appends constructor text to the
     * StringBuilder passed as o and returns ml0.a.
     */
    public Object N(vm constructor, Object o)
    {
        if (kind == 21) {
            return O(constructor, o);
        }

        StringBuilder builder = (StringBuilder) o;
        HJ.l(constructor, "constructorDescriptor");
        Wq renderer = (Wq) target;
        renderer.getClass();
        renderer.y(builder, constructor, null);

        ar options = renderer.a;
        zN[] properties = ar.X;
        boolean modifiersIncluded;
        // Visibility is written when option 13 is set, or when the owner's modality is not SEALED.
        // modifiersIncluded records what g0 reports.
        if ((Boolean) options.o.a(properties[13], options) || constructor.O().h() != dV.SEALED) {
            gr visibility = ((zC) constructor).c();
            HJ.k(visibility, "getVisibility(...)");
            modifiersIncluded = renderer.g0(visibility, builder);
        } else {
            modifiersIncluded = false;
        }

        renderer.I(constructor, builder);

        // The word constructor is written when option 40 is set, when N() is false, or when
        // modifiers were already written.
        boolean writeConstructorWord = (Boolean) options.P.a(properties[40], options)
                || !constructor.N() || modifiersIncluded;

        if (writeConstructorWord) {
            builder.append(renderer.H("constructor"));
        }

        Zj containingDeclaration = constructor.q();
        HJ.k(containingDeclaration, "getContainingDeclaration(...)");

        // With option 25, the owner's name and type parameters follow, separated by a space only
        // when the word constructor was written.
        if ((Boolean) options.A.a(properties[25], options)) {
            if (writeConstructorWord)
                builder.append(" ");
            renderer.O(containingDeclaration, builder, true);
            renderer.c0(builder, ((zC) constructor).u(), false);
        }

        zC function = (zC) constructor;
        List valueParameters = function.G0();
        HJ.k(valueParameters, "getValueParameters(...)");
        renderer.f0((Collection) valueParameters, constructor.X(), builder);

        // With option 15, a constructor whose N() is false and whose owner is an Fj gets ":
        // this(...)". The list holds the s0() parameters where h1() is false and j is null. If
        // that list is empty, nothing is appended.
        if ((Boolean) options.q.a(properties[15], options) && !constructor.N() && (containingDeclaration instanceof Fj)) {
            Bj primaryConstructor = ((Fj) containingDeclaration).s0();
            if (primaryConstructor != null) {
                List primaryParameters = ((zC) primaryConstructor).G0();
                HJ.k(primaryParameters, "getValueParameters(...)");

                ArrayList parametersWithoutDefaults = new ArrayList<>();
                for (Object parameter : (Iterable) primaryParameters) {
                    xm0 valueParameter = (xm0) parameter;
                    if (!valueParameter.h1() && valueParameter.j == null) {
                        parametersWithoutDefaults.add(parameter);
                    }
                }

                if (!parametersWithoutDefaults.isEmpty()) {
                    builder.append(" : ");
                    builder.append(renderer.H("this"));
                    builder.append(Hk.B0(parametersWithoutDefaults, ", ", "(", ")", t0.r, 24));
                }
            }
        }

        // Option 25 is checked a second time here so that h0 output comes after the parameter
        // list.
        if ((Boolean) options.A.a(ar.X[25], options)) {
            renderer.h0(builder, function.u());
        }
        return ml0.a;
    }

    public Object Q(pV module, Object o)
    {
        // Q, S, R, X, Z, Y, a0 and M return null for kind 21. Only N, O, U, V and W produce
        // objects in that mode.
        if (kind == 21) {
            return null;
        }
        StringBuilder builder = (StringBuilder) o;
        HJ.l(module, "descriptor");
        ((Wq) target).O(module, builder, true);
        return ml0.a;
    }

    public Object S(B00 descriptor, Object o)
    {
        if (kind == 21) {
            return null;
        }
        StringBuilder builder = (StringBuilder) o;
        HJ.l(descriptor, "descriptor");
        final Wq renderer = (Wq) target;
        renderer.getClass();
        AP packageView = (AP) descriptor;
        // Appends the package name after the word package. When a.i() is true, it adds " in
        // context of " and then c.
        renderer.S(packageView.d, "package", builder);
        if (renderer.a.i()) {
            renderer.O(packageView.c, builder.append(" in context of "), false);
        }
        return ml0.a;
    }

    public Object R(v00 descriptor, Object o) {
        if (kind == 21) {
            return null;
        }
        StringBuilder builder = (StringBuilder) o;
        HJ.l(descriptor, "descriptor");
        Wq renderer = (Wq) target;
        renderer.getClass();
        w00 fragment = (w00) descriptor;
        // Same shape as S, using the word package-fragment and " in " before the q_2() owner.
        renderer.S(fragment.e, "package-fragment", builder);

        if (renderer.a.i())
        {
            renderer.O(fragment.q_2(), builder.append(" in "), false);
        }
        return ml0.a;
    }

    /**
     * Kind 21 treats the getter as a function and builds an object through O. Otherwise it writes
     * accessor text.
     */
    public Object V(V20 getter, Object o)
    {
        if (kind == 21)
        {
            return O(getter, o);
        }
        StringBuilder builder = (StringBuilder) o;
        HJ.l(getter, "descriptor");
        this.renderAccessor(getter, builder, "getter");
        return ml0.a;
    }

    public Object W(Y20 setter, Object o)
    {
        if (this.kind == 21)
            return O(setter, o);
        StringBuilder builder = (StringBuilder) o;
        HJ.l(setter, "descriptor");
        this.renderAccessor(setter, builder, "setter");
        return ml0.a;
    }

    public Object X(UO receiver, Object o) {
        if (kind == 21) {
            return null;
        }
        final StringBuilder stringBuilder = (StringBuilder) o;
        HJ.l(receiver, "descriptor");
        stringBuilder.append(receiver.getName());
        return ml0.a;
    }

    /**
     * The ordinal of option 32 picks the form. 0 writes J output, then "getter for " or "setter
     * for ", then the property from Wq.n. 1 writes the accessor as a full function. Any other
     * ordinal writes nothing.
     */
    public void renderAccessor(P20 accessor, StringBuilder builder, String accessorName) {
        final Wq renderer = (Wq) target;
        final ar options = renderer.a;
        int ordinal = ((R20) options.H.a(ar.X[32], options)).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                renderFunction(accessor, builder);
            }
        } else {
            renderer.J(accessor, builder);
            builder.append(accessorName + " for ");
            final S20 property = ((Q20) accessor).g1();
            HJ.k(property, "getCorrespondingProperty(...)");
            Wq.n(renderer, property, builder);
        }
    }

    public Object Z(wk0 typeParameter, Object o) {
        if (kind == 21) {
            return null;
        }

        StringBuilder builder = (StringBuilder) o;
        HJ.l(typeParameter, "descriptor");
        ((Wq) target).a0(typeParameter, builder, true);
        return ml0.a;
    }

    public Object Y(Sj0 typeAlias, Object o)
    {
        if (this.kind == 21) {
            return null;
        }
        StringBuilder builder = (StringBuilder) o;
        HJ.l(typeAlias, "descriptor");
        Wq renderer = (Wq) target;

        renderer.getClass();
        // Writes, in order: y, visibility, J, the word typealias, name, type parameters, z, then "
        // = " and the rendered i1() type.
        renderer.y(builder, typeAlias, null);

        Ir descriptor = (Ir) typeAlias;
        gr visibility = descriptor.f;
        HJ.k(visibility, "getVisibility(...)");
        renderer.g0(visibility, builder);
        renderer.J(typeAlias, builder);

        builder.append(renderer.H("typealias"));
        builder.append(" ");
        renderer.O(typeAlias, builder, true);

        renderer.c0(builder, descriptor.t(), false);
        renderer.z(typeAlias, builder);

        builder.append(" = ").append(renderer.X(((Ir) typeAlias).i1()));
        return ml0.a;
    }

    public Object a0(xm0 descriptor, Object resultNode) {
        if (kind == 21) {
            return null;
        }

        StringBuilder builder = (StringBuilder) resultNode;
        HJ.l(descriptor, "descriptor");
        ((Wq) target).e0(descriptor, true, builder, true);
        return ml0.a;
    }

    /**
     * Both timestamps share one clock reading, and each call assigns a new random UUID. Dao.create
     * returns the number of rows inserted.
     */
    public int createRecord(SyncDBRecord record) throws SQLException
    {
        final long currentTime = System.currentTimeMillis();
        record.setCreationDate(currentTime);
        record.setLastUpdate(currentTime);
        record.setUuid(UUID.randomUUID().toString());
        return ((Dao<SyncDBRecord, Long>) target).create(record);
    }

    /**
     * Appends class-like text in stages: a header with y, context receivers, visibility, modality,
     * modifiers and keyword, skipped when r() is true; then the name; then, except for enum
     * entries, type parameters, the primary constructor, supertypes and h0.
     */
    public Object M(Fj descriptor, Object o) {
        if (kind == 21) {
            return null;
        }

        StringBuilder builder = (StringBuilder) o;
        HJ.l(descriptor, "descriptor");
        Wq renderer = (Wq) target;

        renderer.getClass();
        boolean isEnumEntry = descriptor.i() == Nj.ENUM_ENTRY;

        if (!renderer.r()) {
            renderer.y(builder, descriptor, null);

            List contextReceivers = descriptor.D0();
            HJ.k(contextReceivers, "getContextReceivers(...)");
            renderer.B(builder, contextReceivers);
            // Enum entries never get a visibility word.
            if (!isEnumEntry)
            {
                gr visibility = descriptor.c();
                HJ.k(visibility, "getVisibility(...)");
                renderer.g0(visibility, builder);
            }

            // Modality is left out for an INTERFACE that is ABSTRACT, and for a FINAL class whose
            // i().a() is true.
            if ((descriptor.i() != Nj.INTERFACE || descriptor.h() != dV.ABSTRACT) &&
                    (!descriptor.i().a() || descriptor.h() != dV.FINAL)) {
                dV modality = descriptor.h();
                HJ.k(modality, "getModality(...)");
                renderer.K(modality, builder, Wq.v(descriptor));
            }

            renderer.J(descriptor, builder);
            // Each modifier word needs both the q() flag and the matching descriptor check. For
            // example, "data" needs Xq.DATA in q() and K0() true.
            renderer.M(builder, renderer.q().contains(Xq.INNER) && descriptor.g0(), "inner");
            renderer.M(builder, renderer.q().contains(Xq.DATA) && descriptor.K0(), "data");
            renderer.M(builder, renderer.q().contains(Xq.INLINE) && descriptor.o(), "inline");
            renderer.M(builder, renderer.q().contains(Xq.VALUE) && descriptor.e0(), "value");
            renderer.M(builder, renderer.q().contains(Xq.FUN) && descriptor.R(), "fun");

            String classWord;

            if (descriptor instanceof Sj0) {
                classWord = "typealias";
            }
            else if (descriptor.I()) {
                classWord = "companion object";
            }
            else {
                switch (descriptor.i().ordinal()) {
                    case 0: {
                        classWord = "class";
                        break;
                    }

                    case 1: {
                        classWord = "interface";
                        break;
                    }

                    case 2: {
                        classWord = "enum class";
                        break;
                    }

                    case 3: {
                        classWord = "enum entry";
                        break;
                    }

                    case 4: {
                        classWord = "annotation class";
                        break;
                    }

                    case 5: {
                        classWord = "object";
                        break;
                    }

                    default:
                        // Only ordinals 0 to 5 have a keyword, and any other ordinal throws uB(0).
                        throw new uB(0);
                }
            }

            builder.append(renderer.H(classWord));
        }

        boolean isCompanionObject = cr.l(descriptor);
        ar options = renderer.a;

        if (!isCompanionObject) {
            if (!renderer.r()) {
                Wq.W(builder);
            }
            renderer.O(descriptor, builder, true);
        }
        else
        {
            // With option 31, it writes "companion object" (only when r() is true), a space, and
            // then "of " with the owner's name when an owner exists.
            if ((Boolean) options.G.a(ar.X[31], options)) {
                if (renderer.r()) {
                    builder.append("companion object");
                }

                Wq.W(builder);
                qp companionOwner = descriptor.q_2();

                if (companionOwner != null) {
                    builder.append("of ");
                    bW name = companionOwner.getName();
                    HJ.k(name, "getName(...)");
                    builder.append(renderer.N(name, false));
                }
            }

            // The name is added when u() is true, or when it differs from ef0.b.
            if (renderer.u() || !HJ.d(descriptor.getName(), ef0.b)) {
                if (!renderer.r()) {
                    Wq.W(builder);
                }
                bW name2 = descriptor.getName();
                HJ.k(name2, "getName(...)");
                builder.append(renderer.N(name2, true));
            }
        }

        // Enum entries end after the name.
        if (isEnumEntry) {
            return ml0.a;
        }

        List typeParameters = descriptor.t();
        HJ.k(typeParameters, "getDeclaredTypeParameters(...)");
        renderer.c0(builder, typeParameters, false);
        renderer.z(descriptor, builder);

        // With option 7, types whose i().a() is false get their s0() constructor rendered inline,
        // with the word constructor always written.
        if (!descriptor.i().a() && (Boolean) options.i.a(ar.X[7], options)) {
            gh constructorDescriptor = descriptor.s0();
            if (constructorDescriptor != null) {
                builder.append(" ");
                renderer.y(builder, constructorDescriptor, null);
                zC primaryConstructor = (zC) constructorDescriptor;
                gr visibility2 = primaryConstructor.c();
                HJ.k(visibility2, "getVisibility(...)");
                renderer.g0(visibility2, builder);
                builder.append(renderer.H("constructor"));
                List valueParameters = primaryConstructor.G0();
                HJ.k(valueParameters, "getValueParameters(...)");
                renderer.f0((Collection) valueParameters, constructorDescriptor.X(), builder);
            }
        }

        if (!(Boolean) options.x.a(ar.X[22], options) && !iO.E(descriptor.j())) {
            Collection supertypes = descriptor.G().d();
            HJ.k(supertypes, "getSupertypes(...)");

            if (!supertypes.isEmpty()) {
                // Supertypes are listed unless option 22 is set or iO.E accepts j(). A single
                // supertype that iO.x accepts is left out.
                if (supertypes.size() != 1
                        || !iO.x((sO) supertypes.iterator().next())) {
                    Wq.W(builder);
                    builder.append(": ");
                    Hk.A0((Iterable) supertypes, builder, ", ", null, null, new Vq(renderer, 1), 60);
                }
            }
        }

        renderer.h0(builder, typeParameters);
        return ml0.a;
    }

    /**
     * Kind 21 returns a new NM built from the KM target and the descriptor. Every other kind
     * appends function text and returns ml0.a.
     */
    public Object O(xC descriptor, Object resultNode)
    {
        if (kind == 21)
        {
            HJ.l(descriptor, "descriptor");
            return new NM((KM) target, descriptor);
        }
        renderFunction(descriptor, (StringBuilder) resultNode);
        return ml0.a;
    }

    /**
     * When r() is true, every modifier, the word fun and the type parameters are skipped, leaving
     * name, parameters and return type. When option 5 is true, only the modifiers are skipped.
     */
    public void renderFunction(xC descriptor, StringBuilder resultNode)
    {
        HJ.l(descriptor, "descriptor");
        Wq renderer = (Wq) target;

        boolean debugMode = renderer.r();
        ar options = renderer.a;

        if (!debugMode) {
            if (!(Boolean) options.g.a(ar.X[5], options)) {
                renderer.y(resultNode, descriptor, null);
                List contextReceiverParameters = descriptor.a0();
                HJ.k(contextReceiverParameters, "getContextReceiverParameters(...)");
                renderer.B(resultNode, contextReceiverParameters);

                gr visibility = descriptor.c();
                HJ.k(visibility, "getVisibility(...)");
                renderer.g0(visibility, resultNode);

                renderer.L(descriptor, resultNode);

                if ((Boolean) options.S.a(ar.X[43], options)) {
                    renderer.J(descriptor, resultNode);
                }

                renderer.R(descriptor, resultNode);

                if ((Boolean) options.S.a(ar.X[43], options)) {
                    // Operator and infix are shown only when no overridden function already has them,
                    // unless the option forces it
                    boolean isOperator = false;
                    if (descriptor.o0()) {
                        Collection overridden = descriptor.s();
                        HJ.k(overridden, "getOverriddenDescriptors(...)");
                        boolean overridesOperator = false;
                        for (Object overriddenFunction : overridden) {
                            if (((xC) overriddenFunction).o0()) {
                                overridesOperator = true;
                                break;
                            }
                        }
                        isOperator = !overridesOperator || (Boolean) options.O.a(ar.X[39], options);
                    }

                    boolean isInfix = false;
                    if (descriptor.H0()) {
                        Collection overridden = descriptor.s();
                        HJ.k(overridden, "getOverriddenDescriptors(...)");
                        boolean overridesInfix = false;
                        for (Object overriddenFunction : overridden) {
                            if (((xC) overriddenFunction).H0()) {
                                overridesInfix = true;
                                break;
                            }
                        }
                        isInfix = !overridesInfix || (Boolean) options.O.a(ar.X[39], options);
                    }

                    // With option 43, the order is tailrec, suspend, inline, infix, operator.
                    // Without it, only suspend is written.
                    renderer.M(resultNode, descriptor.n0(), "tailrec");
                    renderer.M(resultNode, descriptor.n(), "suspend");
                    renderer.M(resultNode, descriptor.o(), "inline");
                    renderer.M(resultNode, isInfix, "infix");
                    renderer.M(resultNode, isOperator, "operator");
                }
                else {
                    renderer.M(resultNode, descriptor.n(), "suspend");
                }

                renderer.I(descriptor, resultNode);

                // In u() mode, two flag notes are appended as inline comments.
                if (renderer.u()) {
                    if (descriptor.k0()) {
                        resultNode.append("/*isHiddenToOvercomeSignatureClash*/ ");
                    }

                    if (descriptor.v0()) {
                        resultNode.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ");
                    }
                }
            }

            resultNode.append(renderer.H("fun"));
            resultNode.append(" ");

            List typeParameters = descriptor.u();
            HJ.k(typeParameters, "getTypeParameters(...)");
            renderer.c0(resultNode, typeParameters, true);
            renderer.U(descriptor, resultNode);
        }

        renderer.O(descriptor, resultNode, true);
        List valueParameters = descriptor.G0();
        HJ.k(valueParameters, "getValueParameters(...)");
        renderer.f0((Collection) valueParameters, descriptor.X(), resultNode);

        renderer.V(descriptor, resultNode);

        sO returnType = descriptor.r();

        // Option 10 hides the return type. Option 9 always shows it, with "[NULL]" when it is
        // missing. Otherwise it is shown only when iO.D does not match it against yf0.d.
        if (!(Boolean) options.l.a(ar.X[10], options))
        {
            if (!(Boolean) options.k.a(ar.X[9], options) && returnType != null)
            {
                bW classifierShortName = iO.e;
                if (!iO.D(returnType, yf0.d))
                {
                    resultNode.append(": ");
                    resultNode.append(returnType == null ? "[NULL]" : renderer.X(returnType));
                }
            } else {
                resultNode.append(": ");
                resultNode.append(returnType == null ? "[NULL]" : renderer.X(returnType));
            }
        }

        List typeParameters = descriptor.u();
        HJ.k(typeParameters, "getTypeParameters(...)");
        // h0 runs last with the type parameters, after the return type.
        renderer.h0(resultNode, typeParameters);
    }

    public Object U(S20 property, Object o) {
        if (kind == 21)
        {
            HJ.l(property, "descriptor");
            // state counts how many of E() and Q() are non-null, giving 0, 1 or 2. Together with
            // M(), it picks one of six types. For example, M() true with only E() non-null gives
            // state 1 and a WM. A getter-only property and a setter-only property both give state
            // 1.
            boolean hasGetter = property.E() != null;
            boolean hasSetter = property.Q() != null;
            int state = (hasGetter ? 1 : 0) + (hasSetter ? 1 : 0);
            boolean isVar = property.M();

            KM container = (KM) target;

            if (isVar) {
                if (state == 0) {
                    return new SM(container, property);
                }
                if (state == 1) {
                    return new WM(container, property);
                }
                if (state == 2) {
                    return new YM(container, property);
                }
            } else {
                if (state == 0) {
                    return new qN(container, property);
                }
                if (state == 1) {
                    return new vN(container, property);
                }
                if (state == 2) {
                    return new yN(container, property);
                }
            }

            throw new pO("Unsupported property: " + property, 0);
        }

        HJ.l(property, "descriptor");
        final Wq renderer = (Wq) target;
        // Outside kind 21, the property text is written by Wq.n.
        Wq.n(renderer, property, (StringBuilder) o);
        return ml0.a;
    }

    @Override
    public ContentInfo p()
    {
        return (ContentInfo) this.target;
    }

    @Override
    public String toString() {
        // Only kind 17 wraps a ContentInfo, so every other kind uses the default Object text.
        if (kind != 17) {
            return super.toString();
        }
        return "ContentInfoCompat{" + this.target + "}";
    }

    @Override
    public void e(Dk output) throws IOException
    {
        // A null value is written as an empty string.
        final String value = (String) ((KJ) this.target).b;
        Rg emptyBytes = Wb0.a;
        Rg bytes = Rg.a((value != null) ? value : "");
        // The size from Dk.a(1, bytes) is computed first, because o(size) must be written before
        // j(1, bytes) writes the bytes. r(6, 2) comes first of all.
        int size = Dk.a(1, bytes);
        output.r(6, 2);
        output.o(size);
        output.j(1, bytes);
    }
}
