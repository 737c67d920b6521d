/*
 * Connects a PaginatorRecyclerView to an OpdsNavigationAdapter and forwards its pagination events
 * to an optional listener. Construction puts in a fresh LinearLayoutManager, reattaches the
 * adapter and tries to keep the previously first visible item in view. Saved state is split: the
 * adapter writes its data to the large-data repository, while the layout manager's scroll state
 * goes into the Bundle. On restore, that scroll state is applied from a one-shot layout delegate,
 * only when the layout manager supports one. release() drops the listener but leaves the
 * pagination delegate on the list.
 */
package com.zalratec.books.gui.views.viewcontroller

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.OpdsNavigationAdapter
import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository
import com.zalratec.books.interactors.opdsnav.Navigation

/**
 * View controller for the OPDS navigation list and its pagination.
 */
class OpdsNavPaginatorViewController(context: Context,
                                     rvOpdsNavList: PaginatorRecyclerView,
                                     adapter: OpdsNavigationAdapter,
                                     scrollToBottomListener: IOpdsNavListScrollListener?) {
    val opdsNavList: PaginatorRecyclerView = rvOpdsNavList
    val navAdapter: OpdsNavigationAdapter = adapter
    var scrollListener: IOpdsNavListScrollListener? = scrollToBottomListener

    init {
        opdsNavList.setPaginationDelegate(object : PaginatorRecyclerView.IPaginationDelegate {
            override fun onScrolledToTheBottom() {
                // The offset is 0 for an empty adapter and itemCount + 1 otherwise, so 20 loaded
                // items report 21.
                scrollListener?.onScrolledToTheBottom(if (navAdapter.itemCount == 0) 0 else navAdapter.itemCount + 1)
            }

            override fun onScrollPositionChanged(firstVisibleItemPosition: Int,
                                                 visibleItemCount: Int,
                                                 totalItemsCount: Int) {
                scrollListener?.onScrollPositionChanged(
                        firstVisibleItemPosition,
                        visibleItemCount,
                        totalItemsCount)
            }
        })

        // This is read before the layout manager is replaced, because the old one is the only
        // source of the previous position. Any non-null layout manager is cast to
        // LinearLayoutManager here.
        val layoutManager = opdsNavList.layoutManager
        var currentScrollIndex =
                if (layoutManager == null)
                    0
                else
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        val newLayoutManager = LinearLayoutManager(context)
        opdsNavList.layoutManager = newLayoutManager
        opdsNavList.stopScroll()
        opdsNavList.adapter = adapter
        adapter.notifyDataSetChanged()

        // This count comes from the new layout manager after the adapter is attached.
        val itemCount = newLayoutManager.itemCount
        // Caps the old position at the new last item. The `> 0` check below skips the scroll for
        // 0 and for -1, which means nothing was visible.
        if (currentScrollIndex >= itemCount) {
            // For example, an old index of 15 with 10 items becomes 9. With 0 items it becomes -1,
            // and the scroll below is skipped.
            currentScrollIndex = itemCount - 1
        }

        // Scroll back to the previously first visible item position
        if (currentScrollIndex > 0) {
            newLayoutManager.scrollToPosition(currentScrollIndex)
        }
    }

    fun onNewPageLoaded(newPage: List<Navigation>, isFirstPage: Boolean) {
        navAdapter.onNewPageLoaded(newPage, isFirstPage)
    }

    /**
     * Only the layout manager's Parcelable goes into the Bundle, and nothing is written when no
     * layout manager is attached. The list data itself goes to the repository through the adapter.
     */
    fun onSaveInstanceState(outState: Bundle, savedStateRepository: ILargeDataSavedStateRepository) {
        navAdapter.onSaveInstanceState(savedStateRepository)

        val layoutManager = opdsNavList.layoutManager
        if (layoutManager != null) {
            outState.putParcelable(BUNDLE_KEY_LIST_VIEW_STATE, layoutManager.onSaveInstanceState())
        }
    }

    /**
     * The adapter is restored first, so the item count read below reflects the state after its
     * restore call.
     */
    fun onViewRestored(savedInstanceState: Bundle?, savedStateRepository: ILargeDataSavedStateRepository) {
        navAdapter.onViewRestored(savedInstanceState, savedStateRepository)

        if (savedInstanceState != null) {
            val listViewState = savedInstanceState.getParcelable<Parcelable>(BUNDLE_KEY_LIST_VIEW_STATE)

            if (listViewState != null) {
                // This threshold is captured once. Later layout passes compare their item count
                // against this fixed number.
                val itemCount = navAdapter.itemCount

                // Layout managers that don't implement this interface never get the saved scroll
                // state applied by this method.
                if (opdsNavList.layoutManager is IOnLayoutChildrenDelegateSupporting) {
                    val delegateSupporting = opdsNavList.layoutManager as IOnLayoutChildrenDelegateSupporting?

                    if (delegateSupporting != null) {
                        delegateSupporting.setDelegate(object : IOnLayoutChildrenDelegate {
                            override fun onLayoutChildren(recycler: RecyclerView.Recycler?,
                                                          state: RecyclerView.State?) {
                                // Measuring and pre-layout passes are ignored, so the state is
                                // applied only on a real layout.
                                if (state != null && !state.isMeasuring && !state.isPreLayout) {
                                    // Restore only once the adapter holds at least the saved number of items
                                    if (state.itemCount >= itemCount) {
                                        val listLayoutManager = opdsNavList.layoutManager

                                        if (listLayoutManager != null) {
                                            listLayoutManager.onRestoreInstanceState(listViewState)
                                        }
                                    }
                                }

                                // Posted on every layout pass that reaches the delegate, whether
                                // or not the state was applied on that pass: the delegate is then dropped.
                                val handler = Handler(Looper.getMainLooper())
                                // Clearing is deferred to a later main-thread message, so the
                                // delegate stays set until the current pass returns.
                                handler.post { delegateSupporting.setDelegate(null) }

                            }
                        })
                    }
                }
            }
        }
    }

    fun release() {
        // After this, scroll events still reach the delegate set in init, but they are not
        // forwarded anywhere.
        scrollListener = null
    }

    companion object {
        private const val BUNDLE_KEY_LIST_VIEW_STATE = "list_view_state"
    }

    /**
     * Callback interface for getting notifications when the list is scrolled
     * to the bottom or when scroll position changed.
     */
    interface IOpdsNavListScrollListener {
        fun onScrollPositionChanged(
                firstVisibleItemPosition: Int,
                visibleItemCount: Int,
                totalItemsCount: Int)

        /**
         * Receives the offset computed in the pagination delegate: 0 when the adapter is empty,
         * otherwise itemCount + 1.
         */
        fun onScrolledToTheBottom(currentItemOffset: Int)
    }

    interface IOnLayoutChildrenDelegateSupporting {
        fun setDelegate(delegate: IOnLayoutChildrenDelegate?)
    }

    interface IOnLayoutChildrenDelegate {
        fun onLayoutChildren(recycler: RecyclerView.Recycler?,
                             state: RecyclerView.State?)
    }
}
