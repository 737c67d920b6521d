/*
 * Shows one contents entry: the constructor captures the views, the default background and the
 * selection colour and makes the row clickable, and bindViewHolder fills a row from an
 * AlOneContent entry. A click reports the last bound chapter name and position to the listener.
 * Indentation, the selection highlight and colour markers are all set during binding.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovex.engbook.forpublic.AlOneContent;
import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.views.VerticalColouredDrawable;

import java.util.List;

public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View rootView;
    public final TextView textView;
    public final TextView pageNumberView;
    public final ImageView colorMarkerView;
    @ColorInt
    public final int backgroundColor;
    /**
     * This is captured at construction so an unselected row can get back the layout's own
     * background after having been highlighted.
     */
    @Nullable
    private final Drawable defaultBackground;

    @NonNull
    public final OnItemClickListener<String> clickListener;
    /**
     * Both stay -1 and null until a bind, and are what a click reports.
     */
    public int selectedPosition = -1;
    public String selectedName = null;


    public ChapterViewHolder(@NonNull View itemView,
                             @NonNull OnItemClickListener<String> clickListener,
                             @ColorInt int selectedItemColor) {
        super(itemView);
        this.rootView = itemView;
        this.clickListener = clickListener;
        backgroundColor = selectedItemColor;
        defaultBackground = itemView.getBackground();
        textView = itemView.findViewById(R.id.tvItemText);
        pageNumberView = itemView.findViewById(R.id.tvItemPageNumber);
        colorMarkerView = itemView.findViewById(R.id.ivColorMarker);
        itemView.setOnClickListener(this);
    }

    public void bindViewHolder(@NonNull ChapterViewHolder holder, @NonNull AlOneContent data,
                               int position, boolean isSelected,
                               @Nullable List<Integer> highlightedColors,
                               boolean showColorMarkers) {
        // Text, padding and click data are written to the holder argument, while the background
        // and colour marker below use this instance's views.
        holder.textView.setText(data.name);
        holder.pageNumberView.setText(String.valueOf(data.pageNum));
        String chapterName = data.name;
        holder.selectedPosition = position;
        holder.selectedName = chapterName;

        final int levelsDeep = data.iType;
        final Resources resources = holder.textView.getContext().getResources();
        final int levelPadding =
                resources.getDimensionPixelSize(R.dimen.level_padding_contents_item);
        // The depth is capped at 8 levels: with a 16 px level padding, iType 3 indents by 48 px
        // and iType 12 by 128 px. A negative iType leaves the padding as it was.
        final int maximumPaddingLevels = 8;
        final int paddingMultiplier = Math.min(levelsDeep, maximumPaddingLevels);
        if (paddingMultiplier >= 0) {
            holder.textView.setPadding(paddingMultiplier * levelPadding, 0, 0, 0);
        }

        if (isSelected) {
            rootView.setBackgroundColor(backgroundColor);
        } else {
            rootView.setBackground(defaultBackground);
        }

        // Markers appear only when a colour list is given and markers are enabled; otherwise the
        // marker view is removed from layout.
        if ((highlightedColors != null) && showColorMarkers) {
            colorMarkerView.setVisibility(View.VISIBLE);
            final Drawable drawable = new VerticalColouredDrawable(highlightedColors);
            colorMarkerView.setImageDrawable(drawable);
        } else {
            colorMarkerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        clickListener.onItemClicked(selectedName, selectedPosition);
    }
}
