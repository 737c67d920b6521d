/*
 * Builds and shows a list of books with sync problems, taken from the serialized ProblemBooksList
 * in the fragment arguments. The list has up to three sections, for awaiting upload, awaiting
 * download and missing on cloud, and each shown section is a header, its book rows and a divider.
 * While the fragment is open it takes over the MainActivity toolbar, setting a title and a back
 * button, and turns the sidebar off. closeFragment is reached from that button or from a back
 * press, and it undoes both changes before popping the back stack.
 */
package com.zalratec.books.gui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.data.db.BookRecord
import com.zalratec.books.gui.activities.MainActivity
import com.zalratec.books.gui.adapters.syncproblems.BookSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.DividerSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.HeaderSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemsAdapter
import unnamed.ToolbarController
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate

class SynchronizationDetailsFragment : BaseBackPressSupportFragment(), IBackButtonPressDelegate {
    private var recyclerView: RecyclerView? = null
    private var actionBar: ToolbarController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mainView = inflater.inflate(R.layout.fragment_synchronization_details, container, false)
        recyclerView = mainView.findViewById(R.id.rvSyncProblems)

        val args = arguments
        // Starts empty, so a fragment with no arguments shows an empty list.
        var items = ArrayList<SyncProblemListItem>()
        if (args != null) {
            // A missing key makes getSerializable return null, and the non-null cast then throws.
            val problemBooks = args.getSerializable("problem_books") as ProblemBooksList

            // One divider object ends every section, so the same instance can appear several times
            // in the list. For example, 2 books awaiting upload, none awaiting download and 1
            // missing give header, book, book, divider, header, book, divider: 7 items.
            val footer = DividerSyncProblemListItem()
            items = ArrayList()
            addSection(items, problemBooks.awaitingUpload, resources.getString(R.string.tvAwaitingUpload), footer)
            addSection(items, problemBooks.awaitingDownload, resources.getString(R.string.tvAwaitingDownload), footer)
            addSection(items, problemBooks.missingOnCloud, resources.getString(R.string.tvMissingOnCloud), footer)
        }

        val adapter = SyncProblemsAdapter(items)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setAdapter(adapter)
        }

        // This is null when the host is not a MainActivity, and then the toolbar setup is skipped.
        actionBar = (activity as? MainActivity)?.toolbarController
        actionBar?.apply {
            setTitle(resources.getString(R.string.tvNotUploadedFiles))
            setNavigationButton(R.drawable.ic_back_action_bar, { closeFragment() })
        }
        if (activity != null) {
            val sidebarHost = activity as? MainActivity
            sidebarHost?.setSidebarEnabled(false)
        }

        return mainView
    }

    /**
     * Always reports the press as handled, after closeFragment has restored the toolbar and
     * sidebar and popped the stack.
     */
    override fun onBackPressed(): Boolean {
        closeFragment()
        return true
    }

    private fun closeFragment() {
        if (activity != null) {
            val sidebarHost = activity as? MainActivity
            sidebarHost?.setSidebarEnabled(true)
        }
        // Undoes the toolbar changes made in onCreateView and puts back the sync title.
        actionBar?.setNavigationButton(null, null)
        actionBar?.setTitle(getString(R.string.msg_sync))
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {
        /**
         * A null or empty list adds nothing, not even a header or divider.
         */
        private fun addSection(items: ArrayList<SyncProblemListItem>, bookRecords: List<BookRecord>?, sectionName: String, footer: DividerSyncProblemListItem) {
            if (bookRecords == null || bookRecords.isEmpty()) {
                return
            }
            items.add(HeaderSyncProblemListItem(sectionName))
            for (bookRecordWrapper in bookRecords.withIndex()) {
                val isLast = bookRecordWrapper.index == bookRecords.size - 1
                // The flag is true for every book but the last in its section: with 3 books it is
                // true, true, false.
                val item = BookSyncProblemListItem(bookRecordWrapper.value.title, !isLast)

                items.add(item)
            }
            items.add(footer)
        }
    }
}
