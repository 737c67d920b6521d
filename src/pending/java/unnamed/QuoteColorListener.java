/*
 * Turns a radio-button choice into a quote colour. While the picker allows colour selection, the
 * blue, purple and yellow buttons set that colour on the quote and then report the quote to the
 * picker's callback with index 0, 1 or 2.
 */
package unnamed;

import android.widget.RadioGroup;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;

public final class QuoteColorListener implements RadioGroup.OnCheckedChangeListener {
    public final QuoteColorPicker picker;
    public final Quote quote;

    public QuoteColorListener(QuoteColorPicker picker, Quote quote) {
        this.picker = picker;
        this.quote = quote;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        QuoteColorPicker picker = this.picker;
        ItemClickListener callback = picker.callback;
        if (picker.colorSelectionEnabled) {
            Quote quote = this.quote;
            // Any other checked id, and every change while selection is disabled, leaves the quote
            // untouched and the callback uncalled.
            if (checkedId != R.id.blueColorButton) {
                if (checkedId == R.id.purpleColorButton) {
                    quote.setQuoteColor(ColorKind.PURPLE);
                    callback.onItemClick(group, quote, 1);
                    return;
                }
                if (checkedId == R.id.yellowColorButton) {
                    quote.setQuoteColor(ColorKind.YELLOW);
                    callback.onItemClick(group, quote, 2);
                    return;
                }
                return;
            }
            quote.setQuoteColor(ColorKind.BLUE);
            callback.onItemClick(group, quote, 0);
        }
    }
}
