/*
 * Holds the six choices that together define a generated cover's colors, fill, pattern, font and
 * title placement.
 */
package com.zalratec.books.generatedcovers

data class DefaultCoverParameters(val primaryCoverColor: CoverColor, val secondaryCoverColor: CoverColor,
                                  val fillType: CoverFillPattern, val imagePattern: CoverImagePattern,
                                  val coverTitleFont: CoverTitleFont, val coverTitlePosition: CoverTitlePosition)
