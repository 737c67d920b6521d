/*
 * Edge-specific geometry for a side sheet: every method switches on kind, using left margins and
 * edges for kind 0 and right ones for any other kind, with numbers read from the behavior's
 * fields. The methods give margin accessors, the bounds l() and k(), a 0-to-1 ratio of a position
 * between them, and tests on velocity and view edges. k() feeds b, n and v, so changing its
 * formula moves all of them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends qy2 {
    // 0 for a sheet on the left edge, otherwise the right edge.
    public final int kind;
    public final SideSheetBehavior behavior;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior, int i) {
        super(0);
        this.kind = i;
        this.behavior = sideSheetBehavior;
    }

    @Override
    public final void K(ViewGroup.MarginLayoutParams marginLayoutParams, int i) {
        switch (this.kind) {
            case 0:
                marginLayoutParams.leftMargin = i;
                return;
            default:
                marginLayoutParams.rightMargin = i;
                return;
        }
    }

    @Override
    public final void L(ViewGroup.MarginLayoutParams marginLayoutParams, int i, int margin) {
        switch (this.kind) {
            case 0:
                // Kind 0 sets the left margin to margin only while i is at most behavior.m; the
                // other edge stores the distance m - i, e.g. m 1080 and i 800 give a right margin
                // of 280.
                if (i <= this.behavior.m) {
                    marginLayoutParams.leftMargin = margin;
                    return;
                }
                return;
            default:
                int parentWidth = this.behavior.m;
                if (i <= parentWidth) {
                    marginLayoutParams.rightMargin = parentWidth - i;
                    return;
                }
                return;
        }
    }

    @Override
    public final float b(int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 maps i linearly from l() to k(): with l() -300 and k() 0, i -150 gives
                // 0.5. The other edge measures from m toward k(): m 1080, k() 780, i 930 gives
                // 0.5. Equal bounds make the float divisor zero.
                return ((float) (i - l())) / ((float) (k() - l()));
            default:
                return ((float) (this.behavior.m - i)) / ((float) (this.behavior.m - k()));
        }
    }

    @Override
    public final int a(ViewGroup.MarginLayoutParams marginLayoutParams) {
        // a and j return the same margin: leftMargin for kind 0, rightMargin otherwise.
        switch (this.kind) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int j(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.kind) {
            case 0:
                return marginLayoutParams.leftMargin;
            default:
                return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int l() {
        switch (this.kind) {
            case 0:
                // Kind 0 gives -l - o, e.g. l 300 and o 20 give -320; the other edge returns m
                // itself.
                return (-this.behavior.l) - this.behavior.o;
            default:
                return this.behavior.m;
        }
    }

    @Override
    public final int k() {
        switch (this.kind) {
            case 0:
                // Both results are clamped to at least 0; the right edge with m 1080, l 300 and o
                // 0 gives 780.
                return Math.max(0, this.behavior.n + this.behavior.o);
            default:
                return Math.max(0, (this.behavior.m - this.behavior.l) - this.behavior.o);
        }
    }

    @Override
    public final int m() {
        switch (this.kind) {
            case 0:
                return this.behavior.o;
            default:
                return this.behavior.m;
        }
    }

    @Override
    public final int n() {
        switch (this.kind) {
            case 0:
                // Kind 0 returns -l, while the other edge reuses k().
                return -this.behavior.l;
            default:
                return k();
        }
    }

    @Override
    public final int o(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0 adds o to the view's right edge; the other kind subtracts o from its left
                // edge.
                return view.getRight() + this.behavior.o;
            default:
                return view.getLeft() - this.behavior.o;
        }
    }

    @Override
    public final int p(CoordinatorLayout coordinatorLayout) {
        switch (this.kind) {
            case 0:
                return coordinatorLayout.getLeft();
            default:
                return coordinatorLayout.getRight();
        }
    }

    @Override
    public final int q() {
        switch (this.kind) {
            case 0:
                // Kind 0 returns 1, any other kind 0.
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public final boolean w(float f, float f2) {
        switch (this.kind) {
            case 0:
                // Both kinds apply the same test: true only when |f| exceeds |f2| and also exceeds
                // 500, e.g. f 800 with f2 200 is true, f 400 is false.
                if (Math.abs(f) <= Math.abs(f2) || Math.abs(f) <= 500) {
                    return false;
                }
                return true;
            default:
                if (Math.abs(f) <= Math.abs(f2) || Math.abs(f) <= 500) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final boolean u(float f) {
        switch (this.kind) {
            case 0:
                // Kind 0 accepts positive f, the other kind negative f; zero is false for both.
                return f > 0.0f;
            default:
                return f < 0.0f;
        }
    }

    @Override
    public final boolean v(View view) {
        switch (this.kind) {
            case 0:
                // Integer division is used: kind 0 compares the right edge with (k() - l()) / 2,
                // the other compares the left edge with (m + k()) / 2, e.g. m 1080 and k() 780
                // give 930.
                return view.getRight() < (k() - l()) / 2;
            default:
                return view.getLeft() > (this.behavior.m + k()) / 2;
        }
    }

    @Override
    public final boolean G(View view, float f) {
        switch (this.kind) {
            case 0:
                // The edge is projected by behavior.k times f; e.g. left 0, k 0.1 and f 10 give 1,
                // which exceeds 0.5 and returns true.
                if (Math.abs(((float) view.getLeft()) + (this.behavior.k * f)) > 0.5f) {
                    return true;
                }
                return false;
            default:
                if (Math.abs(((float) view.getRight()) + (this.behavior.k * f)) > 0.5f) {
                    return true;
                }
                return false;
        }
    }
}
