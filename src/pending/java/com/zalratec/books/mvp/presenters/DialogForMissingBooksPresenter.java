/*
 * Turns the missing-books dialog's buttons into a closeDialog command on the view state;
 * @InjectViewState lets the MVP library supply that view state.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.mvp.views.IDialogForMissingBooks;

@InjectViewState
public class DialogForMissingBooksPresenter extends MvpPresenter<IDialogForMissingBooks>
{
    public void onOkClick(boolean mustRemoveFromDB)
    {
        getViewState().closeDialog(mustRemoveFromDB);
    }

    /**
     * Closes the same way as OK, but with the flag false, so cancelling never asks for removal
     * from the database.
     */
    public void onCancelClick()
    {
        getViewState().closeDialog(false);
    }
}
