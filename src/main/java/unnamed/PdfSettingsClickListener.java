/*
 * Routes clicks from the PDF reader settings panel to the settings fragment, with the behavior
 * chosen by an integer action fixed at construction, so one listener class serves many views.
 * Actions 0, 1 and 4 check the clicked view and fade a submenu in, and 5 to 7 fade those submenus
 * out. Actions 2 and 3 scale the view up and back. Actions 8 to 13 pick a pager mode, 14 to 16
 * pick an orientation, and 17 or any other value picks a paging mode.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.R;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

public final class PdfSettingsClickListener
        implements View.OnClickListener {

    /**
     * Selects the switch branch. Values outside 0 to 17, including negatives, reach the default
     * branch, which selects inverted paging.
     */
    public final int action;

    public final ReaderSettingsTabFragmentPdf fragment;

    public PdfSettingsClickListener(ReaderSettingsTabFragmentPdf readerSettingsTabFragmentPdf, int actionId) {
        this.action = actionId;
        this.fragment = readerSettingsTabFragmentPdf;
    }

    @Override
    public final void onClick(View view) {
        // Actions 0, 1 and 4 cast the view to CheckBox, so they must be attached only to CheckBox
        // views or a ClassCastException is thrown.
        switch (action) {
            // Menu visibility
            case 0:
                // Orientation menu
                fragment.getClass();
                ((CheckBox) view).setChecked(true);
                fragment.fadeInView(fragment.orientationMenu);
                break;
            case 1:
                // Pager menu
                fragment.getClass();
                ((CheckBox) view).setChecked(true);
                fragment.fadeInView(fragment.pagerMenu);
                break;

            // Animation
            case 2:
                // Hides the panels, then grows the view by five percent over 50 ms. Action 3
                // returns it to a scale of 1.0.
                fragment.hidePanels(true);
                view.animate().scaleX(1.05f).scaleY(1.05f).setDuration(50L);
                break;
            case 3:
                fragment.getClass();
                view.animate().scaleX(1.0f).scaleY(1.0f);
                break;

            // Unlike actions 0 and 1, the clicked checkbox is set to the opposite of the
            // volume-button checkbox rather than forced on, and then the paging menu fades in.
            case 4:
                // Paging menu
                fragment.getClass();
                ((CheckBox) view).setChecked(!fragment.volumeButtonCheckBox.isChecked());
                fragment.fadeInView(fragment.pagingMenu);
                break;

            case 5:
                // Orientation menu
                // Actions 5 to 7 hide the menus opened by actions 0, 1 and 4.
                fragment.fadeOutView(fragment.orientationMenu, true);

                break;
            case 6:
                // Pager menu
                fragment.fadeOutView(fragment.pagerMenu, true);
                break;

            case 7:
                // Paging menu
                fragment.fadeOutView(fragment.pagingMenu, true);
                break;

            // Animation
            case 8:
                // Each of actions 8 to 13 passes a fixed radio-button id, and the fragment applies
                // the pager mode matching that id.
                fragment.onPagerModeSelected(R.id.arbPagerScroll);
                break;
            case 9:
                fragment.onPagerModeSelected(R.id.arbPagerWithdrawal);
                break;
            case 10:
                fragment.onPagerModeSelected(R.id.arbPagerShift);
                break;
            case 11:
                fragment.onPagerModeSelected(R.id.arbPagerStatic);
                break;
            case 12:
                fragment.onPagerModeSelected(R.id.arbPagerOverlay);
                break;
            case 13:
                fragment.onPagerModeSelected(R.id.arbPagerTurnOver);
                break;

            // Orientation
            case 14:
                // Actions 14 to 16 likewise pass fixed orientation radio-button ids.
                fragment.onOrientationSelected(R.id.rbOrientationMenuAuto);
                break;
            case 15:
                fragment.onOrientationSelected(R.id.rbOrientationMenuLandscape);
                break;
            case 16:
                fragment.onOrientationSelected(R.id.rbOrientationMenuPortrait);
                break;

            // Paging
            case 17:
                fragment.onPagingModeSelected(R.id.cbPagingStandard);
                break;
            // Only action 17 gives standard paging, and every unmatched value gives inverted
            // paging.
            default:
                fragment.onPagingModeSelected(R.id.cbPagingInvert);
                break;
        }
    }
}
