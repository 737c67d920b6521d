/*
 * Shows one saved quote with its text, an optional comment, a colour picker, a share button and
 * two tap zones. bindViewHolder fills the views and installs all listeners. The isBound flag is
 * false for the whole bind, so checking the radio button for the stored colour does not report a
 * colour change, and it turns true only after all listeners are in place.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.gui.views.SameButtonClickRadioGroup;
import com.zalratec.books.utils.ViewUtils;

public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * This is null until the first bind; onClick ignores taps before then.
     */
    public Quote quote = null;
    public boolean isBound = false;
    public final TextView quoteTextView;
    public final TextView commentTextView;
    public final SameButtonClickRadioGroup colorPicker;
    public ImageView shareButton;
    public final View tapZoneView;
    public final View tapZoneBottomView;
    public final OnItemViewClickListener<Quote> longClickListener;
    public final OnItemViewClickListener<Quote> colorPickListener;
    public final OnItemViewClickListener<Quote> checkedItemClickListener;
    @NonNull
    public final OnItemViewClickListener<Quote> clickListener;

    public QuoteViewHolder(@NonNull View itemView,
                           @NonNull OnItemViewClickListener<Quote> longClickListener,
                           @NonNull OnItemViewClickListener<Quote> colorPickListener,
                           @NonNull OnItemViewClickListener<Quote> clickListener,
                           @NonNull OnItemViewClickListener<Quote> checkedItemClickListener) {
        super(itemView);
        tapZoneView = itemView.findViewById(R.id.tapzone_quote);
        tapZoneBottomView = itemView.findViewById(R.id.tapzone_quote_bottom);
        quoteTextView = itemView.findViewById(R.id.quoteText);
        commentTextView = itemView.findViewById(R.id.commentText);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        shareButton = itemView.findViewById(R.id.ivShare);
        colorPicker = itemView.findViewById(R.id.quoteColorPicker);
        this.colorPickListener = colorPickListener;
        this.checkedItemClickListener = checkedItemClickListener;
    }

    public void bindViewHolder(@NonNull Quote quote) {
        isBound = false;
        this.quote = quote;
        quoteTextView.setText(quote.getSelectedText());
        // A null comment becomes empty, which also hides the comment view.
        String comment = "";
        if (quote.getUserComment() != null) {
            comment = quote.getUserComment();
        }
        commentTextView.setText(comment);
        commentTextView.setVisibility(comment.length() > 0 ? View.VISIBLE : View.GONE);
        // The checked-item listener is removed while the stored colour is checked and is put back
        // further down with the new quote.
        colorPicker.setOnCheckedItemClickListener(null);
        // check the radio button matching the quote color
        // The color's ordinal picks the radio button at that child index. An index with no
        // RadioButton child checks nothing.
        int colorIndex = this.quote.getQuoteColor().ordinal();
        if (colorIndex <= colorPicker.getChildCount()) {
            View child = colorPicker.getChildAt(colorIndex);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(true);
            }
        }
        // Share taps go to longClickListener with the holder's current adapter position.
        shareButton.setOnClickListener(v -> longClickListener.onItemViewClicked(v, quote, getAdapterPosition()));
        // A new colour (ignored while binding) is set on the quote and reported with its position
        // 0..2; a click on the colour already checked goes to the colour-pick listener.
        colorPicker.setOnCheckedChangeListener((group, checkedId) -> {
            // The flag is set back to false at the start of every bind, so the programmatic check
            // above is ignored here.
            if (!isBound) {
                return;
            }
            // Any id other than the three colour buttons maps to null and changes nothing.
            QuoteColor color = checkedId == R.id.blueColorButton ? QuoteColor.BLUE
                    : checkedId == R.id.purpleColorButton ? QuoteColor.PURPLE
                    : checkedId == R.id.yellowColorButton ? QuoteColor.YELLOW : null;
            if (color != null) {
                quote.setQuoteColor(color);
                checkedItemClickListener.onItemViewClicked(group, quote, color.ordinal());
            }
        });
        // This callback gets the adapter position, whereas a colour change passes the colour's
        // ordinal instead.
        colorPicker.setOnCheckedItemClickListener((group, checkedId) ->
                colorPickListener.onItemViewClicked(group, quote, getAdapterPosition()));
        // Both tap zones route to onClick, which reports the quote to clickListener.
        ViewUtils.setOnClickListener(this, tapZoneView, tapZoneBottomView);
        // This is set last so every listener installed above is active before changes count.
        isBound = true;
    }

    @Override
    public void onClick(View view) {
        if (quote != null) {
            clickListener.onItemViewClicked(view, quote, getAdapterPosition());
        }
    }
}
