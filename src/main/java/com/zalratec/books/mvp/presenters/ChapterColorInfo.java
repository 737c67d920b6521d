/*
 * Pairs a chapter index with the progress-bar color integers that fall inside that chapter.
 * ColoredReadProgressHelper builds one per chapter, and the list is stored by reference, not
 * copied.
 */
package com.zalratec.books.mvp.presenters;

import androidx.annotation.NonNull;

import java.util.List;

public class ChapterColorInfo {
    public int chapterNumber;
    public List<Integer> chapterColors;

    public ChapterColorInfo(int chapterNumber, @NonNull List<Integer> chapterColors) {
        this.chapterNumber = chapterNumber;
        this.chapterColors = chapterColors;
    }

    public List<Integer> getChapterColors() {
        return chapterColors;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }
}
