package com.zalratec.books.interactors.opdsnav

import javax.inject.Inject
import unnamed.Bd0
import unnamed.FileInfoRepository
import unnamed.OpdsParser

internal class OpdsNavInteractor @Inject constructor(
        var fileInfoRepository: FileInfoRepository
) : IOpdsNavInteractor {
    /**
     * Parser and mapper are built per instance, not injected, so each interactor owns its own.
     */
    private val opdsParser = OpdsParser()
    private val feedToNavInfoMapper = FeedToNavInfoMapper()

    // A page counts as OPDS when it parses to either a feed or a publication
    override fun isPageOpds(url: String): Bd0<Boolean> {
        return opdsParser.parseFromUrl(url)
                .map {it.feed != null || it.publication != null}
    }

    /**
     * Each call fetches and parses the URL again; nothing is cached from isPageOpds.
     */
    override fun loadNavigationInfo(url: String): Bd0<OpdsNavInfo> {
        return opdsParser
                .parseFromUrl(url)
                .map {feedToNavInfoMapper.map(it.feed) }
    }

    override fun loadSourceFileNameFromUrl(url: String): Bd0<String?> {
        return fileInfoRepository.loadSourceFileNameFromUrl(url)
    }
}
