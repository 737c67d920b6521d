/*
 * Bundles many small, unrelated helpers behind one class. Each constructor sets a kind tag that
 * decides what the untyped slots primary, secondary and tertiary hold, and which instance methods
 * fit that object. Instance methods cast the slots back to the types their constructor stored, so
 * calling a method on an object built for another kind can throw ClassCastException or misread
 * data. The groups are a styled-attribute reader over a TypedArray, an emoji segmenter with a
 * glyph check, fragment navigation around a reader splash screen, pool and provider wrappers,
 * little-endian byte readers, shelf-link database work and a pass that relocates missing book
 * files. The static helpers need no instance.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfBookLink;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.fragments.ReaderSplashFragment;
import com.zalratec.books.gui.views.PageInfoView;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Provider;

/**
 * One object type stands in for many roles; the interfaces it implements are served by different
 * kinds, so each override is meaningful only for the kind whose constructor filled the slots it
 * reads.
 */
public final class KeyUtils implements ResourceTransformer, ObjectPool, SharedContent, ConnectionListener, BillingListener, VisibilityListener {
    public static KeyUtils instance;
    /**
     * Fixed at construction; get() switches on it, and the constructors record which role the
     * slots serve.
     */
    public final int kind;
    /**
     * Holds whatever the chosen constructor put here, cast back by the methods of that role.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    /**
     * Sets only the kind; all three slots stay null and the boolean is not read.
     */
    public KeyUtils(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Generic constructor storing the three slots in argument order.
     */
    public KeyUtils(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Same result as the four-argument constructor with the first argument stored as tertiary; the
     * boolean only selects this overload.
     */
    public KeyUtils(Object tertiary, Object primary, Object secondary, int kind, boolean reordered) {
        this.kind = kind;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Splash and navigation role: primary is the current SplashState, secondary the fragment
     * manager, tertiary a queue that showLibrary fills when it cannot commit.
     */
    public KeyUtils(androidx.fragment.app.m activity) {
        this.kind = 20;
        this.primary = new SplashState(false, false);
        // A concurrent queue, so items can be added from whatever thread reaches showLibrary's
        // failure path.
        this.tertiary = new ConcurrentLinkedQueue<>();
        androidx.fragment.app.q fm = activity.getSupportFragmentManager();
        this.secondary = fm;
        // The callback receives this object, so it can reach the splash state and manager that
        // this constructor has just set.
        SplashLifecycleCallback callback = new SplashLifecycleCallback(this);
        ((CopyOnWriteArrayList) fm.l.b).add(new ViewConfig(callback));
    }

    /**
     * Lazy pool role: tertiary starts as an empty concurrent map.
     */
    public KeyUtils(LazyPoolHolder owner, LazyPool pool) {
        this.kind = 11;
        this.primary = owner;
        this.secondary = pool;
        this.tertiary = new ConcurrentHashMap<>();
    }

    /**
     * Argument role: descriptor, argument list and an optional parent of the same type; only the
     * first two are null-checked.
     */
    public KeyUtils(TypeClassifier descriptor, List arguments, KeyUtils parent) {
        this.kind = 13;
        NullChecks.checkParameter(descriptor, "classifierDescriptor");
        NullChecks.checkParameter(arguments, "arguments");
        this.primary = descriptor;
        this.secondary = arguments;
        this.tertiary = parent;
    }

    /**
     * Selection role: the id set must not be null, while source and name are stored without
     * checks.
     */
    public KeyUtils(BookSelectionSource source, Set set, String name) {
        this.kind = 22;
        NullChecks.checkParameter(set, "selectedBookIds");
        this.primary = source;
        this.secondary = set;
        this.tertiary = name;
    }

    /**
     * Starts with an empty list in primary, with the callback in secondary and the manager in
     * tertiary.
     */
    public KeyUtils(SearchView2 bookManager, BookmarkMergeCallback callback) {
        this.kind = 14;
        this.primary = new ArrayList<>();
        this.secondary = callback;
        this.tertiary = bookManager;
    }

    /**
     * Paginated list role: wires the pager to this object, replaces its layout manager and
     * restores the scroll value read from the old manager.
     */
    public KeyUtils(Context context, PaginatorRecyclerView pager, MixedListAdapter adapter, OpdsListPresenter presenter) {
        this.kind = 10;
        NullChecks.checkParameter(pager, "rvOpdsNavList");
        NullChecks.checkParameter(adapter, "adapter");
        this.primary = pager;
        this.secondary = adapter;
        this.tertiary = presenter;
        // The delegate holds this object with tag 9, so pagination requests come back to this
        // instance.
        pager.setPaginationDelegate(new DelegatingFunction(this, 9));
        androidx.recyclerview.widget.k currentManager = pager.getLayoutManager();
        // Read before the new manager replaces the old one; with no previous manager the value
        // starts at 0.
        int savedPos = (currentManager != null) ? ((LinearLayoutManager) currentManager).J0() : 0;
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        pager.setLayoutManager(layoutManager);
        pager.j0();
        pager.setAdapter(adapter);
        adapter.d();

        // Measured after the adapter is attached, so the count reflects the adapter's current
        // data.
        int itemCount = layoutManager.z();
        // Clamps the saved value to the item count, e.g. 40 with 25 items becomes 25; a value of 0
        // skips the restore call entirely.
        if (savedPos > itemCount) savedPos = itemCount;
        if (savedPos > 0) layoutManager.m0(savedPos);
    }

    /**
     * Kind 19 builds the three cache indexes used by replaceCache, kind 26 the animator list and
     * shared listener, and any other kind the 2, 4 and 8 byte scratch arrays used by the byte
     * readers.
     */
    public KeyUtils(int n) {
        this.kind = n;
        if (n != 19) {
            if (n != 26) {
                // Scratch buffers reused on every call; readIntLE uses the 4-byte one and
                // readLongLE the 8-byte one.
                this.primary = new byte[2];
                this.secondary = new byte[4];
                this.tertiary = new byte[8];
                return;
            }
            this.primary = new ArrayList<>();
            this.secondary = null;
            // One listener object is shared by every animator that addAnimatorListener registers.
            this.tertiary = new AnimationListener(this, 7);
            return;
        }
        this.primary = new HashSet<>();
        this.secondary = new SparseArray<>();
        this.tertiary = new HashMap<>();
    }

    /**
     * Resource load role storing job, listener and engine in reverse slot order.
     */
    public KeyUtils(ResourceEngine engine, ResourceListener listener, LoadJob job) {
        this.kind = 2;
        this.tertiary = engine;
        this.secondary = listener;
        this.primary = job;
    }

    /**
     * Emoji role: primary is the paint owner, secondary the decoder whose root trie node
     * segmentEmoji walks, tertiary the paint factory for glyph checks.
     */
    public KeyUtils(HuffDecoder decoder, TextPaintHolderOwner owner, PaintHolderFactory factory, Set emojiSet) {
        this.kind = 1;
        this.primary = owner;
        this.secondary = decoder;
        this.tertiary = factory;
        // Each entry of the set is an int array of code points; it is turned into a string and
        // segmented once with a limit of one emoji and replaceAll true, so the renderability check
        // is skipped.
        if (!emojiSet.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) emojiSet) {
                String emoji = new String(codePoints, 0, codePoints.length);
                FileExtensionMatcher callback = new FileExtensionMatcher(emoji, 0);
                segmentEmoji(emoji, 0, emoji.length(), 1, true, callback);
            }
        }
    }

    /**
     * Attribute role: primary is the context used to resolve resources, secondary the TypedArray;
     * tertiary is filled lazily by getFontAttr.
     */
    public KeyUtils(Context context, TypedArray typedArray) {
        this.kind = 27;
        this.primary = context;
        this.secondary = typedArray;
    }

    /**
     * Page info role: primary is the plain view and secondary the extended one, the reverse of the
     * argument order.
     */
    public KeyUtils(PageInfoViewExtended pageInfoExt, PageInfoView pageInfo) {
        this.kind = 12;
        this.primary = pageInfo;
        this.secondary = pageInfoExt;
    }

    /**
     * Missing-books role used by updateMissingBooks: primary holds settings, secondary the book
     * repository, tertiary the DAO wrapper with the file checker.
     */
    public KeyUtils(BookRepository repo, AppConfig settings, DaoWrapper dao) {
        this.kind = 8;
        this.secondary = repo;
        this.primary = settings;
        this.tertiary = dao;
    }

    /**
     * Location role: a fresh LocationCache in tertiary, with context and manager in the other
     * slots.
     */
    public KeyUtils(Context context, LocationManager locationManager) {
        this.kind = 29;
        this.tertiary = new LocationCache();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * The returned object owns the TypedArray; call recycleTypedArray when done, and do not use
     * the getters afterwards.
     */
    public static KeyUtils obtainStyledAttributes(Context context, AttributeSet attrs, int[] attrIds) {
        return new KeyUtils(context, context.obtainStyledAttributes(attrs, attrIds));
    }

    /**
     * As the two-argument-array factory, also applying a default style attribute and resource as
     * fallbacks.
     */
    public static KeyUtils obtainStyledAttributes(Context context, AttributeSet attrs,
                                                  int[] attrIds, int defStyleAttr, int defStyleRes) {
        return new KeyUtils(context,
                context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, defStyleRes));
    }

    /**
     * Provider role: secondary and tertiary are providers, and both are asked for their values on
     * every call, even when a cached instance already exists.
     */
    @Override
    public Object get() {
        // Each provider lazily creates its instance and keeps it in the merge callback
        switch (this.kind) {
            // Kinds 7, 24 and the default share one pattern: create the loader on the first call,
            // keep it in the callback's target field, and register it with ShapeDrawer on every
            // call, including repeat calls.
            case 7: {
                SearchView2 searchView = (SearchView2) ((Provider) this.secondary).get();
                AppPreferences prefs = (AppPreferences) ((Provider) this.tertiary).get();
                BookmarkMergeCallback mergeCallback = (BookmarkMergeCallback) this.primary;
                // The cast only fixes the static type; a target of another type would throw here,
                // so one callback object must serve a single kind.
                if ((CoverCache) mergeCallback.target == null) {
                    mergeCallback.target = new CoverCache(searchView, prefs);
                }
                CoverCache coverCache = (CoverCache) mergeCallback.target;
                ShapeDrawer.register(coverCache);
                return coverCache;
            }
            // Unlike the other branches, a new interactor is built on every call and nothing is
            // cached.
            case 17: {
                SearchView2 bookManager = (SearchView2) ((Provider) this.secondary).get();
                AppConfig userSettings = (AppConfig) ((Provider) this.tertiary).get();
                ((AppModule) this.primary).getClass();
                NullChecks.checkParameter(bookManager, "bookManager");
                NullChecks.checkParameter(userSettings, "userSettings");
                return new BookSettingsInteractor(bookManager, userSettings);
            }
            case 24: {
                SearchView2 searchView = (SearchView2) ((Provider) this.secondary).get();
                BookDataSource source = (BookDataSource) ((Provider) this.tertiary).get();
                BookmarkMergeCallback mergeCallback = (BookmarkMergeCallback) this.primary;
                if ((BookDataLoader) mergeCallback.target == null) {
                    mergeCallback.target = new BookDataLoader(searchView, source);
                }
                BookDataLoader dataLoader = (BookDataLoader) mergeCallback.target;
                ShapeDrawer.register(dataLoader);
                return dataLoader;
            }
            // Every kind other than 7, 17 and 24 lands here, so an object built for an unrelated
            // role would fail on the provider casts.
            default: {
                SearchView2 searchView = (SearchView2) ((Provider) this.secondary).get();
                AppPreferences prefs = (AppPreferences) ((Provider) this.tertiary).get();
                BookmarkMergeCallback mergeCallback = (BookmarkMergeCallback) this.primary;
                if ((BookListLoader) mergeCallback.target == null) {
                    mergeCallback.target = new BookListLoader(searchView, prefs);
                }
                BookListLoader loader = (BookListLoader) mergeCallback.target;
                ShapeDrawer.register(loader);
                return loader;
            }
        }
    }

    /**
     * Guard for code paths valid only below API level 29; on 29 or higher it throws instead of
     * returning.
     */
    public static void requireApiBelow29() {
        if (Build.VERSION.SDK_INT >= 29) {
            throw new UnsupportedClassVersionError("This function can only be used for API Level < 29.");
        }
    }

    /**
     * Interface callback that does nothing for this class.
     */
    @Override
    public void noOp() {
    }

    /**
     * Requires that exactly length bytes are read into the start of the buffer; a short read
     * raises BufferFillException, so callers never see a partly filled buffer as success.
     */
    public static void readFully(InputStream input, byte[] buffer, int length) throws IOException {
        if (IoUtils.read(input, buffer, 0, length) != length) {
            throw new BufferFillException("Could not fill buffer");
        }
    }

    /**
     * Deletes a whole DeletableSpan with one key press. It returns false when any modifier is
     * held, when there is no selection, or when the selection is a range rather than a cursor.
     */
    public static boolean deleteSpanAtSelection(Editable editable, KeyEvent event, boolean backward) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);

        if (start == -1 || end == -1 || start != end) {
            return false;
        }

        // Spans touching the cursor position, including those that start or end exactly there.
        DeletableSpan[] spans = editable.getSpans(start, end, DeletableSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }

        // The first qualifying span wins. Example: span over 5..9 with the cursor at 9 and
        // backward false matches spanEnd == start and removes 5..9; with the cursor at 7 the
        // strictly-inside test matches in either direction.
        for (DeletableSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if ((backward && spanStart == start)
                    || (!backward && spanEnd == start)
                    || (start > spanStart && start < spanEnd)) {
                editable.delete(spanStart, spanEnd);
                return true;
            }
        }
        return false;
    }

    /**
     * Two bytes little-endian from index and index + 1, unsigned: bytes 0x34, 0x12 give 0x1234
     * (4660); index + 1 must be inside the buffer.
     */
    public static int readUnsignedShortLE(int index, byte[] buffer) {
        int low = buffer[index] & 0xFF;
        return (buffer[index + 1] & 0xFF) << 8 | low;
    }

    /**
     * Collects the ids of books linked to a shelf, leaving out the given ids. An empty result
     * gives an immutable empty set, while a non-empty result gives a new HashSet.
     */
    public static Set getBookIdsOnShelfExcluding(
            ORMLiteHelper helper, long shelfId, Set excludeIds) throws SQLException {
        Where where = helper.getShelfBookLinkDao().queryBuilder().where()
                .eq("shelf_id", shelfId);
        // The NOT IN clause is added only for a non-empty exclusion set; with an empty set every
        // book on the shelf is returned.
        if (excludeIds.size() > 0) {
            where.and().not().in("book_id", excludeIds).query();
        }

        // Runs the query built on where, including the NOT IN clause when it was added above.
        List<ShelfBookLink> links = where.query();
        if (links == null || links.isEmpty()) {
            return Collections.emptySet();
        }

        HashSet ids = new HashSet<>();
        for (ShelfBookLink link : links) {
            // A book linked twice to the shelf still yields one id, because the ids go into a set.
            ids.add(link.getBook().getId());
        }
        return ids;
    }

    /**
     * Scans text from start to end with a trie of emoji sequences. It reports each complete match
     * to the callback until maxEmojiCount matches are counted or the callback returns false, then
     * returns the callback's result.
     */
    public Object segmentEmoji(CharSequence text, int start, int end, int maxEmojiCount,
                               boolean replaceAll, EmojiCallback callback) {
        // A fresh machine per call, so no match state carries over between calls.
        EmojiStateMachine machine = new EmojiStateMachine((TrieNode) ((HuffDecoder) this.secondary).rootNode, false, null);
        // The first code point is read before the loop, so start must be a valid index even when
        // start equals end.
        int codePoint = Character.codePointAt(text, start);
        int emojiCount = 0;
        boolean keepGoing = true;
        int current = start;
        while (current < end && emojiCount < maxEmojiCount && keepGoing) {
            // A node without children ends any match, since the lookup then finds no next node.
            SparseArray children = machine.currentNode.children;
            TrieNode next;
            if (children == null) {
                next = null;
            } else {
                next = (TrieNode) children.get(codePoint);
            }
            // 1 = reset, 2 = advance, 3 = emit the matched emoji
            int action;
            // Outside a match, a child starts one at depth 1; with no child, the code point is
            // skipped by action 1.
            if (machine.state != 2) {
                if (next == null) {
                    machine.reset();
                    action = 1;
                } else {
                    machine.state = 2;
                    machine.currentNode = next;
                    machine.depth = 1;
                    action = 2;
                }
            } else if (next != null) {
                machine.currentNode = next;
                machine.depth++;
                action = 2;
            } else if (codePoint == 65038) {
                machine.reset();
                action = 1;
            } else if (codePoint != 65039) {
                TrieNode node = machine.currentNode;
                if (node.data != null) {
                    // A single-code-point match is emitted only when the machine reports emoji
                    // presentation; longer matches are emitted whenever the node carries data.
                    if (machine.depth == 1) {
                        if (!machine.isEmojiPresentation()) {
                            machine.reset();
                            action = 1;
                        } else {
                            machine.flushNode = machine.currentNode;
                            machine.reset();
                            action = 3;
                        }
                    } else {
                        machine.flushNode = node;
                        machine.reset();
                        action = 3;
                    }
                } else {
                    machine.reset();
                    action = 1;
                }
            } else {
                action = 2;
            }
            // Recorded before acting, so the machine's presentation check on the next step can see
            // the previous code point.
            machine.lastCodePoint = codePoint;
            if (action != 1) {
                // Advancing moves current past this code point and reads the next one only while
                // inside the text, which keeps codePointAt in range.
                if (action == 2) {
                    current = Character.charCount(codePoint) + current;
                    if (current < end) {
                        codePoint = Character.codePointAt(text, current);
                    }
                    continue;
                }
                if (action != 3) {
                    continue;
                }
                // Emitting leaves current on the code point that ended the match, so the loop
                // re-examines it from the reset state. A match is counted only when it is
                // reported, which happens either when replaceAll is true or when the glyph check
                // finds no glyph.
                if (replaceAll || !isEmojiRenderable(text, start, current, machine.flushNode.data)) {
                    keepGoing = callback.handleEmoji(text, start, current, machine.flushNode.data);
                    emojiCount++;
                }
            } else {
                // A failed match restarts one code point after start, not after current. Example:
                // a partial match over A B that fails at C retries from B, so a match beginning
                // inside the failed one is not lost.
                current = Character.charCount(Character.codePointAt(text, start)) + start;
                if (current < end) {
                    codePoint = Character.codePointAt(text, current);
                }
            }
            // After a skip or an emission the next candidate begins where scanning stopped.
            start = current;
        }
        // Handles a match still open when the text runs out; it uses the same conditions as an
        // emission inside the loop, but the callback's return value is ignored and the count is
        // not increased.
        if (machine.state == 2 && machine.currentNode.data != null
                && (machine.depth > 1 || machine.isEmojiPresentation())
                && emojiCount < maxEmojiCount && keepGoing
                && (replaceAll || !isEmojiRenderable(text, start, current, machine.currentNode.data))) {
            callback.handleEmoji(text, start, current, machine.currentNode.data);
        }
        return callback.getResult();
    }

    /**
     * A plain prefix test of the book's path against the app's files directory joined with books.
     */
    public static boolean isInBooksDirectory(Context context, BookmarkEntry book) {
        return book.path.startsWith(new File(context.getFilesDir(), "books").getPath());
    }

    /**
     * Tells whether the platform font can draw the text span for this metadata item. The answer is
     * cached in the low two bits of cachedOffset, where 0 means not yet checked, 1 means no glyph
     * and 2 means a glyph.
     */
    public boolean isEmojiRenderable(CharSequence seq, int start, int end, EmojiMetadataItem item) {
        if ((item.cachedOffset & 3) == 0) {
            PaintHolderFactory factory = (PaintHolderFactory) this.tertiary;
            MetadataTable table = item.getTable();
            // Reads a short from the metadata table at tag 8, or 0 when the tag is absent, and
            // compares it with the running SDK level below.
            int minSdkOffset = table.tagKey(8);
            short minSdk = minSdkOffset != 0
                    ? ((ByteBuffer) table.target).getShort(minSdkOffset + table.bufferPosition) : (short) 0;
            TextPaintHolder paintholder = (TextPaintHolder) factory;
            paintholder.getClass();
            int sdk = Build.VERSION.SDK_INT;
            boolean hasGlyph;
            check: {
                // From API 23 on, the stored value is ignored and the glyph is always measured;
                // below 23, a stored value above the running level means no glyph without
                // measuring.
                if (sdk >= 23 || minSdk <= sdk) {
                    // A per-thread builder is reused, cleared before each use, so concurrent
                    // threads do not share text.
                    ThreadLocal threadLocal = TextPaintHolder.threadLocal;
                    if (threadLocal.get() == null) {
                        threadLocal.set(new StringBuilder());
                    }
                    StringBuilder builder = (StringBuilder) threadLocal.get();
                    builder.setLength(0);
                    while (start < end) {
                        builder.append(seq.charAt(start));
                        start++;
                    }
                    Paint paint = paintholder.paint;
                    String text = builder.toString();
                    ThreadLocal boundsCache = GlyphCompat.rects;
                    if (Build.VERSION.SDK_INT >= 23) {
                        hasGlyph = GlyphApi23.hasGlyph(paint, text);
                    } else {
                        // Older platforms: compare the text's metrics against the missing-glyph character
                        int length = text.length();
                        // A single whitespace character counts as drawable without measuring.
                        if (length != 1 || !Character.isWhitespace(text.charAt(0))) {
                            float missingWidth = paint.measureText("\udb3f\udffd");
                            float mWidth = paint.measureText("m");
                            float textWidth = paint.measureText(text);
                            float sum = 0.0F;
                            if (textWidth == 0.0F) {
                                hasGlyph = false;
                            } else {
                                // For a sequence of several code points, a width above twice that
                                // of m, or at least the sum of the separate widths, means the font
                                // drew the parts side by side rather than one combined glyph.
                                // Example: m is 10, the text is 25, and 25 is above 20, so the
                                // result is false.
                                if (text.codePointCount(0, text.length()) > 1) {
                                    if (textWidth > mWidth * 2.0F) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                    int next;
                                    for (int i = 0; i < length; i = next) {
                                        next = Character.charCount(text.codePointAt(i)) + i;
                                        sum += paint.measureText(text, i, next);
                                    }
                                    if (textWidth >= sum) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                }
                                // A width equal to the reference string's width is ambiguous, so
                                // the bounds of both are compared; differing bounds mean a real
                                // glyph.
                                if (textWidth == missingWidth) {
                                    ThreadLocal rects = GlyphCompat.rects;
                                    ValuePair bounds = (ValuePair) rects.get();
                                    // The pair of rectangles is kept per thread and cleared on
                                    // reuse rather than reallocated.
                                    if (bounds == null) {
                                        bounds = new ValuePair(new Rect(), new Rect());
                                        rects.set(bounds);
                                    } else {
                                        ((Rect) bounds.first).setEmpty();
                                        ((Rect) bounds.second).setEmpty();
                                    }
                                    Rect missingBounds = (Rect) bounds.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, missingBounds);
                                    Object textBounds = bounds.second;
                                    paint.getTextBounds(text, 0, length, (Rect) textBounds);
                                    hasGlyph = !missingBounds.equals(textBounds);
                                } else {
                                    hasGlyph = true;
                                }
                            }
                        } else {
                            hasGlyph = true;
                        }
                    }
                } else {
                    hasGlyph = false;
                }
            }
            // Keeps bit 4 and replaces only the two status bits, so later calls skip the measuring
            // entirely.
            int cached = item.cachedOffset & 4;
            item.cachedOffset = hasGlyph ? cached | 2 : cached | 1;
        }
        int status2 = item.cachedOffset & 3;
        return status2 == 2;
    }

    /**
     * Encoder factory role: primary is the set of supported types, and an unsupported type throws
     * IllegalArgumentException naming both the type and the set.
     */
    public FileEncodedTransport createEncoder(String name, EncodingType type, EncodingOptions options) {
        Set supported = (Set) this.primary;
        if (!supported.contains(type)) {
            throw new IllegalArgumentException(
                    String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                            type, supported));
        }
        return new FileEncodedTransport(
                (BackendContext) this.secondary, name, type, options, (EventSender) this.tertiary, 16);
    }

    /**
     * Renames preloaded books by file name from a resource array paired index by index with a
     * fixed title array. Nothing is updated unless both arrays have the same length.
     */
    public static void updatePreloadedBookTitles(Context context, SearchView2 bookManager) {
        Objects.requireNonNull(bookManager);
        try {
            String[] fileNames = context.getResources().getStringArray(
                    R.array.preloaded_book_file_name_for_auto_update);
            String[] newTitles = {"\ud83d\udc15 \u0421\u043e\u0431\u0430\u043a\u0430 \u0411\u0430\u0441\u043a\u0435\u0440\u0432\u0438\u043b\u0435\u0439"};
            if (fileNames.length == newTitles.length) {
                for (int i = 0; i < fileNames.length; i++) {
                    DbRepository repository = bookManager.repository;
                    // Each update holds the repository's lock, runs only while the repository
                    // reports ready, and calls release after every iteration whether or not the
                    // statement ran.
                    synchronized (repository) {
                        if (repository.isReady()) {
                            ((ORMLiteHelper) repository.dbHelper).getWritableDatabase()
                                    .execSQL("UPDATE books SET title = ?, use_book_info_from_file = 0  WHERE file IN (SELECT + id FROM files WHERE name = ?);",
                                            new String[]{newTitles[i], fileNames[i]});
                        }
                        repository.release();
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Bitmap drawables are wrapped with the bitmap store from primary and handed to the secondary
     * transformer. Filtered drawables go unchanged to the tertiary one, and any other drawable
     * yields null.
     */
    @Override
    public SizedValue transformDrawable(SizedValue drawable, TranscodeOptions options) {
        Drawable drawable2 = (Drawable) drawable.get();
        if (drawable2 instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable2).getBitmap();
            BitmapDrawableResource bitmapResource = BitmapDrawableResource.create((BitmapStore) this.primary, bitmap);
            return ((ResourceTransformer) this.secondary).transformDrawable(bitmapResource, options);
        }
        if (drawable2 instanceof FilteredDrawable) {
            return ((ResourceTransformer) this.tertiary).transformDrawable(drawable, options);
        }
        return null;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) this.secondary;
    }

    @Override
    public Object getNullValue() {
        return null;
    }

    @Override
    public boolean isAlwaysTrue() {
        return true;
    }

    @Override
    public Uri getUriPrimary() {
        return (Uri) this.primary;
    }

    /**
     * Pool wrapper role: tertiary is the underlying pool and primary the factory used when the
     * pool returns null. Objects leaving the pool get their inPool flag cleared.
     */
    @Override
    public Object acquireFromPool() {
        Object obj = ((ObjectPool) this.tertiary).acquireFromPool();
        if (obj == null) {
            obj = ((PoolObjectFactory) this.primary).getValue();
            // The class name is computed only when verbose logging is enabled for the tag, and it
            // is not used further.
            if (Log.isLoggable("FactoryPools", 2)) {
                obj.getClass().toString();
            }
        }
        if (obj instanceof Poolable) {
            ((Poolable) obj).getPoolState().inPool = false;
        }
        return obj;
    }

    /**
     * Marks the object as pooled and passes it to the secondary callback before handing it back.
     * It returns the underlying pool's answer, so the callback runs even when the pool rejects the
     * object.
     */
    @Override
    public boolean releaseToPool(Object obj) {
        if (obj instanceof Poolable) {
            ((Poolable) obj).getPoolState().inPool = true;
        }
        ((ResultCallback) this.secondary).onResult(obj);
        return ((ObjectPool) this.tertiary).releaseToPool(obj);
    }

    @Override
    public Uri getUriSecondary() {
        return (Uri) this.tertiary;
    }

    /**
     * Kind 26 role: the shared tertiary listener is added to the animator, and the state spec with
     * its animator is kept in the primary list in call order.
     */
    public void addAnimatorListener(int[] stateSpec, ValueAnimator animator) {
        BookRowMapper entry = new BookRowMapper(stateSpec, animator);
        animator.addListener((AnimationListener) this.tertiary);
        ((ArrayList) this.primary).add(entry);
    }

    /**
     * Commits the removal of a fragment. For the reader splash it first marks it dismissed and
     * hides its content view, so it vanishes before the transaction runs.
     */
    public void dismissFragment(Fragment fragment) {
        androidx.fragment.app.q fm = (androidx.fragment.app.q) this.secondary;
        androidx.fragment.app.a transaction = Enums.beginTransaction(fm, fm);
        if (fragment instanceof ReaderSplashFragment) {
            ReaderSplashFragment splash = (ReaderSplashFragment) fragment;
            splash.dismissed = true;
            View contentView = splash.contentView;
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            // The extra animation resources are set only when the current splash state says shown.
            if (((SplashState) this.primary).shown) {
                transaction.f(R.anim.dummy_do_nothing, R.anim.dummy_do_nothing, R.anim.fade_in_fast, R.anim.dummy_do_nothing);
            }
        }
        transaction.k(fragment);
        transaction.h(true);
    }

    /**
     * Stores a new state before dismissing, so dismissFragment sees the new shown value; every
     * fragment tagged ReaderSplashFragment is dismissed.
     */
    public void setSplashShown(boolean shown) {
        this.primary = new SplashState(shown, true);
        for (Fragment fragment : (List<Fragment>) ((androidx.fragment.app.q) this.secondary).c.f()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("ReaderSplashFragment")) {
                dismissFragment(fragment);
            }
        }
    }

    /**
     * Puts the library fragment into viewContents with tag Library after passing the manager a
     * callback built with null, -1 and 1.
     */
    public void showLibrary() {
        androidx.fragment.app.q fm = (androidx.fragment.app.q) this.secondary;
        try {
            LibraryFragment library = new LibraryFragment();
            fm.getClass();
            BackStackCallback cb = new BackStackCallback(fm, (String) null, -1, 1);
            fm.v(cb, false);
            androidx.fragment.app.a txn = new androidx.fragment.app.a(fm);
            txn.e(R.id.viewContents, library, "Library");
            txn.h(true);
        } catch (IllegalStateException e) {
            PendingShowLibrary pending = new PendingShowLibrary();
            ((ConcurrentLinkedQueue) this.tertiary).add(pending);
        }
    }

    /**
     * Puts the book shop into viewContents tagged with its class name; unlike showLibrary, nothing
     * is caught here.
     */
    public void showBookShop() {
        BookShopFragment fragment = new BookShopFragment();
        androidx.fragment.app.q fm = (androidx.fragment.app.q) this.secondary;
        androidx.fragment.app.a beginner = Enums.beginTransaction(fm, fm);
        beginner.e(R.id.viewContents, fragment, BookShopFragment.class.getName());
        beginner.h(true);
    }

    /**
     * Connection role: primary is the activity, secondary the fragment, and tertiary the action
     * run with both once connected.
     */
    @Override
    public void onConnected() {
        Fragment fragment = (Fragment) this.secondary;
        androidx.fragment.app.m activity = (androidx.fragment.app.m) (Activity) this.primary;
        ((ConnectedAction) this.tertiary).run(activity, fragment);
    }

    @Override
    public void onConnectionFailed() {
    }

    /**
     * Kind 12 role: each view is updated only when its showIndicator flag is set. The nested
     * listener is told only when visible is true, so hiding does not reach it.
     */
    @Override
    public void setPageInfoVisible(boolean visible) {
        PageInfoView primaryView = (PageInfoView) this.primary;
        if (primaryView.showIndicator) {
            primaryView.updateDisplay(primaryView.displayMode, visible);
        }

        PageInfoView secondaryView = (PageInfoViewExtended) this.secondary;
        if (secondaryView.showIndicator) {
            secondaryView.updateDisplay(secondaryView.displayMode, visible);
        }

        VisibilityListener nested = (VisibilityListener) this.tertiary;
        if (nested != null && visible) {
            nested.setPageInfoVisible(visible);
        }
    }

    /**
     * Checks stored paths of books marked missing and looks up new paths for the rest, then
     * persists changes and returns how many books became available. It posts progress and change
     * events to the repository bus and sets the banner preference to 1 when nothing is left
     * missing.
     */
    public int updateMissingBooks(ArrayList missingBooks, ReaderRepository repo) {
        // With no input there is nothing missing, so the banner preference is set to 1 and 0 is
        // returned without posting any event.
        if (missingBooks.size() == 0) {
            ((AppConfig) this.primary).prefs.putIntPreference(1, "hide_banner_for_missing_books");
            return 0;
        }

        ArrayList needLookup = new ArrayList<>();
        ArrayList changedBooks = new ArrayList<>();

        // Progress starts at 0 of n and is posted again after each entry, ending at n of n.
        BookExistenceCheckRequest progressEvent = new BookExistenceCheckRequest(missingBooks.size(), 0);
        repo.progressEventBus.post(progressEvent);

        int index = 0;
        int found = 0;
        for (BookmarkEntry entry : (ArrayList<BookmarkEntry>) missingBooks) {
            // Only entries without a cloud id, or marked NOT_EXIST, are checked on disk; other
            // entries just advance the progress count.
            if (entry.cloudId == null || entry.existence == FileExistence.NOT_EXIST) {
                DaoWrapper dao = (DaoWrapper) this.tertiary;
                String path = entry.path;
                ((FileChecker) dao.target).getClass();
                if (new File(path).exists()) {
                    boolean existed = entry.fileExists;
                    // Counted as found only when the entry was previously flagged as missing; a
                    // file that was already known to exist changes nothing.
                    if (!existed) found++;
                    boolean changed = !existed;
                    entry.fileExists = true;
                    if (changed) {
                        changedBooks.add(entry);
                        BookPathUpdated event = new BookPathUpdated(entry.id, entry.path);
                        repo.progressEventBus.post(event);
                    }
                } else {
                    // Entries whose file is not at the stored path are left for the bulk lookup
                    // below.
                    needLookup.add(entry);
                }
            }

            index++;
            BookExistenceCheckRequest nextProgress = new BookExistenceCheckRequest(missingBooks.size(), index);
            repo.progressEventBus.post(nextProgress);
        }

        SearchStartedEvent searchEvent = new SearchStartedEvent(0);
        repo.progressEventBus.post(searchEvent);

        DaoWrapper dao2 = (DaoWrapper) this.tertiary;
        // Returns a map from book id to a newly found path for the entries still missing.
        LongKeySparseArray foundPaths = dao2.collectEntries(needLookup);

        Iterator iter = needLookup.iterator();
        while (iter.hasNext()) {
            BookmarkEntry entry = (BookmarkEntry) iter.next();
            String newPath = (String) foundPaths.get(entry.id, null);
            // A null or empty path counts as not found.
            boolean hasPath = !StringUtils2.isEmptyText(newPath);

            if (hasPath) {
                entry.resetState();
                entry.path = newPath;
                found++;
                // Resolved entries leave the list, so what remains afterwards is exactly the set
                // still missing.
                iter.remove();
            } else {
                entry.resetState();
                // An unresolved entry that was flagged as existing sets the banner preference to
                // 0.
                if (entry.fileExists) {
                    ((AppConfig) this.primary).prefs.putIntPreference(0, "hide_banner_for_missing_books");
                }
            }

            // Compared after resetState with the flag it left. Example: a book flagged missing
            // that gets a new path changes from false to true and posts BookPathUpdated; one
            // flagged existing that stays unresolved posts BookPathCleared.
            boolean pathStatusChanged = entry.fileExists != hasPath;
            entry.fileExists = hasPath;

            if (pathStatusChanged) {
                changedBooks.add(entry);
                Object updateEvent = hasPath
                        ? new BookPathUpdated(entry.id, entry.path)
                        : new BookPathCleared(entry.id);
                repo.progressEventBus.post(updateEvent);
            }
        }

        // Every entry was resolved, either on disk or by lookup, so the banner preference goes
        // back to 1.
        if (needLookup.size() == 0) {
            ((AppConfig) this.primary).prefs.putIntPreference(1, "hide_banner_for_missing_books");
        }

        // Each changed entry is saved, then its existence flag is written to the repository, one
        // entry at a time.
        for (BookmarkEntry entry : (ArrayList<BookmarkEntry>) changedBooks) {
            if (entry == null) continue;

            String cloudId = entry.cloudId;
            // An empty cloud id counts as a local book.
            boolean isCloud = cloudId != null && !cloudId.isEmpty();
            saveChangedBook(entry, isCloud);
            BookRepository bookRepo = (BookRepository) this.secondary;
            bookRepo.setFileExists(entry.id, entry.fileExists);
        }
        // Example: A was flagged missing but its file exists, B gets a new path from the lookup,
        // and C stays missing; found is 2 and the banner preference is not set to 1.
        return found;
    }

    /**
     * Cloud books get their read position reset in memory and in the max_read_position column.
     * Local books are written back whole through updateBook.
     */
    private void saveChangedBook(BookmarkEntry book, boolean isCloudBook) {
        if (isCloudBook) {
            book.setReadPosition(0);
            DbRepository repo = (BookRepository) this.secondary;
            long bookId = book.id;
            // The column update runs under the repository lock and only while it is ready; an
            // SQLException is dropped, while release runs either way.
            synchronized (repo) {
                if (repo.isReady()) {
                    try {
                        DelegatingHandler handler = ((ORMLiteHelper) repo.dbHelper).getBookRecordHelper().updateBuilder();
                        ((UpdateBuilder) handler.delegate).where().idEq(Long.valueOf(bookId));
                        handler.updateColumn(0, "max_read_position");
                        handler.applyUpdate();
                    } catch (SQLException e) {
                        // ignore
                    }
                }
                repo.release();
            }
        } else {
            ((BookRepository) this.secondary).updateBook(book);
        }
    }

    /**
     * A resource reference is resolved through ColorResources with the stored context first; when
     * there is no reference, or the lookup gives null, the TypedArray's own color state list is
     * returned.
     */
    public ColorStateList getColorStateListAttr(int index) {
        TypedArray ta = (TypedArray) this.secondary;
        if (ta.hasValue(index)) {
            int resId = ta.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList csl = ColorResources.getColorStateList((Context) this.primary, resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return ta.getColorStateList(index);
    }

    /**
     * Like getColorStateListAttr, but a non-zero resource id returns the helper's drawable
     * directly without falling back.
     */
    public Drawable getDrawableAttr(int index) {
        TypedArray ta = (TypedArray) this.secondary;
        if (ta.hasValue(index)) {
            int resId = ta.getResourceId(index, 0);
            if (resId != 0) {
                return ContextColors.getDrawable((Context) this.primary, resId);
            }
        }
        return ta.getDrawable(index);
    }

    /**
     * Returns a drawable from the shared cache, locked on the cache, for a resource reference, and
     * null when the attribute is missing or holds no resource id.
     */
    public Drawable getCachedDrawableAttr(int index) {
        if (((TypedArray) this.secondary).hasValue(index)) {
            int resId = ((TypedArray) this.secondary).getResourceId(index, 0);
            if (resId != 0) {
                DrawableCache cache = DrawableCache.getInstance();
                Context context = (Context) this.primary;
                Drawable result;
                synchronized (cache) {
                    result = cache.cache.getDrawable(context, resId, true);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing font id or a restricted context; otherwise the font is loaded
     * through TypefaceLoader with the callback.
     */
    public Typeface getFontAttr(int index, int style, FontCallback callback) {
        int fontId = ((TypedArray) this.secondary).getResourceId(index, 0);
        Typeface typeface = null;
        if (fontId == 0) return null;

        // The TypedValue is created on first use and kept in tertiary, so later calls reuse it.
        if (this.tertiary == null) {
            this.tertiary = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.tertiary;

        ThreadLocal threadLocal = TypefaceLoader.threadLocal;
        Context context = (Context) this.primary;
        return !context.isRestricted()
                ? TypefaceLoader.loadFont(context, fontId, typedValue, style, callback, true)
                : typeface;
    }

    /**
     * Links a book to each shelf in the set and stops at the first failure, keeping links already
     * made. An empty set counts as success and posts one ShelfChangedEvent.
     */
    public boolean addBookToShelves(long bookId, Set shelfIds) throws SQLException {
        boolean empty = shelfIds.isEmpty();
        ReaderRepository repo = (ReaderRepository) this.tertiary;
        boolean success = true;
        if (!empty) {
            success = false;
            for (Long shelfId : (Set<Long>) shelfIds) {
                // A null id leaves success as it was, so a null seen before any real id ends the
                // loop with false; a set holding only null returns false and posts nothing.
                if (shelfId != null) {
                    // A shelf already holding the book counts as success without touching the
                    // database.
                    if (!isBookOnShelf(shelfId, bookId)) {
                        LazyHelperRef ref = (LazyHelperRef) this.secondary;
                        ORMLiteHelper helper = ref.acquire((Context) this.primary);
                        ShelfBookLink link = null;
                        if (helper != null) {
                            BookRecord book = (BookRecord) helper.getBookRecordHelper().findRecordById(bookId);
                            ShelfRecord shelfRecord = (ShelfRecord) helper.getShelfRecordIdHelper().findRecordById(shelfId);
                            // The link is created only when both the book and the shelf rows
                            // exist; a create count other than 1 leaves link null and fails this
                            // shelf.
                            if (book != null && shelfRecord != null) {
                                ShelfBookLink newLink = new ShelfBookLink();
                                newLink.setShelf(shelfRecord);
                                newLink.setBook(book);
                                if (helper.getShelfBookLinkDao().create(newLink) == 1) {
                                    // Posted for each new link, with one more event after the loop
                                    // on overall success.
                                    repo.eventBus.post(new ShelfChangedEvent());
                                    link = newLink;
                                }
                            }
                        }
                        // The helper reference is released after each shelf, whether or not a link
                        // was made.
                        ref.release();
                        success = link != null;
                    } else {
                        success = true;
                    }
                }
                if (!success) {
                    break;
                }
            }
        }
        if (success) {
            repo.eventBus.post(new ShelfChangedEvent());
        }
        return success;
    }

    /**
     * True only when exactly one link row matches the book and shelf; no row, two duplicate rows
     * or a null helper give false.
     */
    public boolean isBookOnShelf(long shelfId, long bookId) throws SQLException {
        LazyHelperRef ref = (LazyHelperRef) this.secondary;
        ORMLiteHelper helper = ref.acquire((Context) this.primary);
        ShelfBookLink link = null;
        if (helper != null) {
            HashMap<String, Object> criteria = new HashMap<>();
            criteria.put("book_id", bookId);
            criteria.put("shelf_id", shelfId);
            List results = helper.getShelfBookLinkDao().queryForFieldValues(criteria);
            if (results.size() == 1) {
                link = (ShelfBookLink) results.get(0);
            }
        }
        ref.release();
        return link != null;
    }

    public void recycleTypedArray() {
        ((TypedArray) this.secondary).recycle();
    }

    /**
     * Adds the entry to the set, then rebuilds both indexes from the whole set. An id or key
     * shared by two entries ends up pointing to whichever one the set yields last.
     */
    public void replaceCache(CacheEntry newEntry) {
        HashSet<CacheEntry> cached = (HashSet<CacheEntry>) this.primary;
        cached.add(newEntry);

        SparseArray<CacheEntry> byId = (SparseArray<CacheEntry>) this.secondary;
        byId.clear();
        HashMap<String, CacheEntry> byKey = (HashMap<String, CacheEntry>) this.tertiary;
        byKey.clear();

        for (CacheEntry entry : cached) {
            byId.put(entry.id, entry);
            byKey.put(entry.key, entry);
        }
    }

    /**
     * Looks up the index rebuilt by replaceCache; an unknown id gives null.
     */
    public CacheEntry getCacheEntry(int id) {
        return (CacheEntry) ((SparseArray) this.secondary).get(id);
    }

    /**
     * Reads four bytes into the shared scratch array and combines them little-endian: 01 00 00 00
     * gives 1, and 00 00 00 80 gives Integer.MIN_VALUE, since no range check is done.
     */
    public int readIntLE(InputStream input) throws IOException {
        byte[] buf = (byte[]) this.secondary;
        readFully(input, buf, 4);
        int low = buf[0] & 0xFF | (buf[1] & 0xFF) << 8;
        int third = buf[2] & 0xFF;
        return low | ((buf[3] & 0xFF) << 8 | third) << 16;
    }

    /**
     * Reads up to eight bytes little-endian from index; bytes past the end of the buffer read as
     * zero. Example: a 10-byte buffer at index 7 copies 3 bytes, which become the low bytes with
     * zeros above.
     */
    public long readLongLE(int index, byte[] buffer) {
        int remaining = buffer.length - index;
        byte[] buf = (byte[]) this.tertiary;
        // Zero-pad when fewer than 8 bytes remain
        if (remaining < 8) {
            Arrays.fill(buf, (byte) 0);
        }
        // index must not exceed buffer.length, since a negative count would make the copy throw.
        System.arraycopy(buffer, index, buf, 0, remaining < 8 ? remaining : 8);

        return ((((((((long) (buf[7] & 255)) << 8 | ((long) (buf[6] & 255))) << 8
                | ((long) (buf[5] & 255))) << 8 | ((long) (buf[4] & 255))) << 8
                | ((long) (buf[3] & 255))) << 8 | ((long) (buf[2] & 255))) << 8
                | ((long) (buf[1] & 255))) << 8 | ((long) (buf[0] & 255));
    }

    /**
     * Builds an encoding context over the output from the two encoder maps and the fallback
     * registry, then encodes with the encoder registered for MessageValue.
     */
    public void encodeToStream(MessageValue message, ByteArrayOutputStream output) throws IOException {
        Map objectEncoders = (Map) this.primary;
        ProtoEncoderContext context = new ProtoEncoderContext(
                output,
                objectEncoders,
                (Map) this.secondary,
                (EncoderRegistry) this.tertiary);
        ValueEncoder encoder = (EncoderRegistry) objectEncoders.get(MessageValue.class);
        // Without a registered encoder nothing is written and EncoderException is thrown.
        if (encoder == null) {
            throw new EncoderException(
                    ClassMessages.withClass(MessageValue.class, "No encoder for "));
        }
        encoder.encode(message, context);
    }
}
