package com.zalratec.books.mvp.presenters

/**
 * Saves info about last url that was attempted to be loaded and its loading result. Used in case
 * if an error occurred while loading a page - so we can try loading it again or not.
 */
class LoadingUrlRetryController {

    var lastUrl: String? = null
    var errorLoadingCount = 0
    var pageFinishingCount = 0

    fun canRetryOnError(url: String?): Boolean {
        // Counts are kept per URL: any URL different from lastUrl starts again from zero.
        if (url != lastUrl) {
            errorLoadingCount = 0
        }

        // Calls one to three for the same URL allow a retry; the fourth and later calls return
        // false.
        errorLoadingCount++

        return errorLoadingCount <= MAX_RETRIES_COUNT
    }

    fun onPageFinished() {
        // Finished pages are counted only while errors are pending.
        if (errorLoadingCount > 0) {
            /**
             * Resets both counters when errors exceed finished pages by more than one,
             * otherwise counts the finished page.
             */
            if (errorLoadingCount - pageFinishingCount > 1) {
                errorLoadingCount = 0
                pageFinishingCount = 0
            } else {
                pageFinishingCount++
            }
        }
    }


    companion object {
        private const val MAX_RETRIES_COUNT = 3
    }

}
