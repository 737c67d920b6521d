/*
 * Shows an OPDS catalog as a paged list and carries out the view calls its presenter makes. On
 * first creation it reads the catalog url from the screen arguments, hands it to the presenter and
 * starts two background loads, the favorite flag and the navigation info, whose results return to
 * the presenter on the main thread. onCreateView binds the list, error, no-data and progress views
 * and builds the paginator controller around the adapter and presenter. onResume wires the toolbar
 * and, when the host is WebBrowserActivity, the bottom bar buttons to presenter handlers. The last
 * applied panel state is kept in infoPanelState, saved to the bundle and compared on each change
 * to decide which panels fade in or out.
 */
package com.zalratec.books.gui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.zalratec.books.R
import com.zalratec.books.gui.activities.WebBrowserActivity
import com.zalratec.books.gui.adapters.OpdsNavigationAdapter
import com.zalratec.books.gui.views.FootnoteProgressBar
import com.zalratec.books.gui.views.viewcontroller.OpdsNavPaginatorViewController
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView
import com.zalratec.books.interactors.opdsnav.Navigation
import com.zalratec.books.interactors.opdsnav.OpdsPageListener
import com.zalratec.books.mvp.views.IOpdsListMvpView
import com.zalratec.books.mvp.presenters.OpdsListPresenter
import com.zalratec.books.utils.InterAppUtils
import com.zalratec.books.utils.SystemUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.presenter.InjectPresenter

import unnamed.AlertDialogFragment
import unnamed.ReaderAnalytics
import unnamed.ToolbarHost

/**
 * Модуль списка OPDS.
 */
@Suppress("unused")
class OpdsListFragment : BaseBackPressSupportFragment(), IOpdsListMvpView {
    /**
     * Shows the yes/no confirmation used before opening a url in an external browser.
     */
    private val dialogs = AlertDialogFragment()

    /** Адаптер, "вкладывающий" отображаемые позиции данных. */
    private val paginator = OpdsNavigationAdapter()

    /** Список позиций каталога. */
    private lateinit var recyclerView: PaginatorRecyclerView

    /** Заголовок с сообщением об ошибке. */
    private lateinit var errorContainer: RelativeLayout

    /** Заголовок с сообщением об отсутствии данных. */
    private lateinit var noDataContainer: RelativeLayout

    /** Индикатор загрузки содержимого списка. */
    private lateinit var loadingProgressBar: FootnoteProgressBar

    /** Текстовое поле с описанием ошибки. */
    private lateinit var errorMessageView: AppCompatTextView

    /** Поле с анимацией прозрачности. */
    private var alphaAnimator: ObjectAnimator? = null

    /** Контролллер постраничного просмотра. */
    private lateinit var opdsPaginatorController: OpdsNavPaginatorViewController

    /** Ссылка на презентер данного отображения. */
    @InjectPresenter
    lateinit var presenter: OpdsListPresenter

    /** Последнее применённое состояние информационных панелей. */
    private var infoPanelState: OpdsNavPanelViewState? = null

    init {
        // The lambda reads presenter only when an item is clicked, so the lateinit field need not
        // be assigned yet while the fragment is being constructed.
        paginator.onItemClicked = { item -> presenter.onNavigationItemClick(item) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the screen is being recreated, and the url check and both loads
        // below are skipped.
        if (savedInstanceState == null) {
            val args = OpdsListFragmentArgs.fromBundle(requireArguments())
            val url = args.url
            // A blank url finishes the host activity, since there is no catalog address to load.
            if (url.isBlank()) {
                closeScreen()
            } else {
                // Загрузка признака избранного и данных навигации для адреса каталога.
                val presenter = presenter
                presenter.navigationUrl = url
                // Both subscriptions are added to the presenter's container rather than held by
                // this fragment.
                val disposables = presenter.subscriptions
                val favoriteStorage = presenter.favoriteUrlStorage
                val ioScheduler = Schedulers.io()
                // Single.defer calls isFavoriteUrl only at subscription time, so together with
                // subscribeOn the storage query runs on the io scheduler instead of the main
                // thread.
                disposables.add(Single.defer { favoriteStorage.isFavoriteUrl(url) }
                                .subscribeOn(ioScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ presenter.onFavoriteStateLoaded(it) },
                                { presenter.onFavoriteStateError(it) }))
                // Navigation info loads alongside the favorite flag; success and failure each go
                // to their own presenter callback on the main thread.
                disposables.add(presenter.opdsNavInteractor.loadNavigationInfo(url)
                                .subscribeOn(ioScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ presenter.onNavigationInfoLoaded(it) },
                                { presenter.onNavigationInfoError(it) }))
                val contentController = presenter.opdsContentController
                // Back is enabled if the content controller can go back or the presenter has a
                // previous page, while forward depends on the controller alone. Example: canGoBack
                // false and hasPreviousPage true still enable back.
                presenter.viewState.updateHistoryNavButtonsState(
                        contentController.canGoBack() || presenter.hasPreviousPage,
                        contentController.canGoForward())
                contentController.setOnOpdsPageListener(object : OpdsPageListener {
                    override fun onOpdsClosed() {}
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_opds_list, container, false)

        recyclerView = view.findViewById<PaginatorRecyclerView>(R.id.rvCatalog)
        errorContainer = view.findViewById(R.id.vgErrorMessage)
        loadingProgressBar = view.findViewById(R.id.prgLoadingFooter)
        errorMessageView = view.findViewById(R.id.tvErrorMessage)
        view.findViewById<AppCompatTextView>(R.id.tvRefresh)
        noDataContainer = view.findViewById(R.id.vgNoDataMessage)

        // Needs recyclerView bound first, since the controller takes that view;
        // onSaveInstanceState and onViewStateRestored both call this controller and rely on it
        // existing.
        opdsPaginatorController = OpdsNavPaginatorViewController(requireContext(), recyclerView, paginator,
                presenter)
        // Tapping the error panel asks the presenter to init again, passing false.
        errorContainer.setOnClickListener { presenter.init(false) }

        return view
    }

    override fun onResume() {
        super.onResume()
        val presenter = presenter
        val contentController = presenter.opdsContentController
        // Recomputed on every resume with the same rule as in onCreate, so the buttons match
        // navigation that happened while the screen was paused.
        presenter.viewState.updateHistoryNavButtonsState(
                contentController.canGoBack() || presenter.hasPreviousPage,
                contentController.canGoForward())

        (activity as? ToolbarHost)?.getToolbarController()?.let { toolBar ->
            val title = OpdsListFragmentArgs.fromBundle(requireArguments()).title
            // The title is read from the navigation arguments on each resume; the cross button
            // finishes the activity through closeScreen.
            toolBar.setTitle(title)
            toolBar.setNavigationButton(R.drawable.ic_cross_white,
                    View.OnClickListener { closeScreen() })
        }

        (activity as? WebBrowserActivity)?.let { host ->
            val bottomBar = (host as WebBrowserActivity).webBrowserNavigationView
            // These listeners are installed again on every resume and each one forwards to the
            // matching presenter handler; nothing is wired when the host is not a
            // WebBrowserActivity.
            bottomBar.setOnBackClickListener { presenter.handleBackClick() }
            bottomBar.setOnFavoriteCheckListener { _, isChecked ->
                presenter.handleFavoriteCheck(isChecked)
            }
            bottomBar.setOnForwardClickListener { presenter.handleForwardClick() }
            bottomBar.setOnOpenExternalBrowserClickListener { _ ->
                presenter.handleOpenInExternalBrowser()
            }
            bottomBar.setOnDialogConfirmListener {
                presenter.onNoInternetDialogConfirmClick()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // List items go to the presenter, which outlives recreation, rather than into the bundle.
        opdsPaginatorController.onSaveInstanceState(outState, presenter)
        // Written under the same key that onViewStateRestored reads; nothing is stored if no panel
        // state exists yet.
        infoPanelState?.let { outState.putSerializable("ARG_INFO_PANEL_STATE", it) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.getSerializable("ARG_INFO_PANEL_STATE")?.let {
            val restoredState = it as OpdsNavPanelViewState
            infoPanelState = restoredState
            // Restored panels switch without animation, so they appear at once in their saved
            // state.
            setPanelVisible(restoredState.showNoDatePanel, false, noDataContainer)
            setPanelVisible(restoredState.showErrorPanel, false, errorContainer)
        }
        // Without a saved state, idle becomes the baseline, which gives changeInfoPanelViewState a
        // previous state to compare against so the first real change animates.
        if (infoPanelState == null) {
            infoPanelState = OpdsNavPanelViewState.idle()
        }

        // Called after the panels are restored; the bundle may be null here and is passed on as
        // is.
        opdsPaginatorController.onViewRestored(savedInstanceState, presenter)
    }

    /**
     * Добавляет позиции в список или заменяет ими всё его содержимое.
     *
     * @param items   Добавляемые в список позиции.
     * @param replace Указывает, следует ли заменить всё содержимое списка.
     */
    override fun onNewPageLoaded(items: List<Navigation>, replace: Boolean) {
        opdsPaginatorController.onNewPageLoaded(items, replace)
    }

    override fun closeScreen() {
        // Finishes the whole hosting activity, not only this fragment.
        requireActivity().finish()
    }

    override fun showListProgressIndicator(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden footer takes no space in the layout.
        loadingProgressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showMessage(messageResId: Int) {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show()
    }

    override fun openInExternalBrowserImmediately(url: String) {
        // With no context the call does nothing; otherwise the analytics event is sent whether or
        // not a browser app was found.
        context?.let { context ->

            if (!InterAppUtils().openUrlInBrowser(context, url)) {
                // openUrlInBrowser returns false when it cannot open the url, and the user then
                // sees a long toast.
                showMessage(R.string.err_no_browser_app_found)
            }

            ReaderAnalytics.sendEvent(
                    "Переход к действию",
                    "Открытие страниц во встроенном браузере",
                    "Переход во внешний браузер")
        }
    }

    override fun updateHistoryNavButtonsState(enableBackButton: Boolean,
                                         enableForwardButton: Boolean) {
        (activity as? WebBrowserActivity)?.let { host ->
            (host as WebBrowserActivity).webBrowserNavigationView
                    .setNavigationAlpha(enableBackButton, enableForwardButton)
        }
    }

    override fun showNowInInternetDialog(isVisible: Boolean) {
        (activity as? WebBrowserActivity)?.let { host ->
            (host as WebBrowserActivity).webBrowserNavigationView
                    .inInternetDialogLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun openInExternalBrowserWithDialog(messageText: String, url: String) {
        // An empty url shows no dialog; confirming opens the url at once through
        // openInExternalBrowserImmediately.
        if (!url.isEmpty()) {
            dialogs.showYesNoDialog(activity, messageText, { openInExternalBrowserImmediately(url) })
        }
    }

    override fun updateFavoriteUrlButton(isChecked: Boolean) {
        (activity as? WebBrowserActivity)?.let { host ->
            (host as WebBrowserActivity).webBrowserNavigationView
                    .setFavoriteButtonChecked(isChecked)
        }
    }

    /**
     * Задаёт текущее состояние видимости заголовка.
     *
     * @param isVisible True, если заголовок должен быть отображён.
     * @param isAnimated True задействуется анимация исчезновения/проявления.
     * @param container Целевой заголовок.
     */
    private fun setPanelVisible(isVisible: Boolean, isAnimated: Boolean, container: View) {
        if (isAnimated) {
            // Only one fade is tracked at a time. A new fade cancels the running one only if it
            // belongs to the same panel.
            alphaAnimator?.takeIf { it.target === container }?.cancel()
            // Hiding fades alpha from 1 to 0 over 300 ms, showing fades it from 0 to 1 over 600
            // ms.
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha",
                    if (isVisible) 0f else 1f, if (isVisible) 1f else 0f)
            alphaAnimator?.apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = if (isVisible) 600L else 300L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // A panel being shown becomes VISIBLE at the start, so the fade-in can be
                        // seen.
                        if (isVisible) container.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // A panel being hidden turns GONE only after the fade-out ends, so it
                        // stays drawn while it fades.
                        if (!isVisible) container.visibility = View.GONE
                    }
                })
                start()
            }
        } else {
            // Without animation only visibility changes, and the panel's alpha keeps whatever
            // value it last had.
            container.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun changeInfoPanelViewState(state: OpdsNavPanelViewState) {
        // errorMessage only decides whether the text is updated; the text itself depends on
        // connectivity at the moment of the call. A detached fragment with no context skips this
        // step.
        if (state.errorMessage != null && context != null) {
            val message = getString(
                    if (SystemUtils().isNetworkConnected(requireContext()))
                        R.string.err_failed_to_get_data else R.string.err_no_internet)
            errorMessageView.text = message
        }

        val lastOpdsNavPanelViewState = infoPanelState
        if (lastOpdsNavPanelViewState != null) {
            // A panel animates only when its flag differs from the last applied state. Example: a
            // previous showErrorPanel of false and a new value of true fades the error panel in,
            // while equal flags leave it untouched. With no previous state nothing animates.
            if (lastOpdsNavPanelViewState.showNoDatePanel != state.showNoDatePanel) {
                setPanelVisible(state.showNoDatePanel, true, noDataContainer)
            }
            if (lastOpdsNavPanelViewState.showErrorPanel != state.showErrorPanel) {
                setPanelVisible(state.showErrorPanel, true, errorContainer)
            }
        }

        // Stored last, so the next call compares against this state.
        infoPanelState = state
    }
}
