/*
 * No-argument callback that the dialog creators run when a dialog button is pressed.
 */
package com.zalratec.books.interactors.alertdialogs;

public interface IDialogButtonClickListener {
    void onClick();
}
