/*
 * One moxy view command class that stands in for four different view calls. Each constructor sets
 * a command name, a replay strategy, a type tag and two arguments. apply switches on the tag to
 * cast the view and both arguments to the right types.
 */
package unnamed;

import android.webkit.WebView;

import java.util.Set;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class ViewStateCommand extends ViewCommand {
    public final int type;
    public final Object text;
    public final Object pos;

    public ViewStateCommand(WebView webView, String url) {
        // Tag 2 replays onPageFinished with the web view and url, and keeps a single copy at the
        // end of the queue.
        super("onPageFinished", AddToEndSingleStrategy.class);
        this.type = 2;
        this.text = webView;
        this.pos = url;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // The tag must match the argument types the constructor stored; the default branch serves
        // tag 3.
        switch (this.type) {
            case 0:
                ((CheckoutView) mvpView).showStatus((BookEditState) this.text, (String) this.pos);
                return;
            case 1:
                ((ShelfView2) mvpView).updateSelection((Set) this.text, (Set) this.pos);
                return;
            case 2:
                ((ReaderWebView) mvpView).onPageFinished((WebView) this.text, (String) this.pos);
                return;
            default:
                ((ReaderWebView) mvpView).swapViews((WebView) this.text, (WebView) this.pos);
                return;
        }
    }

    public ViewStateCommand(WebView webView, WebView webView2) {
        // Tag 3 passes both web views to swapViews.
        super("showWebView", AddToEndSingleStrategy.class);
        this.type = 3;
        this.text = webView;
        this.pos = webView2;
    }

    public ViewStateCommand(BookEditState bookEditState, String source) {
        // Tag 0 runs once: apply passes the state and source to showStatus.
        super("openBook", OneExecutionStateStrategy.class);
        this.type = 0;
        this.text = bookEditState;
        this.pos = source;
    }

    public ViewStateCommand(Set set, Set set2) {
        // Tag 1 runs once and passes both sets to updateSelection.
        super("updateTargetBooksFinishFlag", OneExecutionStateStrategy.class);
        this.type = 1;
        this.text = set;
        this.pos = set2;
    }
}
