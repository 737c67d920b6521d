/*
 * Builds a 100-entry color scale blended across seven fixed gradient stops and maps a book's
 * chapters and pages onto it. The constructor copies the table of contents, sorts it by start
 * position, and computes the scale once. getChapterColorInfoList cuts the scale into per-chapter
 * slices according to each chapter's share of the book size. getPageMarkerColor picks a single
 * entry from the scale for a page.
 */
package com.zalratec.books.mvp.presenters;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlOneContent;
import com.zalratec.books.data.book.Book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.RgbColor;

public class ColoredReadProgressHelper {
    public @NonNull
    List<Integer> progressColors;

    /**
     * Seven stops give six equal segments of about 16.67 entries each. Only the constructor reads
     * this list, so editing it later changes nothing already computed.
     */
    public List<RgbColor> gradientStops = new ArrayList<>(Arrays.asList(
            new RgbColor(242, 53, 81),
            new RgbColor(255, 168, 0),
            new RgbColor(238, 214, 0),
            new RgbColor(116, 210, 121),
            new RgbColor(2, 206, 234),
            new RgbColor(83, 109, 241),
            new RgbColor(129, 34, 174)
    ));

    @NonNull
    public ArrayList<AlOneContent> contents = new ArrayList<>();
    public Book book;

    /**
     * The ascending sort by positionS matters because each chapter's end is taken from the next
     * entry in the list. A null or empty contents leaves the list empty.
     */
    public ColoredReadProgressHelper(@Nullable ArrayList<AlOneContent> contents, @NonNull Book book) {
        if (contents != null && !contents.isEmpty()) {
            this.contents.addAll(contents);

            Collections.sort(this.contents, (first, second) -> Integer.compare(first.positionS, second.positionS));
        }

        this.book = book;

        final ArrayList<Integer> colors = new ArrayList<>();

        // For example, 100 / 6 ≈ 16.67, so position 98 falls in segment floor(98 / 16.67) = 5,
        // blending stops 5 and 6 with fraction (98 − 83.33) / 16.67 ≈ 0.88.
        final float stopStepWidth = (float) HUNDRED_PERCENT_OF_SCALE / (this.gradientStops.size() - 1);

        final RgbColor firstColor = this.gradientStops.get(0);
        final RgbColor lastColor = this.gradientStops.get(this.gradientStops.size() - 1);

        for (int position = 0; position < HUNDRED_PERCENT_OF_SCALE; position++) {
            // The first and last entries use the end stops exactly instead of a blended value.
            if (position == 0) {
                colors.add(firstColor.toColor());
            } else if (position == (HUNDRED_PERCENT_OF_SCALE - 1)) {
                colors.add(lastColor.toColor());
            } else {
                int color;
                final int startStopIndex = (int) Math.floor(position * 1f / stopStepWidth);

                final RgbColor startColor = this.gradientStops.get(startStopIndex);
                final RgbColor endColor = this.gradientStops.get(startStopIndex + 1);

                final float segmentFraction = (position - startStopIndex * stopStepWidth) / stopStepWidth;

                final Integer red = interpolate(startColor.red, endColor.red, segmentFraction);
                final Integer green = interpolate(startColor.green, endColor.green, segmentFraction);
                final Integer blue = interpolate(startColor.blue, endColor.blue, segmentFraction);

                color = Color.rgb(red, green, blue);

                colors.add(color);
            }
        }

        progressColors = colors;
    }

    private static final int HUNDRED_PERCENT_OF_SCALE = 100;

    /**
     * Linear blend rounded to the nearest int. For example, a = 242, b = 255 and proportion 0.5
     * give 242 + round(6.5) = 249.
     */
    public final Integer interpolate(int a, int b, float proportion) {
        return (a + Math.round(proportion * (b - a)));
    }

    @Nullable
    public List<ChapterColorInfo> getChapterColorInfoList() {
        List<ChapterColorInfo> result = new ArrayList<>();
        // As built by the constructor, progressColors holds 100 entries, so in practice null means
        // there is no table of contents.
        if (contents.isEmpty() || progressColors.isEmpty()) {
            return null;
        }

        for (int index = 0; index < contents.size(); index++) {
            final int bookSize = book.getSize();

            List<Integer> listOfColorInfo = new ArrayList<>();
            // A book size of zero or less gives every chapter an empty color list instead of
            // dividing by zero.
            if (bookSize > 0) {
                final int startChapterPosition = contents.get(index).positionS < 0 ? 0 : contents.get(index).positionS;
                final int startPercent = (int) Math.floor((startChapterPosition / (float) bookSize) * HUNDRED_PERCENT_OF_SCALE);
                final int endPercent;
                // Each chapter ends where the next begins. The last chapter, or one followed by an
                // entry past the book size, runs to 99. For example, size 1000 with starts 0, 250
                // and 600 gives slices 0–24, 25–59 and 60–98.
                if (index != contents.size() - 1) {

                    if (contents.get(index + 1).positionS <= bookSize) {
                        endPercent = contents.get(index + 1).positionS < 0 ? 0 : (int) Math.floor((contents.get(index + 1).positionS / (float) bookSize) * HUNDRED_PERCENT_OF_SCALE);
                    } else {
                        endPercent = HUNDRED_PERCENT_OF_SCALE - 1;
                    }
                } else {
                    endPercent = HUNDRED_PERCENT_OF_SCALE - 1;
                }

                listOfColorInfo = new ArrayList<>();
                // A chapter that starts and ends in the same percent still gets one color, taken
                // at its start.
                if (startPercent == (endPercent >= progressColors.size() ? progressColors.size() : endPercent)) {
                    listOfColorInfo.add(progressColors.get(startPercent));
                } else {
                    for (int i = startPercent; i < (endPercent >= progressColors.size() ? progressColors.size() : endPercent); i++) {
                        listOfColorInfo.add(progressColors.get(i));
                    }
                }
            }

            result.add(new ChapterColorInfo(index, listOfColorInfo));
        }

        return result;
    }

    @NonNull
    public List<Integer> getColorInfoList() {
        return progressColors;
    }

    @Nullable
    public Integer getPageMarkerColor(int currentPage, int pageCount) {
        // For example, page 50 of 200 gives 0.25 × 99 = 24.75, which rounds to index 25. A
        // progress of at least 99.5 / 99 rounds to 100 or more and returns null.
        float progress = (float) currentPage / pageCount;
        List<Integer> colorInfoList = progressColors;
        int pickedColorPosition = Math.round(progress * (colorInfoList.size() - 1));
        if (pickedColorPosition > colorInfoList.size() - 1) {
            return null;
        }

        return colorInfoList.get(pickedColorPosition);
    }
}
