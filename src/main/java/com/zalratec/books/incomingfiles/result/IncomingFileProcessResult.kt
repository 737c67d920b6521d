/*
 * Common type of all processing results; resultType names the outcome, and implementations add its
 * data.
 */
package com.zalratec.books.incomingfiles.result

interface IncomingFileProcessResult {
    val resultType: IncomingFileProcessResultType
}
