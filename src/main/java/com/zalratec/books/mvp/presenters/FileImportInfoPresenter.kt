/*
 * Keeps the file-import summary repository for the import info view; the context argument is not
 * stored, as it is declared without val.
 */
package com.zalratec.books.mvp.presenters

import android.content.Context
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository
import com.zalratec.books.mvp.views.IFileImportInfoView
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class FileImportInfoPresenter(
    val fileImportSummaryRepository: IFileImportSummaryRepository,
    appContext: Context
) : MvpPresenter<IFileImportInfoView>() {
    val subscriptions = CompositeDisposable()
}
