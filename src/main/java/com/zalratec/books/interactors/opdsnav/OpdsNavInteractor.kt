package com.zalratec.books.interactors.opdsnav

import javax.inject.Inject
import io.reactivex.Single
import com.zalratec.books.data.files.FileInfoRepository
import unnamed.OpdsParser

class OpdsNavInteractor @Inject constructor(
        var fileInfoRepository: FileInfoRepository
) : IOpdsNavInteractor {
    /**
     * Parser and mapper are built per instance, not injected, so each interactor owns its own.
     */
    private val opdsParser = OpdsParser()
    private val feedToNavInfoMapper = FeedToNavInfoMapper()

    // A page counts as OPDS when it parses to either a feed or a publication
    override fun isPageOpds(url: String): Single<Boolean> {
        return opdsParser.parseFromUrl(url)
                .map {it.feed != null || it.publication != null}
    }

    /**
     * Each call fetches and parses the URL again; nothing is cached from isPageOpds.
     */
    override fun loadNavigationInfo(url: String): Single<OpdsNavInfo> {
        return opdsParser
                .parseFromUrl(url)
                .map {feedToNavInfoMapper.map(it.feed) }
    }

    // A failed lookup carries its cause in the result; it goes on to the subscriber's onError.
    override fun loadSourceFileNameFromUrl(url: String): Single<String> {
        return fileInfoRepository.getFileName(url).map { it.fileName ?: throw it.error!! }
    }
}
