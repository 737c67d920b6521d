/*
 * Holds the reader screen's shared state and routes reader events into two streams. UI changes go
 * to the BookManager's uiChangeInfoSubject through publishUiChangeInfo, and raw engine
 * notifications go to bookEngineEventPublisher. Lifecycle calls set things up in order:
 * onActivityCreate builds the font and advice helpers, onBookOpened builds the colored progress
 * helper that the page marker and color getters read, and onReaderStarted subscribes to a flag
 * that unlocks last-action-date updates. Sync results are compared with the current book's read
 * position and turned, on the main thread, into either a position change or an info message.
 * onReaderClosed clears subscriptions, onDestroy may dispose them, and onReaderStarted replaces a
 * disposed container.
 */
package com.zalratec.books.interactors

import android.content.Context
import com.obrovex.engbook.forpublic.EngBookMyType
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.Book
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.TextSearchResult
import com.zalratec.books.data.db.Bookmark
import com.zalratec.books.data.db.Quote
import com.zalratec.books.data.db.synchronization.SyncReadPositionsResult
import com.zalratec.books.data.fonts.UserFontsManager
import com.zalratec.books.gui.fragments.ReaderState
import com.zalratec.books.gui.misc.AdviceType
import com.zalratec.books.gui.views.CommonSnackBarManager
import com.zalratec.books.gui.views.verticalslider.VerticalSliderParams
import com.zalratec.books.mvp.presenters.ChapterColorInfo
import com.zalratec.books.mvp.presenters.ColoredReadProgressHelper
import com.zalratec.books.mvp.presenters.EngineMessage
import com.zalratec.books.mvp.presenters.TextSelectionDetails
import com.zalratec.books.mvp.views.state.BookContentOpenedInfo
import com.zalratec.books.mvp.views.state.BookPositionChangedInfo
import com.zalratec.books.mvp.views.state.MessageInfo
import com.zalratec.books.mvp.views.state.QuantityMessageInfo
import com.zalratec.books.mvp.views.state.ReaderRedrawnChangeInfo
import com.zalratec.books.mvp.views.state.ScaleChangedChangeInfo
import com.zalratec.books.mvp.views.state.UiChangeInfo
import com.zalratec.books.mvp.views.state.UiChangeType
import com.zalratec.books.utils.AdviceUtils
import com.zalratec.books.utils.ReaderInterfaceAnimationHelper
import com.zalratec.books.utils.SystemUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

class ReaderController(bookManager: BookManager, userSettings: UserSettings) {
    private var bookManager: BookManager
    private var userSettings: UserSettings
    /**
     * Starts false and is set to true only by allowUpdatingLastActionDate, when the observable
     * passed to onReaderStarted emits true; nothing in this class sets it back to false.
     */
    val canUpdateLastActionDate = AtomicBoolean(false)
    var currentBookmark: Bookmark? = null
    var selectedQuote: Quote? = null
    var bookmarkUnderEdition: Bookmark? = null
    var textSelectionDetails: TextSelectionDetails? = null
        set
    var currentlyShownAdviceType: AdviceType? = null

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var currentState: ReaderState = ReaderState.FULL_SCREEN
    var currentSettingsMode: ReaderInterfaceAnimationHelper.SettingsMode =
        ReaderInterfaceAnimationHelper.SettingsMode.COMPACT
    val bookEngineEventPublisher: PublishSubject<EngineMessage> = PublishSubject.create()
    private val systemUtils: SystemUtils
    /**
     * Returns null when no book is given or before onBookOpened has created the color helper; a
     * missing read position or size is passed on as 0.
     */
    fun getPageMarkerColor(currentBook: Book?): Int? {
        if (currentBook == null || colorProgressHelper == null) {
            return null
        }
        val pageMarkerColor: Int?
        pageMarkerColor = colorProgressHelper!!.getPageMarkerColor(
            currentBook.readPosition ?: 0, currentBook.size ?: 0
        )
        return pageMarkerColor
    }

    var adviceUtils: AdviceUtils? = null
    /**
     * Must run before anything reads userFontsManager, which is lateinit and throws if read before
     * this assignment; it also marks the reader opened, which onActivityDestroy undoes.
     */
    fun onActivityCreate() {
        userSettings.saveSuppressedLastReadBookOpen(false)
        adviceUtils = AdviceUtils(userSettings)
        userFontsManager = UserFontsManager(userSettings)
        isReaderOpened = true
    }

    fun onActivityDestroy() {
        isReaderOpened = false
    }

    fun onBookContentOpened(visible: Boolean) {
        publishUiChangeInfo(BookContentOpenedInfo(visible))
    }

    /**
     * Refreshes the quote markers, records whether the book is a guide so interactive guides can
     * be suppressed, and replaces the color helper so the page marker color and color lists follow
     * this book's chapters.
     */
    fun onBookOpened(context: Context, currentBook: Book) {
        currentBook.refreshQuotesTextMarkers()
        suppressInteractiveGuides = bookManager.isGuide(context, currentBook.bookInfo)

        colorProgressHelper = ColoredReadProgressHelper(
            currentBook.chapters, currentBook
        )
    }

    var suppressInteractiveGuides: Boolean = false
    /**
     * Disposes the subscriptions only when attached to an activity; otherwise they stay live.
     */
    fun onDestroy(isAttachedToActivity: Boolean) {
        if (isAttachedToActivity) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Wraps each engine notification, nulls included, in an EngineMessage for
     * bookEngineEventPublisher's current subscribers; a PublishSubject keeps no history, so later
     * subscribers miss earlier messages.
     */
    fun onEngineMessageReceived(
        id: EngBookMyType.TAL_NOTIFY_ID?,
        result: EngBookMyType.TAL_NOTIFY_RESULT?
    ) {
        bookEngineEventPublisher.onNext(EngineMessage(id, result))
    }

    fun onReadProgressUpdate(closeSettings: Boolean) {
        if (closeSettings) {
            val uiChangeInfo = UiChangeInfo()
            uiChangeInfo.uiChangeType = UiChangeType.CLOSE_SETTINGS
            publishUiChangeInfo(uiChangeInfo)
        }
    }

    /**
     * Clearing, unlike disposing, drops the current subscriptions but leaves the container usable
     * for the next onReaderStarted.
     */
    fun onReaderClosed() {
        compositeDisposable.clear()
    }

    fun onReaderStarted(observable: Observable<Boolean>) {
        // A disposed CompositeDisposable would dispose anything added to it at once, so a fresh
        // one is created after onDestroy.
        if (compositeDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        // The flag observable runs on the io scheduler and its value is delivered on the main
        // thread; only a true value changes canUpdateLastActionDate.
        compositeDisposable.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    Consumer { this.allowUpdatingLastActionDate(it) },
                    // errors are ignored
                    Consumer { throwable: Throwable? -> })
        )
    }

    /**
     * Returns to full-screen reading and forgets the vertical slider parameters.
     */
    fun setReaderMode() {
        currentVerticalSliderParams = null
        currentState = ReaderState.FULL_SCREEN
    }

    var currentVerticalSliderParams: VerticalSliderParams? = null
    var searchResults: List<TextSearchResult?>? = null
    var currentlySelectedSearchResult: Int? = null
    var brightnessGestureStarted: Boolean = false
    var currentBrightness: Float = 0f
    var isReaderOpened: Boolean = false
    private var colorProgressHelper: ColoredReadProgressHelper? = null
    fun onScaleChanged(scaleFactor: Float) {
        publishUiChangeInfo(ScaleChangedChangeInfo(scaleFactor))
    }

    /**
     * Both color getters return null before onBookOpened has created the helper.
     */
    val chapterColorInfoList: List<ChapterColorInfo?>?
        get() {
            if (colorProgressHelper == null) {
                return null
            }
            return colorProgressHelper!!.chapterColorInfoList
        }

    val colorInfoList: List<Int?>?
        get() {
            if (colorProgressHelper == null) {
                return null
            }
            return colorProgressHelper!!.colorInfoList
        }

    lateinit var userFontsManager: UserFontsManager
    var fontScaledValue = 0
    private fun allowUpdatingLastActionDate(okToUpdateLastActionDate: Boolean) {
        if (okToUpdateLastActionDate) {
            canUpdateLastActionDate.set(true)
        }
    }

    fun onSyncReadProgressUpdate(
        syncReadPositionsResult: SyncReadPositionsResult?,
        openedBookUuid: String?
    ) {
        // Acts only when the sync produced a new position and the open book is the one the sync
        // was for; otherwise nothing is published.
        if (syncReadPositionsResult != null && syncReadPositionsResult.newReadPosition != null && bookManager.getCurrentBook() != null && bookManager.getCurrentBook()!!
                .bookInfo.uuid == openedBookUuid
        ) {
            systemUtils.executeInMainThread(Runnable {
                val uiChangeInfo: UiChangeInfo
                // A synced position further than the current one, e.g. 500 against 300, moves the
                // reader there without scrolling; an equal or earlier one, e.g. 200 against 300,
                // only shows an info message with both positions and the pre-sync position.
                if (syncReadPositionsResult.newReadPosition!!.compareTo(bookManager.getCurrentBook()!!.readPosition!!) > 0) {
                    uiChangeInfo = BookPositionChangedInfo()
                    uiChangeInfo.newPosition =
                        syncReadPositionsResult.newReadPosition
                    uiChangeInfo.isScrollToNewPosition = false
                } else {
                    uiChangeInfo = MessageInfo(
                        "" + syncReadPositionsResult.newReadPosition + " <= " + bookManager.getCurrentBook()!!.readPosition + ";" + syncReadPositionsResult.readPositionBeforeSync,
                        CommonSnackBarManager.SnackBarType.INFO
                    )
                }
                publishUiChangeInfo(uiChangeInfo)
            })
        }
    }

    fun showMessage(message: String) {
        publishUiChangeInfo(MessageInfo(message, CommonSnackBarManager.SnackBarType.INFO))
    }

    fun showQuantityMessage(messageId: Int, quantity: Int, vararg formatArgs: Any?) {
        // The array goes as the one format argument: ReaderFragment unwraps formatArgs[0] for getQuantityString.
        publishUiChangeInfo(QuantityMessageInfo(messageId, quantity, formatArgs as Any))
    }

    // Redraw notifications are only published when forced
    @JvmOverloads
    fun publishUiChangeInfo(uiChangeInfo: UiChangeInfo, forceUpdate: Boolean = false) {
        // Every other change type goes straight to the BookManager's uiChangeInfoSubject;
        // JvmOverloads also gives Java callers a one-argument form that uses forceUpdate false.
        if (!(uiChangeInfo is ReaderRedrawnChangeInfo) || forceUpdate) {
            bookManager.uiChangeInfoSubject.onNext(uiChangeInfo)
        }
    }

    companion object {
        private val TAG: String = ReaderController::class.java.getSimpleName()
    }

    /**
     * The constructor parameters are copied into the private fields here, and each controller gets
     * its own SystemUtils for main-thread posting.
     */
    init {
        this.bookManager = bookManager
        this.userSettings = userSettings
        systemUtils = SystemUtils()
    }
}
