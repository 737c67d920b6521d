/*
 * Lists a book's chapters, marks one of them as selected and can tint each row with per-chapter
 * colors. The constructor copies the given chapters into the adapter's own list, so later changes
 * to the caller's list are not seen. Each bind looks up the chapter, whether its position equals
 * the selected one and the matching color entry, and passes them to the view holder together with
 * the colorized flag.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovex.engbook.forpublic.AlOneContent;
import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.viewholders.ChapterViewHolder;
import com.zalratec.books.mvp.presenters.ChapterColorInfo;

import java.util.ArrayList;
import java.util.List;

public class ChaptersAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
    /**
     * Filled once by the constructor and not changed anywhere in this adapter afterwards.
     */
    public final ArrayList<AlOneContent> chapters = new ArrayList<>();
    public final OnItemClickListener<String> onItemClickListener;
    public final boolean isColorized;

    /**
     * Position in the list of the selected chapter.
     */
    public final int selectedPosition;

    /**
     * When not null it is indexed by the same position as chapters, so it needs at least as many
     * entries as there are chapters or binding throws IndexOutOfBoundsException.
     */
    public List<ChapterColorInfo> chapterColorInfos;

    /**
     * Constructor.
     *
     * @param chapters             The list of chapters to view.
     * @param onItemClickListener  The callback used when a chapter is clicked.
     * @param selectedChapterIndex The currently selected chapter index.
     * @param chapterColorInfos    The colors for each of the chapters, or {@code null} if none.
     */
    public ChaptersAdapter(@NonNull ArrayList<AlOneContent> chapters, @NonNull
            OnItemClickListener<String> onItemClickListener, int selectedChapterIndex,
                           @Nullable List<ChapterColorInfo> chapterColorInfos, boolean isColorized) {
        this.chapterColorInfos = chapterColorInfos;
        this.chapters.addAll(chapters);
        this.onItemClickListener = onItemClickListener;
        selectedPosition = selectedChapterIndex;
        this.isColorized = isColorized;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        AlOneContent chapter = chapters.get(position);
        // Compared with the index given at construction; e.g. selectedChapterIndex 3 marks only
        // the fourth row, and a value outside the list marks none.
        boolean isChapterSelected = position == selectedPosition;
        holder.bindViewHolder(holder, chapter, position, isChapterSelected,
                chapterColorInfos == null ? null : chapterColorInfos.get(position).getChapterColors(),
                isColorized);
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_item_chapters, parent, false);
        // The half-opacity color is resolved once per holder from the parent's resources and
        // handed to the holder at creation.
        return new ChapterViewHolder(view, onItemClickListener,
                context.getResources().getColor(R.color.blue_dark_black_rock_50_opacity));
    }
}
