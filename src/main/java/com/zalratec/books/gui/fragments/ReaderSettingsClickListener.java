/*
 * Handles three clickable controls of the reader settings tab, chosen by kind. 0 removes the
 * selected user font, 1 handles the disable-margins checkbox, and any other kind applies the
 * word-wrap checkbox. The margin and word-wrap paths record the new state as readable labels in
 * the fragment's changedSettings map.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.gui.adapters.FontListAdapter.FontInfo;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.state.CancelUserFontChangeInfo;
import com.zalratec.books.mvp.views.state.WordWrapChangeInfo;

import java.util.HashMap;

public final class ReaderSettingsClickListener implements View.OnClickListener {
    public final int kind;

    public final ReaderSettingsTabFragment fragment;

    public ReaderSettingsClickListener(ReaderSettingsTabFragment readerSettingsTabFragment, int kind) {
        this.kind = kind;
        this.fragment = readerSettingsTabFragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts as 1 and drops to 0 when the word-wrap box is unchecked. Later steps read it as a
        // boolean through wordWrap != 0.
        int wordWrap = 1;
        switch (this.kind) {
            case 0: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                // fontIndex must be a valid index into fonts.
                FontInfo fontItem = readerSettingsTabFragment.fonts.get(readerSettingsTabFragment.fontIndex);
                ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
                // userFontsManager is lateinit: reading it before it is set throws. The event is
                // published only when at least one entry was removed.
                if (readerPresenter.readerController.getUserFontsManager().removeFont(fontItem.name)) {
                    readerPresenter.readerController.publishUiChangeInfo(new CancelUserFontChangeInfo(fontItem));
                }
                return;
            }
            case 1: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                // An unchecked box does not change the margins here. The box stays unchecked, and
                // a DisableMarginsDialogFragment is shown with this fragment as its target and
                // request code 70.
                if (!readerSettingsTabFragment.cbDisableMarginsMarker.isChecked()) {
                    readerSettingsTabFragment.cbDisableMarginsMarker.setChecked(false);
                    // Without a context or a fragment manager, no dialog is shown and the click
                    // has no other effect.
                    if (readerSettingsTabFragment.getContext() != null && readerSettingsTabFragment.getFragmentManager() != null) {
                        DisableMarginsDialogFragment disableMarginsDialogFragment = new DisableMarginsDialogFragment();
                        disableMarginsDialogFragment.setTargetFragment(readerSettingsTabFragment, 70);
                        disableMarginsDialogFragment.show(readerSettingsTabFragment.getFragmentManager(), "DisableMarginsDialogFragment");
                        return;
                    }
                    return;
                }
                FragmentActivity activity = readerSettingsTabFragment.getActivity();
                if (activity != null) {
                    // A checked box sets the margins to 0, but only when an activity is present.
                    // The null stands where slider-driven calls pass a slider id.
                    readerSettingsTabFragment.presenter.applyPageMargins(activity, 0, (Integer) null);
                }
                // The label text is dimmed to half opacity and the change is recorded even when no
                // activity was present to apply the margins.
                readerSettingsTabFragment.cbDisableMarginsText.setAlpha(0.5f);
                readerSettingsTabFragment.changedSettings.put("Отключить поля и кнопки навигации", "Отменить");
                return;
            }
            default: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                if (!readerSettingsTabFragment.cbWordWrap.isChecked()) {
                    wordWrap = 0;
                }
                ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
                // The setting is saved first, then the engine is updated, and only then is the
                // change published.
                readerPresenter.userSettings.saveIsWordWrap(wordWrap != 0);
                readerPresenter.bookManager.getReaderEngineManager().setWordWrapEnabled(wordWrap != 0);
                WordWrapChangeInfo wordWrapEvent = new WordWrapChangeInfo(wordWrap != 0);
                readerPresenter.readerController.publishUiChangeInfo(wordWrapEvent);
                HashMap<String, String> params = readerSettingsTabFragment.changedSettings;
                // The value is one of two fixed labels chosen by the wrap state. Repeated clicks
                // overwrite the same key.
                String stateLabel = "Выключено";
                if (wordWrap != 0) {
                    stateLabel = "Включено";
                }
                params.put("Перенос слов", stateLabel);
                return;
            }
        }
    }
}
