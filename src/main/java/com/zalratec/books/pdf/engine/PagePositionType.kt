/*
 * Three page position labels: first, middle and last.
 */
package com.zalratec.books.pdf.engine

enum class PagePositionType {
    FIRST,
    MIDDLE,
    LAST
}
