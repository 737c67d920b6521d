/*
 * Converts the six cover parameters to and from a compact digit string. Encoding writes each enum
 * ordinal as two digits in a fixed order: primary color, secondary color, fill, image pattern,
 * title font, title position. Decoding splits the string into two-character chunks, turns them
 * into numbers, and passes each one by position to the matching enum's get, which maps
 * out-of-range values to a default.
 */
package com.zalratec.books.generatedcovers

class CoverParametersMapper {

    fun getDefaultCoverParametersFromString(parametersString: String): DefaultCoverParameters {
        val parametersList = mutableListOf<Int>()
        var currentWord = ""

        // Each completed pair of characters becomes one number, so "0301" yields 3 and then 1.
        parametersString.forEach { char ->
            currentWord += char
            if (currentWord.length == 2) {
                try {
                    parametersList.add(currentWord.toInt())
                    currentWord = ""
                } catch (e: NumberFormatException) {
                    parametersList.add(0)
                }
            }
        }

        // A leftover single character at the end is parsed as a number of its own, so "031" yields
        // 3 and then 1.
        if (currentWord.isNotEmpty()) {
            try {
                parametersList.add(currentWord.toInt())
            } catch (e: NumberFormatException) {
                parametersList.add(0)
            }
        }

        // Missing positions read as 0, so "030102" decodes to IRIS, FADED_PURPLE, ALPHA,
        // PATTERN_EMPTY, GROTESK and TOP_LEFT.
        val primaryCoverColor = CoverColor.get(getParameterValue(0, parametersList))
        val secondaryCoverColor = CoverColor.get(getParameterValue(1, parametersList))
        val fillType = CoverFillPattern.get(getParameterValue(2, parametersList))
        val imagePattern = CoverImagePattern.get(getParameterValue(3, parametersList))
        val coverTitleFont = CoverTitleFont.get(getParameterValue(4, parametersList))
        val coverTitlePosition = CoverTitlePosition.get(getParameterValue(5, parametersList))

        return DefaultCoverParameters(primaryCoverColor, secondaryCoverColor, fillType,
            imagePattern, coverTitleFont, coverTitlePosition)
    }

    /**
     * Gives a twelve-digit string, for example IRIS, FADED_PURPLE, ALPHA, PATTERN_3, GILROY,
     * CENTER becomes "030102030104".
     */
    fun getParameterString(defaultCoverParameters: DefaultCoverParameters): String {
        val parametersString = StringBuilder()
        defaultCoverParameters.apply {
            parametersString.append(String.format("%02d", primaryCoverColor.ordinal))
            parametersString.append(String.format("%02d", secondaryCoverColor.ordinal))
            parametersString.append(String.format("%02d", fillType.ordinal))
            parametersString.append(String.format("%02d", imagePattern.ordinal))
            parametersString.append(String.format("%02d", coverTitleFont.ordinal))
            parametersString.append(String.format("%02d", coverTitlePosition.ordinal))
        }

        return parametersString.toString()
    }

    /**
     * Returns 0 when the index lies past the end of the list.
     */
    fun getParameterValue(index: Int, parametersList: List<Int>) =
        if (parametersList.size <= index) 0 else parametersList[index]

    companion object
}
