/*
 * Gathers many unrelated callback, listener and factory interfaces into one class whose behavior
 * depends on the object held in target and, for a few methods, on the integer kind. Each override
 * casts target to the single type it works with, such as a floating action button, an insets
 * layout, a navigation rail, a page provider, a fragment or a database session, then reads from it
 * or forwards to it. An instance therefore only serves the methods that match the target it was
 * built with; any other call fails with ClassCastException. The kind value decides what the
 * single-argument constructor creates and what get() and toString() return. The companion object
 * holds process-wide reflection caches, each paired with a flag for a failed lookup.
 */
package unnamed

import android.graphics.Rect
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.google.android.material.navigationrail.NavigationRailView
import com.zalratec.books.R
import com.zalratec.books.data.db.BookRecord
import com.zalratec.books.data.db.Quote
import com.zalratec.books.data.db.SyncDBRecord
import com.zalratec.books.gui.fragments.LibraryFragment
import com.zalratec.books.mvp.presenters.OpdsListPresenter
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.lang.reflect.Method
import java.sql.SQLException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

class DispatchHolder2 : FabSize, InsetsListener, RailInsetsListener, RecordMerger, RecordUpdater,
    IconStateListener, ArrayFunction, RequestFilter, RefreshListener, StreamRewinder, ValueProvider,
    ItemFactory, TaskContinuation, CancelListener, InstallResultCallback, ArgumentVisitor,
    VisibilityTarget, EventObserver, EnabledFlag, ReaderListener {

    /**
     * Fixed when the instance is built; only the constructors, get() and toString() branch on it,
     * and most overrides ignore it.
     */
    @JvmField
    val kind: Int

    /**
     * The wrapped object that every method casts to the type it expects; it is assigned once in a
     * constructor and never replaced.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 20 wraps a new PdfPageProvider, and every other kind gets an empty SparseArray,
        // which recyclePage, recycleAllPages and toString's kind 19 branch depend on.
        when (kind) {
            20 -> target = PdfPageProvider()
            else -> target = SparseArray<Any>()
        }
    }

    constructor(stream: InputStream, pool: BufferPool) {
        // Kind 9 binds this instance to the pooled stream wrapper, so readAndReset and onFinish
        // are meant only for instances built through this constructor.
        kind = 9
        val holder = CallbackHolder(stream, pool)
        target = holder
        // Marks the start so the stream can be rewound later
        holder.mark(5242880)
    }

    override fun getMeasuredHeightValue(): Int {
        return (target as ExtendedFloatingActionButton).measuredHeight
    }

    override fun getTrailingPadding(): Int {
        return (target as ExtendedFloatingActionButton).A
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsHolder
    ): WindowInsetsHolder {
        val act = target as ScrimInsetsFrameLayout
        // The Rect is created on the first inset dispatch and then reused, so later dispatches
        // overwrite the same object instead of allocating a new one.
        if (act.b == null) {
            act.b = Rect()
        }
        val rect = act.b
        val left = insets.leftInset()
        val impl = insets.impl
        // Stores the left, top, right and bottom system insets in that Rect before the insets are
        // passed on to e.
        rect.set(left, insets.topInset(), insets.rightInset(), insets.bottomInset())
        act.e(insets)

        // Nothing to draw when there are no system insets or no foreground
        act.setWillNotDraw(impl.systemInsets() == InsetValues.NONE || act.a == null)
        ViewSupport.postInvalidate(act)
        // Returns the insets with the system part consumed, unlike onApplyRailInsets, which hands
        // back the incoming insets unchanged.
        return impl.consumeSystemInsets()
    }

    override fun onApplyRailInsets(
        view: View,
        insets: WindowInsetsHolder,
        padding: Canvas3
    ): WindowInsetsHolder {
        // The same inset values feed all three edge adjustments below.
        val systemInsets = insets.impl.insetsOf(7)

        val v = target as NavigationRailView

        // h, i and j are nullable Booleans checked per edge, and a null value falls back to the
        // rail's fitsSystemWindows. Example: h null, fitsSystemWindows true and a top inset of 24
        // add 24 to padding.top.
        if (v.h ?: ViewSupport.fitsSystemWindows(v)) padding.top += systemInsets.top
        if (v.i ?: ViewSupport.fitsSystemWindows(v)) padding.bottom += systemInsets.bottom
        // The start edge takes the right inset in right-to-left layouts and the left inset
        // otherwise; the end edge is never adjusted here.
        if (v.j ?: ViewSupport.fitsSystemWindows(v)) {
            padding.start += if (DensityUtils.isLayoutRtl(view)) systemInsets.right else systemInsets.left
        }

        // Padding is set relative to layout direction, and the insets are returned untouched so
        // later listeners still receive them.
        ViewPaddingSupport.setPaddingRelative(view, padding.start, padding.top, padding.end, padding.bottom)
        return insets
    }

    override fun setSelectable(enabled: Boolean) {
        val act = target as PdfPageProvider
        act.setSelectable(enabled)
    }

    override fun onStartFontLoad(act: DeclarationScope, name: ValueMapperFunc) { }

    override fun onStringValue(act: String) { }

    override fun onIntStart(id: Int) { }

    /**
     * Rewinds the wrapped stream to the mark set in the stream constructor and returns that same
     * wrapper, so the caller reads again from the marked start.
     */
    override fun readAndReset(): Any {
        val act = target as CallbackHolder
        act.reset()
        return act
    }

    override fun onReset() { }

    override fun onFinish() {
        (target as CallbackHolder).release()
    }

    /**
     * version is stored only when the value is an IntArray, multifileClassName becomes null
     * whenever the value is not a String, and any other entry name is ignored.
     */
    override fun onMetadataValue(name: DeclarationScope, extras: Any?) {
        val header = target as ClassHeaderData
        val entryName = name.asString()
        if ("version" == entryName) {
            if (extras is IntArray) {
                header.version = extras
                return
            }
        } else if ("multifileClassName" == entryName) {
            header.multifileClassName = if (extras is String) extras else null
        }
    }

    override fun onPositionChanged(page: Int, offset: Int, total: Int) { }

    override fun onPairEnd(name: DeclarationScope, type: TypeIdentifier, entry: DeclarationScope) { }

    override fun onIntEnd(id: Int) { }

    override fun getStartPadding(): Int {
        return (target as ExtendedFloatingActionButton).z
    }

    override fun onCountEnd(count: Int) { }

    override fun createReader(car: TypeIdentifier, scope: DeclarationScope): ArgumentVisitor? {
        return null
    }

    override fun onViewAttached(container: ViewGroup, view: View) { }

    /**
     * Both records must be Quote instances. Only these timestamp, deletion, position, comment,
     * color and length fields are copied, so the destination keeps its own id.
     */
    override fun copyQuoteFields(destination: SyncDBRecord, source: SyncDBRecord) {
        val quoteAdded = destination as Quote
        val quoteCloud = source as Quote

        quoteAdded.lastUpdate = quoteCloud.lastUpdate
        quoteAdded.creationDate = quoteCloud.creationDate
        quoteAdded.deleted = quoteCloud.deleted
        quoteAdded.position = quoteCloud.position
        quoteAdded.userComment = quoteCloud.userComment
        quoteAdded.quoteColor = quoteCloud.quoteColor
        quoteAdded.length = quoteCloud.length
    }

    /**
     * Picks a handler by entry name: data and filePartClassNames share mode 0, strings uses mode
     * 1, and any other name returns null.
     */
    override fun createHandler(act: DeclarationScope): ArrayValueVisitor? {
        var handler: ArrayValueVisitor? = null
        val name = act.asString()
        if ("data" == name || "filePartClassNames" == name) {
            handler = ValueLoaderNode(this, 0)
        } else if ("strings" == name) {
            handler = ValueLoaderNode(this, 1)
        }
        return handler
    }

    override fun onToggle(act: Boolean) { }

    override fun onFlag(ensureDrawerLayout: Boolean) { }

    override fun onCancel() {
        (target as Transition).cancel()
    }

    override fun getTotalPadding(): Int {
        var padding2 = target as ExtendedFloatingActionButton
        // Example: width 200, collapsedPadding 16, z 12 and A 12 give 200 - 32 + 12 + 12 = 192.
        return padding2.measuredWidth - 2*padding2.collapsedPadding + padding2.z + padding2.A
    }

    override fun onAttachDone() {
        (target as EventObserver).onAttachDone()
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The response is only checked for null. Any non-null value produces ResponseResult(0) for the
     * observer, and null throws NullPointerException back to the caller.
     */
    override fun onResponse(value: Any?) {
        val bookResponse = value as BookResponse?
        val observer = target as EventObserver
        if (bookResponse == null) {
            throw NullPointerException("response == null")
        }
        observer.onResponse(ResponseResult(0))
    }

    override fun getDelegate(): PageSource {
        return target as PdfPageProvider
    }

    /**
     * A non-null error becomes ResponseResult(0) followed by onAttachDone. A null error, or a
     * failure inside observer.onResponse, is sent to observer.onError instead, and the early
     * return skips onAttachDone. If onError itself throws, the second failure goes through
     * throwIfFatal and is then reported together with the first as one CompositeFailure.
     */
    override fun onError(error: Throwable?) {
        val observer = target as EventObserver
        try {
            if (error == null) {
                throw NullPointerException("error == null")
            }
            observer.onResponse(ResponseResult(0))
        } catch (error1: Throwable) {
            try {
                observer.onError(error1)
            } catch (error2: Throwable) {
                Debug.throwIfFatal(error2)
                LoggerHolder.reportError(CompositeFailure(error1, error2))
            }
            return
        }
        observer.onAttachDone()
    }

    override fun onSubscribe(subscription: StreamHandle) {
        val observer = target as EventObserver
        observer.onSubscribe(subscription)
    }

    /**
     * The icon is tinted only while the fragment has a context, white_snow in dark theme and
     * gray_mine_shaft otherwise, and it is invalidated in either case.
     */
    override fun refreshNow() {
        val fragment = target as LibraryFragment
        if (fragment.context != null) {
            val swrColor = if (UiModeUtils.isDarkTheme(fragment.resources))  R.color.white_snow else R.color.gray_mine_shaft
            fragment.refreshIcon.setColorFilter(
                CompatUtils.getColor(
                    fragment.context,
                    swrColor
                )
            )
        }
        fragment.refreshIcon.invalidate()
    }

    /**
     * Existing items are cleared before the presenter reloads the list, so old entries are not
     * shown beside the new ones; an empty adapter is left as it is.
     */
    override fun onRefresh() {
        val holder = target as EngineHolder
        val presenter = holder.presenter as OpdsListPresenter
        val adapter = holder.adapter as MixedItemsAdapter
        if ((adapter.items as ArrayList<*>).size != 0) {
            adapter.clear()
        }
        presenter.refreshList()
    }

    /**
     * Resets the refresh icon tint to gray_dusty_2 under the same context check as refreshNow.
     */
    override fun cancelRefresh() {
        val fragment = target as LibraryFragment
        if (fragment.context != null) {
            fragment.refreshIcon.setColorFilter(
                CompatUtils.getColor(
                    fragment.context,
                    R.color.gray_dusty_2
                )
            )
        }
        fragment.refreshIcon.invalidate()
    }

    override fun handle(request: LoadRequest): Boolean {
        val options = LoadOptions()
        val spec = request.spec
        val label = spec.label
        // Loading is forced when the spec has a non-empty label or has no entries at all. Example:
        // a null label with two entries leaves forced false, while a null label with an empty
        // entry list sets it true.
        if (label != null && label.isNotEmpty() || spec.entries() == null || spec.entries().isEmpty()) {
            options.forced = true
        }
        return request.execute(options)
    }

    /**
     * Always reports disabled.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Kind 3 returns the holder's instance after a not-null check, and kind 4 returns a new
     * DefaultValue. Every other kind builds a new ServiceClient from a fresh Registry, a
     * CapacityPolicy of 12, the default scheduler and the holder's backend, so each call returns a
     * different client.
     */
    override fun get(): Any? {
        when (kind) {
            3 -> {
                val dependency = (target as InstanceHolder).instance as Dependency
                NullChecks.checkNotNull(dependency)
                return dependency
            }
            4 -> {
                target as DefaultsModule
                return DefaultValue()
            }
            else -> {
                val registry = Registry()
                val policy = CapacityPolicy(12)
                val backend = (target as InstanceHolder).get() as Backend
                val scheduler = WorkScheduler.DEFAULT
                return ServiceClient(registry, policy, scheduler, backend)
            }
        }
    }

    /**
     * Builds a new FeedLoader on each call from the source and engine holder stored in the
     * arguments.
     */
    override fun create(): Any {
        val arguments = target as LoaderArguments
        return FeedLoader(arguments.source as FeedSource, arguments.holder as EngineHolder)
    }

    /**
     * The incoming result is only cast to Void. The continuation returns the task of whatever
     * PendingTask the coordinator's reference holds at call time, so that reference must already
     * be set.
     */
    override fun then(result: Any?): Task<*> {
        result as Void?
        return ((target as FetchCoordinator).taskRef as AtomicReference<*>).get().let { it as PendingTask }.task
    }

    override fun onRangeChanged(start: Int, end: Int) { }

    /**
     * Recycles the page bitmap and disposes both scale resources, setting each reference to null
     * so a repeated call on the same slot disposes nothing twice. A null slot is ignored.
     */
    fun recyclePage(pageSlot: PageSlot?) {
        if (pageSlot != null) {
            pageSlot.bitmap?.recycle()
            pageSlot.bitmap = null
            if (pageSlot.scale != null) {
                val scaleData = pageSlot.scale as ScaleData
                val holder = scaleData.value as ScaleDataHolder
                if (holder.first != null) {
                    (holder.first as Disposable2).dispose()
                }
                holder.first = null
                if (holder.second != null) {
                    (holder.second as Disposable2).dispose()
                }
                holder.second = null
            }

            (target as SparseArray<*>).size()
        }
    }

    /**
     * Walks every slot by index. An exception from one slot is caught so the remaining slots are
     * still processed, and the array is emptied afterwards.
     */
    fun recycleAllPages() {
        val sSlot = target as SparseArray<*>
        for (i in 0 until sSlot.size()) {
            try {
                val pageSlot = sSlot.valueAt(i) as PageSlot?
                if (pageSlot != null) {
                    recyclePage(pageSlot)
                } else {
                    pageSlot.toString()
                }
            } catch (e: Exception) {
                e.message
            }
        }
        sSlot.clear()
    }

    /**
     * Serializes the value through a stream writer configured with the target format's encoders,
     * indent, separator and options, then returns what reached the in-memory writer.
     */
    fun toJson(value: Any?): String {
        val writer = StringWriter()
        try {
            val format = target as JsonFormat
            val jsonWriter = JsonStreamWriter(writer, format.encoders, format.indent, format.separator, format.options)
            jsonWriter.write(value)
            jsonWriter.finish()
            jsonWriter.out.flush()
        } catch (e: IOException) {
        }
        return writer.toString()
    }

    /**
     * Returns null when the database cannot be opened or the query fails, an empty list when no
     * record qualifies, and otherwise one entry per non-deleted record whose file has a cloud file
     * id. The database is closed on each of these paths.
     */
    fun collectSyncedFiles(fileType: Int): ArrayList<Any?>? {
        val session = target as DatabaseSession
        // Type 1 collects cover pages, any other type the book files
        val covers = fileType == 1
        var list: ArrayList<Any?>? = null
        if (session.openDatabase()) {
            val records: List<BookRecord>
            try {
                // Selects every record whose deleted column is not true.
                records = session.helper.getDao(BookRecord::class.java).queryBuilder().where().not()
                    .eq("deleted", true).query()
                list = ArrayList()
            } catch (e: SQLException) {
                session.closeDatabase()
                return list
            }
            for (record in records) {
                if (record.file != null && record.file?.cloudFileId != null) {
                    // For type 1 the record's cover page is added in place of its book file.
                    if (covers) {
                        list.add(record.coverPageFile)
                        continue
                    }
                    list.add(record.file)
                }
            }
        }
        session.closeDatabase()
        return list
    }

    /**
     * When a child exists at the index it is passed to p and its animation is cleared before
     * removal; removeViewAt runs even when no child was found.
     */
    fun removeViewAt(index: Int) {
        val recyclerView = target as RecyclerView
        val childAt = recyclerView.getChildAt(index)
        if (childAt != null) {
            recyclerView.p(childAt)
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }

    override fun setVisibility(visibility: Int) {
        (target as View).setVisibility(visibility)
    }

    /**
     * The quote is written through the processor repository's DAO only when the database opens,
     * and the database is closed afterwards in both cases.
     */
    override fun updateQuote(quoteUpdated: SyncDBRecord) {
        val repository = (target as SyncProcessor).repository
        val quote = quoteUpdated as Quote
        if (repository.openDatabase()) {
            var count = 0
            try {
                val dao = repository.helper.getDao(
                    Quote::class.java
                )
                count = dao.update(quote)
                if (count != 1) {
                    val idQuote = quote.id
                }
            } catch (e: SQLException) {
            }
        }
        repository.closeDatabase()
    }

    override fun onBookOpened(
        bookPath: String?,
        pageIndex: Int,
        pageCount: Int,
        startOffset: Int,
        endOffset: Int,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        imageSpanLength: Int,
        iconLength: Int,
        readingPosition: Position?,
        finished: Boolean
    ) {
        // Only imageSpanLength among the reported values is used; it is stored in the provider's
        // layout state before updateLayout(true) is called, so that call sees the new length.
        val act = target as PdfPageProvider
        act.layoutState.imageSpanLength = imageSpanLength
        act.updateLayout(true)
    }

    override fun onInstallResult(resultCode: Int, act: Any?) {
        // Maps androidx ProfileInstaller result codes to their names; a code without a name, such
        // as 9, gives an empty string.
        val resultName: String = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only the baseline-profile-not-found, IO and parse results are logged, with the second
        // argument as the throwable, so it must be a Throwable or null. The result code is set on
        // the receiver for every code.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8) {
            Log.e("ProfileInstaller", resultName, act as Throwable?)
        }

        val receiver = target as ProfileInstallReceiver
        receiver.setResultCode(resultCode)
    }

    override fun apply(value: Any?): Any {
        val buffers = value as Array<*>
        // Exactly three lists are required, and any other array size throws
        // IllegalArgumentException before anything is built.
        if (buffers.size != 3) {
            throw IllegalArgumentException("Array of size 3 expected but got " + buffers.size)
        }
        val provider = this.target as BookResponseHandler
        val buffer1 = buffers[0] as List<*>
        val buffer2 = buffers[1] as List<*>
        val buffer3 = buffers[2] as List<*>
        // The lists are stored as primary, secondary and tertiary in array order.
        val result = ResultHolder()
        result.primary = buffer1
        result.tertiary = buffer3
        result.secondary = buffer2
        return result
    }

    override fun toString(): String {
        var result: String
        // Kind 15 returns the stored string, kind 19 appends each sparse array key after a "| "
        // separator, kind 26 adds the fragment to the default text, and every other kind uses the
        // default.
        when (kind) {
            15 -> {
                result = target as String
            }
            19 -> {
                result = ""
                val sSlot = target as SparseArray<*>
                for (i in 0 until sSlot.size()) {
                    result = StringConcat.builderOf(result, "| ").append(sSlot.keyAt(i))
                        .toString()
                }
            }
            26 -> {
                result = super.toString() + "{fragment=" + (target as ContentFragment?) + "}"
            }
            else -> {
                result = super.toString()
            }
        }
        return result
    }

    /**
     * Shared by all instances: each cached reflection result has its own flag that records a
     * failed lookup.
     */
    companion object {
        @JvmField
        var cachedClass: Class<*>? = null
        @JvmField
        var classLookupFailed = false

        @JvmField
        var cachedMethod: Method? = null
        @JvmField
        var methodLookupFailed = false

        @JvmField
        var cachedSetter: Method? = null
        @JvmField
        var setterLookupFailed = false
    }
}
