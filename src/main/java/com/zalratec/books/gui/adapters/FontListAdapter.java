/*
 * Pages through fonts in a ViewPager that looks endless: the count is Integer.MAX_VALUE and each
 * page position wraps onto the font list with a modulo. Every page inflates a row showing the
 * font's name drawn in its own typeface plus a sample, wired to one shared click listener.
 * Destroying a page detaches that listener and removes the view from the container.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalratec.books.R;

import java.util.ArrayList;

public class FontListAdapter extends PagerAdapter {
    /**
     * Kept by reference, not copied; it must hold at least one font, since position % 0 would
     * throw ArithmeticException.
     */
    public final ArrayList<FontInfo> fonts;

    public static class FontInfo {
        /**
         * The user visible name of the font.
         */
        public final String name;

        /**
         * The filename of the font file.
         */
        public final String fileName;

        /**
         * The typeface of the font.
         */
        public final Typeface typeface;

        /**
         * Whether or not the font is a user font.
         */
        public final boolean isUserFont;

        public FontInfo(@NonNull String name, @NonNull String fileName,
                        @NonNull Typeface typeface, boolean isUserFont) {
            this.name = name;
            this.fileName = fileName;
            this.typeface = typeface;
            this.isUserFont = isUserFont;
        }
    }

    /**
     * A <code>View.OnClickListener</code> to be called when the user clicks on a font.
     */
    @NonNull
    public final View.OnClickListener onFontClickListener;


    public FontListAdapter(@NonNull ArrayList<FontInfo> fonts, @NonNull View.OnClickListener
            onFontClickListener) {
        this.fonts = fonts;
        this.onFontClickListener = onFontClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        View fontView = (View) object;
        // Clearing the listener before removal stops the discarded page from still reacting to
        // clicks.
        fontView.setOnClickListener(null);
        container.removeView(fontView);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View fontView = inflater.inflate(R.layout.list_item_font_selection, container, false);
        TextView typefaceNameTextView = fontView.findViewById(R.id.tvFontNameTitle);
        TextView typefaceExampleTextView = fontView.findViewById(R.id.tvFontLetterExample);
        fontView.setOnClickListener(onFontClickListener);

        // Wraps the page position onto the list; with three fonts, position 7 maps to 7 % 3 = 1,
        // the second font.
        FontInfo fontInfo = fonts.get(position % fonts.size());
        typefaceNameTextView.setText(fontInfo.name);
        typefaceExampleTextView.setTypeface(fontInfo.typeface);
        typefaceNameTextView.setTypeface(fontInfo.typeface);
        // The page is attached here because the pager expects instantiateItem to add the view it
        // returns to the container.
        container.addView(fontView);

        return fontView;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

}
