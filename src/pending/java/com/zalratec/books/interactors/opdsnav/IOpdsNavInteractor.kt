package com.zalratec.books.interactors.opdsnav

import unnamed.y63

/**
 * Page checks and loads for an OPDS URL, each returned as a y63 result.
 */
interface IOpdsNavInteractor {
    fun isPageOpds(url: String): y63<Boolean>
    fun loadNavigationInfo(url: String): y63<OpdsNavInfo>
    fun loadSourceFileNameFromUrl(url: String): y63<String>
}
