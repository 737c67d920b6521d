/*
 * Offers string helpers: a UTF-8 round trip, a null-or-empty test, a highlight span that can strip
 * surrounding quote characters, and selection of the longest space-separated word.
 */
package com.zalratec.books.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;

public class TextUtils {
    @Nullable
    public static String convertToAscii(@Nullable String src) {
        if (src == null) {
            return null;
        }
        String ret = src;
        try {
            // Encoding and decoding UTF-8 gives back src for well-formed text; no characters are
            // turned into ASCII. UTF-8 is always available, so the catch keeps ret as src.
            byte[] bytes = src.getBytes("UTF-8");
            ret = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Ignore if UTF-8 encoding is not supported
        }
        return ret;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static Spannable getTextWithHighLight(@NonNull String text, int startIndex, int endIndex, int bgColor,
                                                 boolean removeQuotes) {
        final int length = endIndex - startIndex;
        int finalLength = length;
        if (removeQuotes) {
            finalLength = length - 1;
        }
        // Negative indices return the text unchanged and unhighlighted.
        if (startIndex < 0 || endIndex < 0) {
            return new SpannableString(text);
        }
        // With removeQuotes, the characters at startIndex and endIndex are dropped and the span
        // shrinks by one: for "say \"hi\" now" with start 4 and end 7 the result is "say hi now",
        // highlighted from 4 to 6, covering "hi". Otherwise the span covers startIndex to endIndex
        // of the original text.
        final String gencorStr = text.substring(0, startIndex) +
                (removeQuotes ? text.substring(startIndex + 1, endIndex) : text.substring(startIndex, endIndex))
                + (removeQuotes ? text.substring(endIndex + 1) : text.substring(endIndex));
        final Spannable spanText = new SpannableString(gencorStr);
        spanText.setSpan(new BackgroundColorSpan(bgColor), startIndex, startIndex + finalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Returns the longest of the space-separated words of the string.
     *
     * @param str - string to split
     */
    @NonNull
    public static String getWordWithMaxLength(@NonNull String str) {
        if ("".equals(str)) {
            return str;
        }
        // Ties keep the first word; "ab cde fg" gives "cde". Consecutive spaces produce empty
        // words, which never win.
        String[] words = str.split(" ");
        if (words.length == 1) {
            return str;
        }
        int wordMaxLength = 0;
        String wordCutted = words[0];
        for (String astroWord : words) {
            if (astroWord.length() > wordMaxLength) {
                wordMaxLength = astroWord.length();
                wordCutted = astroWord;
            }
        }
        return wordCutted;
    }
}
