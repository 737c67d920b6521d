/*
 * Cancel handler for the open-in-external-browser dialog: on click it asks the DialogCreator to
 * dismiss the dialog it currently shows, rather than acting on the DialogInterface it receives.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalratec.books.interactors.alertdialogs.DialogCreator;

/**
 * The Cancel button of the open-in-external-browser dialog: closes the creator's dialog.
 */
public final class OpenExternalBrowserNegativeClickListener implements DialogInterface.OnClickListener {
    private final DialogCreator creator;

    public OpenExternalBrowserNegativeClickListener(DialogCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        creator.dismissCurrentlyShownDialogIfRequired();
    }
}
