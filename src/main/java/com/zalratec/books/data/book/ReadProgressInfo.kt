package com.zalratec.books.data.book

/**
 * Holds info about reading progress.
 */
data class ReadProgressInfo @JvmOverloads constructor(var readProgress: Int, val typeInteraction: TypeInteraction = TypeInteraction.BY_OTHER_REASON)
