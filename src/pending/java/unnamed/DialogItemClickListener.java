/*
 * Forwards item clicks in a dialog's list to the DialogInterface.OnClickListener stored in the
 * dialog params, passing the clicked position as the which argument. It then closes the dialog
 * unless the params set keepOpen.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertDialogController dialogHolder;
    public final AlertDialogParams dialogParams;

    public DialogItemClickListener(AlertDialogParams dialogParams, AlertDialogController dialogHolder) {
        this.dialogParams = dialogParams;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener is read from the params on every click, and the click is delivered before
        // any dismissal. A null listener throws here, so the dialog would stay open.
        DialogInterface.OnClickListener listener = dialogParams.onClickListener;
        listener.onClick(this.dialogHolder.dialog, position);
        if (!dialogParams.keepOpen) {
            dialogHolder.dialog.dismiss();
        }
    }
}
