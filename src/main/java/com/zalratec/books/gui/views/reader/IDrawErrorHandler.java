/*
 * Callbacks for three drawing failures: a caught exception, a raised problems flag and a missing
 * current-page bitmap.
 */
package com.zalratec.books.gui.views.reader;

import androidx.annotation.NonNull;

public interface IDrawErrorHandler {
    void onCaughtException(@NonNull Exception ex);

    void onHaveProblemsFlagRaised();

    void onNullCurrentPageBitmapError();
}
