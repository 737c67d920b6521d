/*
 * Contract for looking up a downloadable file's name from its URL.
 */
package com.zalratec.books.data.files

import io.reactivex.Single

interface IFileInfoRepository {
    fun getFileName(url: String) : Single<LoadFileNameResult>
}
