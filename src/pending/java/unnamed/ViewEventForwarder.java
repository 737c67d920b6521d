/*
 * Passes gesture and text events on to a TextCallback. Kind 0 forwards most events, while any
 * other kind drops them and returns false where a result is needed. The exception is onLink, which
 * forwards for every kind. onHighlight, onSelect and onTouchEvent act on the ReaderTouchHandler
 * they receive rather than on the stored callback.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalratec.books.gui.views.reader.BookViewer;

public final class ViewEventForwarder implements GestureCallback {
    public final int kind;
    public final TextCallback target;

    /**
     * The int selects the forwarding behaviour. Only 0 is treated specially; every other value
     * behaves the same way.
     */
    public ViewEventForwarder(TextCallback textCallback, int i) {
        this.kind = i;
        this.target = textCallback;
    }

    private final void logTag(String s) {
    }

    private final void logEvent(String s) {
    }

    private final void logDetails(
            String s,
            String s2,
            int i,
            int i2,
            int i3,
            int i4,
            int i5,
            int i7,
            boolean flag
    ) {
    }

    private final void logFlag(String s, boolean z) {
    }

    @Override
    public final void onTitle(String s) {
        switch (this.kind) {
            case 0:
                this.target.onTitle(s);
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onHighlight(TouchHandler touchHandler, int i) {
        switch (this.kind) {
            case 0:
                // Without a loaded document, highlighting reports false. Otherwise the document's
                // F decides the result, using the page position built from i together with true
                // and false.
                BookDocument document = ((ReaderTouchHandler) touchHandler).a.a;
                if (document != null) {
                    return document.F(new PagePosition(i), true, false);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean onSelect(TouchHandler touchHandler) {
        switch (this.kind) {
            case 0:
                ReaderTouchHandler readerTouchHandler = (ReaderTouchHandler) touchHandler;
                BookDocument document = readerTouchHandler.a.a;
                if (document != null) {
                    return readerTouchHandler.F(document);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void onLink(int i, String s) {
        switch (this.kind) {
            case 0:
                this.target.onLink(i, s);
                return;
            default:
                this.target.onLink(i, s);
                return;
        }
    }

    @Override
    public final void onStatus(String s, boolean z) {
        switch (this.kind) {
            case 0:
                // The incoming flag is discarded; the callback always receives true.
                this.target.onStatus(s, true);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSetup(
            String s,
            String s2,
            int i,
            int i2,
            int i3,
            int i5,
            int i6,
            int i7,
            boolean flag
    ) {
        switch (this.kind) {
            case 0:
                this.target.onSetup(s, s2, i, i2, i3, i5, i6,
                        i7, flag);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPage(String s) {
        switch (this.kind) {
            case 0:
                this.target.onPage(s);
                return;
            default:
                return;
        }
    }

    /**
     * Only kind 0 handles touches; it needs a loaded document and a cleared b.e flag, and returns
     * false otherwise. The hit test uses the point stored in b.f and b.g.
     */
    @Override
    public final boolean onTouchEvent(TouchSource touchSource, MotionEvent motionEvent, boolean z) {
        switch (this.kind) {
            case 0: {
                ReaderTouchHandler readerTouchHandler =
                    (ReaderTouchHandler) touchSource;
                BookViewer bookViewer = readerTouchHandler.a;
                BookDocument document = bookViewer.a;
                if (document == null) {
                    return false;
                }
                if (readerTouchHandler.b.e) {
                    return false;
                }
                RectBounds bounds = document.v(readerTouchHandler.b.f,
                    readerTouchHandler.b.g, 1);
                SelectionState selectionState =
                    readerTouchHandler.f;
                // A hit whose h flag is set clears the selection state's i. When z is true it also
                // calls w at the same point, and the event is consumed.
                if (bounds != null && bounds.h) {
                    selectionState.i = false;
                    if (z) {
                        readerTouchHandler.w(
                            readerTouchHandler.b.f,
                            readerTouchHandler.b.g
                        );
                    }
                    return true;
                }
                // A miss, or the absence of a current selection, still consumes the event but
                // changes nothing.
                if (bounds == null) {
                    return true;
                }
                TextSelection selection = readerTouchHandler.j();
                if (selection == null) {
                    return true;
                }
                // The first such event uses mode 2 and then sets k. While k stays set, later
                // events call n on the selection and use mode 3 instead.
                int i2 = 2;
                if (readerTouchHandler.k) {
                    readerTouchHandler.n(selection);
                    i2 = 3;
                }
                // When both h and i are already set, the selection is set to 1 and the viewer
                // redrawn before the new mode is applied.
                if (selectionState.h && selectionState.i) {
                    selection.s(1);
                    bookViewer.postInvalidate();
                }
                selectionState.h = true;
                selection.s(i2);
                readerTouchHandler.u(motionEvent, selection, i2,
                        true);
                readerTouchHandler.k = true;
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final boolean onKey(int i) {
        switch (this.kind) {
            case 0:
                return this.target.onKey(i);
            default:
                return false;
        }
    }
}
