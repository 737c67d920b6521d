/*
 * Lists the stages of a scale, from its start to three end variants.
 */
package com.zalratec.books.pdf.engine

enum class ScaleState {
    BEGIN_SCALE,
    SCALING,
    END_SCALE_AFTER_NONE,
    END_SCALE_AFTER_IN,
    END_SCALE_AFTER_OUT,
}
