package com.zalratec.books.gui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import unnamed.BackgroundSchedulers
import unnamed.ConsumerAdapter
import unnamed.ConsumerObserver
import unnamed.ContextDrawableLoader
import unnamed.FileImportInfoAdapter
import unnamed.FileImportInfoView
import unnamed.ImportInfoMapper
import unnamed.ItemDividerDecoration
import unnamed.RxDefaults
import unnamed.SchedulerProvider

class FileImportInfoFragment : MvpAppCompatFragment(), FileImportInfoView {

    @InjectPresenter
    lateinit var presenter: FileImportInfoPresenter

    private val adapter: FileImportInfoAdapter = FileImportInfoAdapter()

    lateinit var rvFileImportInfo: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_file_import_info, container, false)
        rvFileImportInfo = mainView.findViewById(R.id.rvFileImportInfo)
        // On first creation the import info is loaded. When the fragment is recreated from saved
        // state, the screen is closed instead of subscribing again.
        if (savedInstanceState == null) {
            // Load the import info in the background and hand it to the presenter on the main thread
            val infoObserver = ConsumerObserver(
                ConsumerAdapter(ImportInfoMapper(presenter, 3, resources), 15),
                RxDefaults.missingErrorHandler,
                RxDefaults.emptyAction
            )
            presenter.importInfoSource.infoItems
                .subscribeOn(BackgroundSchedulers.io)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(infoObserver)
            // The observer is kept in the presenter's subscriptions, so its lifetime follows the
            // presenter rather than this view.
            presenter.subscriptions.add(infoObserver)
        } else {
            closeScreen()
        }
        return mainView
    }

    override fun showInfo(info: List<Any>) {
        rvFileImportInfo.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileImportInfoFragment.adapter
            addItemDecoration(
                ItemDividerDecoration(
                    resources.getDimensionPixelOffset(R.dimen.file_import_info_new_error_gap),
                    resources.getDimensionPixelOffset(R.dimen.file_import_info_divider_horizontal_margin),
                    ContextDrawableLoader.getDrawable(
                        context,
                        R.drawable.background_divider_import_file_info
                    )
                )
            )
        }
        // The list is replaced as a whole, so an empty info list leaves the adapter empty. Rebuild
        // only after both steps so it sees the new contents.
        adapter.items.run {
            clear()
            addAll(info)
        }
        adapter.rebuildItems()
    }


    override fun closeScreen() {
        // Nothing happens without an attached activity. With an empty back stack the activity
        // finishes; otherwise the top entry is popped synchronously.
        activity?.run {
            val supportFragmentManager = supportFragmentManager
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            } else {
                supportFragmentManager.popBackStackImmediate()
            }
        }
    }
}
