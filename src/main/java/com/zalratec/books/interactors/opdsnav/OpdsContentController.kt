/*
 * Keeps a linear history of the OPDS pages shown through a NavController, so that back and forward
 * can replay moves between list and publication screens. pagesInfoCache holds the visited pages
 * and currentPageIndex points at the one shown, with -1 meaning no OPDS page is open. Opening a
 * page drops any forward entries before appending the new one. init must supply a NavController
 * first, because the open and go methods do nothing while it is null.
 */
package com.zalratec.books.interactors.opdsnav

import androidx.navigation.NavController
import androidx.navigation.NavDirections

import com.zalratec.books.R

import javax.inject.Inject

import unnamed.ActionToNavigationFromNavigation
import unnamed.ActionToNavigationFromPublication
import com.zalratec.books.gui.fragments.WebBrowserFragmentDirections
import unnamed.OpdsListToPublicationDirections

class OpdsContentController @Inject constructor() : IOpdsContentController {

    private var navController: NavController? = null
    private var opdsPageListener: OpdsPageListener? = null
    private var currentPageIndex = -1
    private val pagesInfoCache = mutableListOf<OpdsPageInfo>()

    override fun canGoBack(): Boolean {
        // Only index 0 blocks going back. At -1 this still returns true.
        return currentPageIndex != 0
    }

    override fun canGoForward(): Boolean {
        // With an empty cache lastIndex is -1, which matches the starting index, so going forward
        // stays off until some page has been opened and then left by going back.
        return currentPageIndex != pagesInfoCache.lastIndex
    }

    override fun clear() {
        // The screens are popped back to the browser before the history is reset, so the index and
        // the back stack both start over.
        close()
        currentPageIndex = -1
        pagesInfoCache.clear()
    }

    override fun close() {
        // Pops every destination above webBrowserFragment and keeps the browser itself.
        navController?.popBackStack(R.id.webBrowserFragment, false)
    }

    override fun goBack() {
        navController?.let {
            // The index drops before the pop, and the cache is not trimmed, so goForward can
            // return to the page. Reaching -1 means the first OPDS page was left, which is
            // reported through onOpdsClosed.
            currentPageIndex--
            it.popBackStack()

            if (currentPageIndex < 0) {
                opdsPageListener?.onOpdsClosed()
            }
        }
    }

    override fun goForward() {
        val navController = this.navController

        if (navController == null || !canGoForward()) {
            return
        }

        val currentItem = pagesInfoCache[currentPageIndex]
        val nextItem = pagesInfoCache[currentPageIndex + 1]

        // The action depends on both the current and the next screen, because each source screen
        // has its own navigation actions. Going from a publication to another publication has no
        // action, so the method returns without moving.
        val action: NavDirections = when (currentItem) {
            is OpdsPageInfo.Navigation -> when (nextItem) {
                is OpdsPageInfo.Navigation -> ActionToNavigationFromNavigation(
                    url = nextItem.url, title = nextItem.title,
                    canGoBackToWebView = nextItem.canGoBackToWebView,
                )
                is OpdsPageInfo.Publication -> OpdsListToPublicationDirections(nextItem.publication)
            }
            is OpdsPageInfo.Publication -> {
                when (nextItem) {
                    is OpdsPageInfo.Navigation -> ActionToNavigationFromPublication(
                        url = nextItem.url, title = nextItem.title,
                        canGoBackToWebView = nextItem.canGoBackToWebView,
                    )
                    else -> return
                }
            }
        }

        navController.navigate(directions = action)
        // The index advances only after navigation has been issued, so it keeps pointing at the
        // page now shown.
        currentPageIndex++
    }

    fun init(navController: NavController) {
        this.navController = navController
    }

    override fun openNavFragment(
        url: String,
        title: String,
        canGoBackToWebView: Boolean,
    ) {
        val navController = this.navController
        if (navController == null) {
            return
        }

        // An index of -1 means the browser is current, so the first page uses the browser-to-list
        // action.
        val action = if (currentPageIndex == -1) {
            WebBrowserFragmentDirections.actionWebBrowserFragmentToOpdsListFragment(
                url, title, canGoBackToWebView
            )
        } else {
            when (val currentItem = pagesInfoCache[currentPageIndex]) {
                is OpdsPageInfo.Navigation -> {
                    ActionToNavigationFromNavigation(
                        url = url, title = title, canGoBackToWebView = canGoBackToWebView
                    )
                }
                is OpdsPageInfo.Publication -> {
                    ActionToNavigationFromPublication(
                        url = url, title = title, canGoBackToWebView = canGoBackToWebView
                    )
                }
            }
        }

        currentPageIndex++

        // Opening a new page drops any pages that were ahead of the current one
        if (currentPageIndex <= pagesInfoCache.lastIndex) {
            // For example, with the cache [A,B,C] and the index back at 0, opening D sets the
            // index to 1, clears subList(1,3) to leave [A], and then appends D to give [A,D].
            pagesInfoCache.subList(currentPageIndex, pagesInfoCache.size).clear()
        }

        pagesInfoCache += OpdsPageInfo.Navigation(url, title, canGoBackToWebView)

        navController.navigate(directions = action)
    }

    override fun openPublicationFragment(publication: PublicationInfo) {
        val navController = this.navController
        if (navController == null) {
            return
        }

        val action = OpdsListToPublicationDirections(publication)

        // Publications follow the same rule: advance the index, drop the forward pages, append,
        // then navigate.
        currentPageIndex++

        if (currentPageIndex <= pagesInfoCache.lastIndex) {
            pagesInfoCache.subList(currentPageIndex, pagesInfoCache.size).clear()
        }

        pagesInfoCache += OpdsPageInfo.Publication(publication)

        navController.navigate(directions = action)
    }

    override fun setOnOpdsPageListener(listener: OpdsPageListener) {
        // Only one listener is kept, and each call replaces the previous one.
        this.opdsPageListener = listener
    }
}
