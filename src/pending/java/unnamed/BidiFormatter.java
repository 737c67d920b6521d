/*
 * Decides which way a piece of text reads and wraps it in Unicode direction marks.
 * getEntryDirection scans forward and getExitDirection scans backward. Each returns -1 for
 * left-to-right, 1 for right-to-left and 0 when undecided, and each tracks embedding and override
 * codes. unicodeWrap combines these scans with the NullabilityDefaults heuristics and isRtlContext
 * to choose a leading mark, an optional embedding around the text, and a trailing mark.
 */
package unnamed;

import android.text.SpannableStringBuilder;

/**
 * 设置字符串方向的格式化类。为了确保文本引擎正确地确定文本方向，如果文本的方向与封闭文本的方向不同，则用 Unicode Bidi 格式字符包围该文本。
 */
public final class BidiFormatter {
    /**
     * True when the surrounding context is right-to-left. It selects RLM over LRM, and it decides
     * when text of the opposite direction is embedded.
     */
    public final boolean isRtlContext;
    /**
     * Bit 2 enables the leading mark in unicodeWrap. The only constructor sets DEFAULT_FLAGS,
     * which has that bit set.
     */
    public final int flags;
    public final FlexibleCallback textDirectionHeuristic;
    private static final int DEFAULT_FLAGS = 2;
    public static final String LRM_STRING = Character.toString('\u200e');
    public static final String RLM_STRING = Character.toString('\u200f');
    public static final BidiFormatter DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
    public static final BidiFormatter DEFAULT_RTL_INSTANCE = new BidiFormatter(true);

    public BidiFormatter(boolean isRtlContext) {
        FlexibleCallback heuristic = NullabilityDefaults.ANNOTATED_NOT_NULL;
        this.isRtlContext = isRtlContext;
        this.flags = DEFAULT_FLAGS;
        this.textDirectionHeuristic = heuristic;
    }

    // Directionality values are those of Character.getDirectionality().
    public static int getEntryDirection(CharSequence str) {
        // A strong left-to-right character at level 0 returns -1, and a right-to-left or Arabic
        // one returns 1. Pushes (14 to 17) raise the level and record their direction, and a pop
        // (18) lowers it. For example, RLE followed by abc raises the level to 1 with direction 1;
        // then 'a' stops the scan inside that embedding, and the result is 1.
        DirectionTracker tracker = new DirectionTracker(str);
        tracker.charIndex = 0;
        int embeddingLevel = 0;
        int embeddingLevelDir = 0;
        int firstNonEmptyEmbeddingLevel = 0;
        while (tracker.charIndex < tracker.length && firstNonEmptyEmbeddingLevel == 0) {
            byte directionality;
            tracker.lastChar = tracker.text.charAt(tracker.charIndex);
            if (Character.isHighSurrogate(tracker.lastChar)) {
                int codePoint = Character.codePointAt(tracker.text, tracker.charIndex);
                tracker.charIndex += Character.charCount(codePoint);
                directionality = Character.getDirectionality(codePoint);
            } else {
                tracker.charIndex++;
                char ch = tracker.lastChar;
                directionality = ch < '\u0700' ? DirectionTracker.DIRECTIONALITY_CACHE[ch] : Character.getDirectionality(ch);
            }
            switch (directionality) {
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case 9:
                    break;
                case 14:
                case 15:
                    embeddingLevel++;
                    embeddingLevelDir = -1;
                    break;
                case 16:
                case 17:
                    embeddingLevel++;
                    embeddingLevelDir = 1;
                    break;
                case 18:
                    embeddingLevel--;
                    embeddingLevelDir = 0;
                    break;
                // Any other class, such as digits or spaces, marks content at the current level.
                // At level 0 the value stays 0, so the scan keeps going past neutral characters.
                default:
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
            }
        }
        if (firstNonEmptyEmbeddingLevel == 0) {
            return 0;
        }
        // When no pop follows the last push, that push opened the content's level and its
        // direction is the answer.
        if (embeddingLevelDir != 0) {
            return embeddingLevelDir;
        }
        // Otherwise the code walks back from the stopping point. Pops raise the level again and
        // pushes lower it, until it finds the push that opened the content's level.
        while (tracker.charIndex > 0) {
            switch (tracker.previousDirectionality()) {
                case 14:
                case 15:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    public static int getExitDirection(CharSequence str) {
        // Scans from the end of the text. Because the walk runs in reverse, a pop raises the level
        // and a push lowers it. A strong character at level 0 decides at once. The first content
        // found inside an embedding records its level, and the push that opened that level
        // decides. For example, with abc, RLE, a Hebrew letter, PDF: the PDF raises the level to
        // 1, the letter records level 1, and the RLE returns 1.
        DirectionTracker tracker = new DirectionTracker(str);
        tracker.charIndex = tracker.length;
        int embeddingLevel = 0;
        int lastNonEmptyEmbeddingLevel = 0;
        while (tracker.charIndex > 0) {
            switch (tracker.previousDirectionality()) {
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case 9:
                    break;
                case 14:
                case 15:
                    // When nothing is recorded yet, a push at level 0 also matches, so an unclosed
                    // push at the very end decides the result.
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
            }
        }
        return 0;
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence str) {
        FlexibleCallback isolate = NullabilityDefaults.ANNOTATED_NOT_NULL;
        if (str == null) {
            return null;
        } else {
            // The heuristic's answer over the whole string is taken as the text's own direction,
            // where true means right-to-left.
            boolean isRtl = isolate.isCharAcceptable(str, str.length());
            SpannableStringBuilder result = new SpannableStringBuilder();
            if ((this.flags & 2) != 0) {
                FlexibleCallback entryHeuristic;
                if (isRtl) {
                    entryHeuristic = NullabilityDefaults.DEFAULT_NULLABLE;
                } else {
                    entryHeuristic = NullabilityDefaults.DEFAULT_NOT_NULL;
                }

                boolean isAlreadyEnclosedInRtlContext = entryHeuristic.isCharAcceptable(str, str.length());
                // In a left-to-right context, an LRM is added when the heuristic is true or the
                // text starts right-to-left. In a right-to-left context, an RLM is added when the
                // heuristic is false or the text starts left-to-right. Because of
                // short-circuiting, getEntryDirection runs only when the heuristic alone does not
                // decide.
                result.append(!this.isRtlContext && (isAlreadyEnclosedInRtlContext || getEntryDirection(str) == 1) ?
                        LRM_STRING :
                        (this.isRtlContext && (!isAlreadyEnclosedInRtlContext || getEntryDirection(str) == -1) ?
                                RLM_STRING :
                                ""));
            }

            // Text whose direction is opposite to the context is wrapped in RLE (U+202B) or LRE
            // (U+202A) and closed with PDF (U+202C).
            if (isRtl != this.isRtlContext) {
                result.append((char)(isRtl ? '\u202b' : '\u202a'));
                result.append(str);
                result.append((char)'\u202c');
            } else {
                result.append(str);
            }

            FlexibleCallback exitHeuristic;
            if (isRtl) {
                exitHeuristic = NullabilityDefaults.DEFAULT_NULLABLE;
            } else {
                exitHeuristic = NullabilityDefaults.DEFAULT_NOT_NULL;
            }

            boolean isEnclosedInWrongDirection = exitHeuristic.isCharAcceptable(str, str.length());
            // Same rule as the leading mark but using the exit direction. Unlike the leading mark,
            // the trailing mark is added regardless of flags.
            result.append(!this.isRtlContext && (isEnclosedInWrongDirection || getExitDirection(str) == 1) ?
                    LRM_STRING :
                    (this.isRtlContext && (!isEnclosedInWrongDirection || getExitDirection(str) == -1) ?
                            RLM_STRING :
                            ""));
            return result;
        }
    }
}
