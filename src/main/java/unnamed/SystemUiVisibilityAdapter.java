package unnamed;

import android.view.View;

import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

public final class SystemUiVisibilityAdapter implements View.OnSystemUiVisibilityChangeListener {
    public final SettingsChildPanelFragment fragment;
    public final int mode;

    public SystemUiVisibilityAdapter(SettingsChildPanelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Mode 0 requires a ReaderSettingsTabFragment and any other mode a
        // ReaderSettingsTabFragmentPdf; a mismatch throws ClassCastException. The visibility value
        // is ignored, and every change fades out the panel's menus.
        switch (mode) {
            case 0:
                ((ReaderSettingsTabFragment) fragment).settingsPanelHelper.hideMenus(true);
                return;
            default:
                ((ReaderSettingsTabFragmentPdf) fragment).hidePanels(true);
                return;
        }
    }
}
