/*
 * Shows a list of favourite web addresses and shortcut actions while the host activity's URL panel
 * is used to type an address. onCreateView builds a FindOnWebAdapter with three click handlers:
 * one for actions, one to open an address and one to delete a favourite. It then wires the host's
 * URL panel and, on the presenter's first use, loads the favourites on an io thread and hands them
 * to showSearchResults. onFavoriteUrlListLoaded replaces the adapter's items. Every Rx
 * subscription is added to the presenter's subscriptions.
 */
package com.zalratec.books.gui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.db.FavoriteUrl
import com.zalratec.books.gui.activities.IWebBrowserActivity
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.findonweb.ActionItemType
import com.zalratec.books.gui.adapters.findonweb.FindOnWebAdapter
import com.zalratec.books.gui.adapters.findonweb.WebUrlListItem
import com.zalratec.books.gui.views.viewcontroller.WebBrowserUrlPanelController
import com.zalratec.books.mvp.presenters.FindOnWebPresenter
import com.zalratec.books.mvp.views.IFindOnWebView
import dev.chrisbanes.insetter.Insetter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import unnamed.PaddingInsetsListener
import com.zalratec.books.utils.SoftwareKeyboardUtils
import java.util.Locale

class FindOnWebFragment : MvpAppCompatFragment(), IFindOnWebView {

    @InjectPresenter
    lateinit var presenter: FindOnWebPresenter

    lateinit var rvFoundOnWeb: RecyclerView

    /**
     * Assigned in onCreateView; onFavoriteUrlListLoaded and the toggle handler need it to be set.
     */
    lateinit var adapter: FindOnWebAdapter

    private val keyboardUtils = SoftwareKeyboardUtils()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_find_on_web, container, false)
        rvFoundOnWeb = mainView.findViewById(R.id.rvFoundOnWeb)

        // These are read before Insetter is attached, so they hold the layout's own paddings and
        // not values already changed by insets.
        val rvFoundOnWebPaddingTop = rvFoundOnWeb.paddingTop
        val rvFoundOnWebPaddingStart = rvFoundOnWeb.paddingStart
        val rvFoundOnWebPaddingBottom = rvFoundOnWeb.paddingBottom
        val rvFoundOnWebPaddingEnd = rvFoundOnWeb.paddingEnd


        // Keeps the list's initial paddings so they can be reapplied later
        val observer = PaddingInsetsListener(
            rvFoundOnWeb, rvFoundOnWebPaddingStart, rvFoundOnWebPaddingTop,
            rvFoundOnWebPaddingEnd, rvFoundOnWebPaddingBottom, 0
        )

        // CONSUME_NONE leaves the insets unconsumed after this listener has handled them, so other
        // views can still receive them.
        Insetter.builder()
            .setOnApplyInsetsListener(observer)
            .consume(Insetter.CONSUME_NONE)
            .applyToView(rvFoundOnWeb)

        // This is true only when the default language matches one of the array entries, compared
        // in lower case. For example, entries "ru" and "EN" with a default language of "en" give
        // true. Without a context it is false.
        val allowedLanguage = context?.run {
            resources.getStringArray(R.array.locales_for_liters_shop)
                .map { it.lowercase(Locale.getDefault()) }
                .any { it == Locale.getDefault().language.lowercase(Locale.getDefault()) }
        } ?: false

        val prefs = presenter.userSettings.prefs
        // The flag is stored as an int and defaults to VALUE_TRUE, so the favourites list is shown
        // until the user first hides it.
        var isFavoriteUrlListVisible =
            prefs.getIntValue("is_favorite_url_list_visible", UserSettings.VALUE_TRUE) == UserSettings.VALUE_TRUE
        adapter = FindOnWebAdapter(
            OnItemClickListener { action, _ ->
                when (action) {
                    // Only an IWebBrowserActivity host receives the result with open_book_shop set
                    // and is then finished; with any other host the click does nothing.
                    ActionItemType.BOOK_SHOP_NAVIGATE -> (activity as? IWebBrowserActivity)?.let {
                        it.setActivityResult(Activity.RESULT_OK, Intent().putExtra("open_book_shop", true))
                        activity?.finish()
                    }
                    ActionItemType.FAVORITE_URL_LIST_TOGGLE -> {
                        // Each toggle updates the local flag, the stored preference and the
                        // adapter together, so they stay in step.
                        isFavoriteUrlListVisible = !isFavoriteUrlListVisible
                        prefs.setIntValue("is_favorite_url_list_visible",
                            if (isFavoriteUrlListVisible) UserSettings.VALUE_TRUE else UserSettings.VALUE_FALSE)
                        adapter.changeFavoriteUrlListVisibility(isFavoriteUrlListVisible)
                    }
                    // The catalogue button does nothing here.
                    else -> { }
                }
            },
            OnItemClickListener { url, _ ->
                findNavController().navigate(FindOnWebFragmentDirections.actionFindOnWebFragmentToWebBrowserFragment(url))
            },
            OnItemClickListener { url, _ ->
                presenter.run {
                    // The favourite is removed by the clicked url, then the whole list is reloaded
                    // from storage. If either step fails, an empty list is shown.
                    subscriptions.add(favoriteUrlStorage.removeFavoriteUrlByName(url)
                        .flatMap { favoriteUrlStorage.getFavoriteUrlList() }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ showSearchResults(it) }, { viewState.onFavoriteUrlListLoaded(arrayListOf()) }))
                }
            },
            isFavoriteUrlListVisible,
            allowedLanguage
        )
        rvFoundOnWeb.adapter = adapter

        val hostActivity = activity
        // The cast throws unless the host implements IWebBrowserActivity, so this fragment can
        // only run inside such an activity.
        val urlPanelController = (hostActivity as IWebBrowserActivity).urlPanelController
        // Done hides the keyboard and opens the typed address in the browser fragment; the
        // trailing lambda finishes the host activity.
        urlPanelController.setClickListeners(object : WebBrowserUrlPanelController.OnDoneClickListener {
            override fun onDoneClick(url: String) {
                hideKeyboard()
                hostActivity.openBrowserFragment(url, true)
            }
        }) { hostActivity.finish() }

        presenter.run {
            // searchActive lives in the presenter, so recreating the view does not start the load
            // again while the same presenter is kept.
            if (searchActive.not()) {
                searchActive = true
                // Single.defer delays the storage call until subscription, so it runs on the io
                // scheduler and not while this chain is being built.
                val loadedFavoriteUrls = Single.defer { favoriteUrlStorage.getFavoriteUrlList() }
                    .subscribeOn(Schedulers.io())
                val favoriteUrlsOnMainThread =
                    loadedFavoriteUrls.observeOn(AndroidSchedulers.mainThread())
                // A failed load shows an empty list.
                subscriptions.add(favoriteUrlsOnMainThread.subscribe(
                    { showSearchResults(it) },
                    { viewState.onFavoriteUrlListLoaded(arrayListOf()) }
                ))
            }
        }
        return mainView
    }

    override fun onFavoriteUrlListLoaded(favoriteUrlList: List<FavoriteUrl>) {
        // Each stored favourite becomes a WebUrlListItem. The adapter's list is then replaced, so an
        // empty result clears it.
        adapter.onNewItemsLoaded(favoriteUrlList.map { WebUrlListItem(it.favoriteUrl) })
    }

    private fun hideKeyboard() {
        activity?.run {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            val focusedView = currentFocus ?: View(this)
            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

}
