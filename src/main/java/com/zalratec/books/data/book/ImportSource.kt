/*
 * Three import source constants, with no data or behaviour of their own.
 */
package com.zalratec.books.data.book

enum class ImportSource {
    STANDARD,
    FOLDERSHELF,
    CLOUD
}
