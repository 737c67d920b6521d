/*
 * Contextual mode that forwards its title, subtitle, custom view and title-optional flag to the
 * owner's ActionBarContextView, while menu preparation and item clicks go to the callback. One
 * menu is built in the constructor and refreshed through g, which acts only while this mode is the
 * owner's current one. Finishing through a either hands the callback to the owner for later or
 * calls it at once, then clears the callback and the owner's current mode, so a second finish
 * returns immediately.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends h4 implements t32 {
    public WeakReference customViewRef;
    public final pt3 owner;
    public final Context context;
    public kf4 callback;
    public final v32 menu;

    public ActionModeImpl(pt3 owner, Context context, kf4 callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        // The menu is created once here and reused by every refresh in g and returned by c.
        v32 menuBuilder = new v32(context);
        menuBuilder.l = 1;
        this.menu = menuBuilder;
        menuBuilder.e = this;
    }

    @Override
    public final void N(v32 menuBuilder) {
        // After finishing the callback is null, so a late event is ignored; otherwise the menu is
        // refreshed and the context bar's menu presenter, if any, gets n called.
        if (this.callback != null) {
            g();
            androidx.appcompat.widget.b menuPresenter = this.owner.f.d;
            if (menuPresenter != null) {
                menuPresenter.n();
            }
        }
    }

    @Override
    public final void a() {
        pt3 owner = this.owner;
        // Only the owner's current mode may finish; a stale or repeated call returns at once.
        if (owner.i != this) {
            return;
        }
        if (owner.p) {
            // Finishing is deferred; keep this mode and its callback for later.
            owner.j = this;
            owner.k = this.callback;
        } else {
            this.callback.d(this);
        }
        // Clearing the callback stops N and k from forwarding anything once finished.
        this.callback = null;
        owner.u(false);
        ActionBarContextView actionBarContextView = owner.f;
        if (actionBarContextView.k == null) {
            actionBarContextView.e();
        }
        owner.c.setHideOnContentScrollEnabled(owner.u);
        // Resetting the owner's current mode last keeps g and a inert for this instance from now
        // on.
        owner.i = null;
    }

    @Override
    public final View b() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final v32 c() {
        return this.menu;
    }

    @Override
    public final MenuInflater d() {
        return new cd3(this.context);
    }

    @Override
    public final CharSequence e() {
        return this.owner.f.getSubtitle();
    }

    @Override
    public final CharSequence f() {
        return this.owner.f.getTitle();
    }

    @Override
    public final void g() {
        // y and x bracket the callback in try/finally, so x runs even if the callback throws.
        if (this.owner.i == this) {
            v32 menuBuilder = this.menu;
            menuBuilder.y();
            try {
                this.callback.i(this, menuBuilder);
            } finally {
                menuBuilder.x();
            }
        }
    }

    @Override
    public final boolean h() {
        return this.owner.f.s;
    }

    @Override
    public final void i(View view) {
        this.owner.f.setCustomView(view);
        // Only a weak reference is kept, so b returns null once the view has been collected.
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void j(int i) {
        // The string resource is resolved here and then handled as text by l; m does the same for
        // titles through n.
        l(this.owner.a.getResources().getString(i));
    }

    @Override
    public final boolean k(v32 menuBuilder, MenuItem menuItem) {
        kf4 callback = this.callback;
        if (callback != null) {
            // Item clicks go to the callback's b field; with no callback the method returns false.
            return ((g4) callback.b).b(this, menuItem);
        }
        return false;
    }

    @Override
    public final void l(CharSequence charSequence) {
        this.owner.f.setSubtitle(charSequence);
    }

    @Override
    public final void m(int i) {
        n(this.owner.a.getResources().getString(i));
    }

    @Override
    public final void n(CharSequence charSequence) {
        this.owner.f.setTitle(charSequence);
    }

    @Override
    public final void o(boolean titleOptional) {
        // The flag is kept on this mode as well as pushed to the view.
        b = titleOptional;
        this.owner.f.setTitleOptional(titleOptional);
    }
}
