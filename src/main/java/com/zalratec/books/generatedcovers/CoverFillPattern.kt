/*
 * Lists the ways a generated cover is filled, decoded from a stored number where anything at or
 * past the count becomes FILL.
 */
package com.zalratec.books.generatedcovers

enum class CoverFillPattern {
    FILL,
    GRADIENT,
    ALPHA,
    GRADIENT_ALPHA;

    companion object {

        fun get(value: Int): CoverFillPattern {
            val values = values()
            return if (value >= values.size) {
                FILL
            } else {
                values[value]
            }
        }
    }
}
