/*
 * Binds a list of Quote items into QuoteViewHolder rows. onCreateViewHolder inflates
 * list_item_quote and gives every holder the four listeners passed to the constructor.
 * onBindViewHolder fills the quote and comment text, checks the radio button for the quote's
 * colour and attaches fresh per-item listeners. The holder's binding flag is cleared at the start
 * of each bind and set again at the end.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.fragments.ContentsItemClickListener;
import com.zalratec.books.gui.fragments.QuoteItemClickListener;
import com.zalratec.books.gui.views.SameButtonClickRadioGroup;

import java.util.ArrayList;

/**
 * Custom adapter for loading the list of quotes items
 */
public final class QuoteAdapter extends ListAdapter {

    public final ActionHandler quoteClickListener;
    public final QuoteItemClickListener checkListener;
    public final ContentsItemClickListener itemClickListener;
    public final QuoteItemClickListener noteListener;

    /**
     * The second argument, an ActionHandler, is stored as quoteClickListener, and
     * quoteLongClickListener is stored as itemClickListener.
     */
    public QuoteAdapter(ArrayList bookQuotes, QuoteItemClickListener checkListener,
                        ActionHandler quoteItemClickListener,
                        ContentsItemClickListener quoteLongClickListener,
                        QuoteItemClickListener noteListener) {
        super(bookQuotes);

        this.quoteClickListener = quoteItemClickListener;
        this.checkListener = checkListener;
        this.itemClickListener = quoteLongClickListener;
        this.noteListener = noteListener;
    }


    @Override
    public int getItemCount() {
        // items is the list handed to the ListAdapter superclass.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
        Quote item = (Quote) items.get(position);

        TextView commentTv = quoteViewHolder.commentText;
        SameButtonClickRadioGroup colorGroup = quoteViewHolder.colorGroup;

        // Пока идёт привязка, флаг сброшен
        quoteViewHolder.binding = false;

        quoteViewHolder.quote = item;
        quoteViewHolder.selectedTextView.setText(item.getSelectedText());
        // A null comment becomes "", which hides the comment view; for example, null gives GONE
        // and "nice" gives VISIBLE.
        String comment = (item.getUserComment() != null) ?
                item.getUserComment() : "";
        commentTv.setText(comment);
        commentTv.setVisibility(
                ((comment.length() > 0) ? View.VISIBLE : View.GONE));

        // Проверяем выбранный цвет заметки => помечаем его
        colorGroup.setOnCheckedItemClickListener(null);
        // The colour's enum ordinal is used as a child index; for example, the third constant has
        // ordinal 2 and selects the third child.
        int position2 = quoteViewHolder.quote.getQuoteColor().ordinal();
        if (position2 <= colorGroup.getChildCount()) {
            View colorView = colorGroup.getChildAt(position2);
            // Children that are not RadioButtons are left unchecked.
            if (colorView instanceof RadioButton) {
                ((RadioButton) colorView).setChecked(true);
            }
        }

        // Возвращаем колбеки, отключенные в прошлый раз
        quoteViewHolder.editButton.setOnClickListener(new QuoteHolderClickListener(quoteViewHolder, item, 0));
        colorGroup.setOnCheckedChangeListener(new QuoteColorListener(quoteViewHolder, item));
        colorGroup.setOnCheckedItemClickListener(new QuoteHolderClickListener(quoteViewHolder, item, 1));

        // The copy and share buttons both use the holder itself as their click listener.
        for (View view : new View[]{quoteViewHolder.copyButton, quoteViewHolder.shareButton}) {
            view.setOnClickListener(quoteViewHolder);
        }


        // Привязка завершена
        quoteViewHolder.binding = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_quote, parent, false);

        return new QuoteViewHolder(itemView,
                checkListener, quoteClickListener, itemClickListener, noteListener);
    }
}
