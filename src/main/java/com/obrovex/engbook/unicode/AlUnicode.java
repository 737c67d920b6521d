/*
 * A letter-or-digit test, delegated to Character.isLetterOrDigit for one UTF-16 char.
 */
package com.obrovex.engbook.unicode;

public class AlUnicode {
    public static boolean isLetterOrDigit(char ch) {
        return Character.isLetterOrDigit(ch);
    }
}
