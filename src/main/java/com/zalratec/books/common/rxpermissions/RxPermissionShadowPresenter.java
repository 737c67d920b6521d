/*
 * Holds the pending request state that RxPermissionShadowActivity writes and reads across its
 * callbacks, chiefly between leaving for the settings screen and returning from it.
 */
package com.zalratec.books.common.rxpermissions;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class RxPermissionShadowPresenter extends MvpPresenter<RxPermissionShadowView> {
    public boolean externalStorageRequested = false;
    public boolean awaitingSettingsReturn = false;
    public boolean rationaleShown = false;
    public String[] permissions;
    public int[] grantResults;
}
