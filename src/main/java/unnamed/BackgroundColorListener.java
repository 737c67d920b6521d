/*
 * Recolors a view whenever a compound button toggles, picking one of four color resources from the
 * checked state and a dark-mode flag fixed at construction; checked selects the highlighted
 * background, unchecked the plain one.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import com.zalratec.books.R;

public final class BackgroundColorListener implements CompoundButton.OnCheckedChangeListener

{
    public final View view;

    public final boolean darkMode;

    public BackgroundColorListener(View view, boolean darkMode)

    {
        this.view = view;
        this.darkMode = darkMode;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)

    {
        // The color is resolved through the view's own resources on every toggle.
        view.setBackgroundColor(
                view.getResources().getColor(
                        checked
                                ? (darkMode ? R.color.black_main_background : R.color.blue_spindle_10_opacity)
                                : (darkMode ? R.color.black : R.color.white_alabaster)
                )
        );
    }
}
