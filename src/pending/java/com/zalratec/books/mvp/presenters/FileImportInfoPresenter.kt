package com.zalratec.books.mvp.presenters

import android.content.Context
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.FileImportInfoView
import unnamed.FileImportSummaryRepository
import unnamed.y80

/**
 * appContext is a constructor parameter only and is not stored.
 */
@InjectViewState
class FileImportInfoPresenter(
    val fileImportSummaryRepository: FileImportSummaryRepository,
    appContext: Context
) : MvpPresenter<FileImportInfoView>() {
    val subscriptions = y80()
}
