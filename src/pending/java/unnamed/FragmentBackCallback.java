/*
 * On back press it calls s(true) on the held fragment manager, then calls H() when fm.h reports
 * enabled and g.b() otherwise; the base class receives false at construction.
 */
package unnamed;

/**
 * Back-press callback that forwards to the fragment manager.
 */
public final class FragmentBackCallback extends BackPressedCallback {

    public final androidx.fragment.app.o fragmentManager;

    public FragmentBackCallback(androidx.fragment.app.o fragmentManager) {
        super(false);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void handleOnBackPressed() {
        androidx.fragment.app.o fm = this.fragmentManager;
        fm.s(true);
        if (fm.h.isEnabled()) {
            fm.H();
        } else {
            fm.g.b();
        }
    }
}
