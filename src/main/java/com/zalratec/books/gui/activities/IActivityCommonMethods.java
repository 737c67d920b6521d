/*
 * Declares two operations shared by activities: setting an engine event listener, which may be
 * null, and opening a browser with a non-null URL.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.EngBookListener;

public interface IActivityCommonMethods {

    void setEngineEventListener(@Nullable EngBookListener engineEventListener);

    void openBrowser(@NonNull String url);
}
