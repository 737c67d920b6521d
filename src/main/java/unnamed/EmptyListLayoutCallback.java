package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.zalratec.books.gui.fragments.BookListFragment;

import dev.chrisbanes.insetter.OnApplyInsetsListener;
import dev.chrisbanes.insetter.ViewState;

/**
 * Book list: keeps the empty-list arrow (which points at the add-books button) clear of the
 * navigation bar by setting its bottom and end margins to the layout's values plus the insets.
 */
public final class EmptyListLayoutCallback implements OnApplyInsetsListener {
    public final BookListFragment fragment;
    public final View arrowView;
    public final ConstraintLayout.LayoutParams arrowParams;
    public final int bottomMargin;
    public final int endMargin;

    public EmptyListLayoutCallback(BookListFragment fragment, View arrowView,
                                   ConstraintLayout.LayoutParams arrowParams, int bottomMargin, int endMargin) {
        this.fragment = fragment;
        this.arrowView = arrowView;
        this.arrowParams = arrowParams;
        this.bottomMargin = bottomMargin;
        this.endMargin = endMargin;
    }

    @Override
    public void onApplyInsets(View view, WindowInsetsCompat insets, ViewState initialState) {
        // The list screen has no arrow in some layouts.
        if (arrowView == null || arrowParams == null) {
            return;
        }
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        arrowParams.bottomMargin = bottomMargin + bars.bottom;
        arrowParams.setMarginEnd(endMargin + bars.right);
        arrowView.setLayoutParams(arrowParams);
    }
}
