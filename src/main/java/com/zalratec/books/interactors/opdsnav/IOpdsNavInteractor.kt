package com.zalratec.books.interactors.opdsnav

import io.reactivex.Single

/**
 * Page checks and loads for an OPDS URL, each returned as a Single result.
 */
interface IOpdsNavInteractor {
    fun isPageOpds(url: String): Single<Boolean>
    fun loadNavigationInfo(url: String): Single<OpdsNavInfo>
    fun loadSourceFileNameFromUrl(url: String): Single<String>
}
