/*
 * Click listener that forwards a quote click to one of the host's two listeners, chosen by kind.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.data.db.Quote;

public final class QuoteClickListener implements View.OnClickListener {
    public final QuoteHost host;
    public final Quote quote;
    public final int kind;

    public QuoteClickListener(QuoteHost host, Quote quote, int kind) {
        this.kind = kind;
        this.host = host;
        this.quote = quote;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 uses the primary listener with the host's current position; any other kind uses
        // the secondary listener with position 0.
        switch (kind) {
            case 0:
                QuoteHost host = this.host;
                BookActionListener listener = host.primaryListener;
                int position = host.getPosition();
                listener.onQuoteClick(view, quote, position);
                return;
            default:
                this.host.secondaryListener.onQuoteClick(view, quote, 0);
                return;
        }
    }
}
