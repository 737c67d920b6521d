/*
 * Looks up a presenter in Moxy's global presenter store by tag and returns it only when it is
 * exactly of the class given to the constructor.
 */
package com.zalratec.books.mvp.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.MvpFacade;
import com.arellomobile.mvp.MvpPresenter;

/**
 * Gets a shared MVP-presenter of the given class by its tag
 */
public class SharedPresenterGetter<PresenterClass extends MvpPresenter>
{
    private final Class<PresenterClass> presenterClass;

    public SharedPresenterGetter(Class<PresenterClass> presenterClass)
    {
        this.presenterClass = presenterClass;
    }

    @Nullable
    public PresenterClass getSharedPresenterByTag(@NonNull String requestedSharedPresenterTag)
    {
        MvpPresenter sharedPresenter = MvpFacade.getInstance().getPresenterStore().get(requestedSharedPresenterTag);
        // Compares exact runtime classes, so an instance of a subclass of the requested class also
        // gives null; this check is what lets the unchecked cast below succeed.
        if (sharedPresenter == null || sharedPresenter.getClass() != presenterClass)
            return null;
        return (PresenterClass) sharedPresenter;
    }
}
