/*
 * Button handler for the dialog that offers to turn on colour markers. The action code given at
 * construction picks between two presenter calls, and either way the dialog is closed afterwards.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

/**
 * Слушатель для кнопок диалога.
 */
public final class ColorMarkersDialogClickListener implements View.OnClickListener {
    public final EnableColorMarkersDialogFragment fragment;
    public final int action;

    public ColorMarkersDialogClickListener(EnableColorMarkersDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Action 0 is the confirming button; any other value, not just 1, is treated as the cancel
        // path.
        switch (action) {
            case 0: {
                EnableColorMarkersDialogFragment sender = this.fragment;
                sender.presenter.setColorMarker(Boolean.TRUE, Boolean.TRUE);
                // Dismissal comes after the presenter call, so the choice is stored even though
                // the dialog then goes away.
                sender.dismiss();
                break;
            }
            default: { // Отмена включения цветного оглавления

                EnableColorMarkersDialogFragment sender = this.fragment;
                sender.presenter.setColorMarker(null, false);
                sender.dismiss();
            }
        }
    }
}
