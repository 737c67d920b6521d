package com.zalratec.books.gui.fragments;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.CallbackAdapter;
import unnamed.FontItem;
import unnamed.GsonInstance;
import unnamed.OptionalJsonAdapter;
import unnamed.PageNavigator;
import unnamed.ReaderSettingsMessageType;
import unnamed.StringSearch;
import unnamed.WordWrapEvent;

/**
 * kind 0 removes the selected user font, 1 handles the disable-margins checkbox, and any other
 * kind toggles word wrap.
 */
public final class ReaderSettingsClickListener implements View.OnClickListener {
    public final int kind;

    public final ReaderSettingsTabFragment fragment;

    public ReaderSettingsClickListener(ReaderSettingsTabFragment readerSettingsTabFragment, int i) {
        this.kind = i;
        this.fragment = readerSettingsTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int wordWrap = 1;
        switch (this.kind) {
            case 0: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                // fontIndex must be a valid index into fontItems.
                FontItem fontItem = (FontItem) readerSettingsTabFragment.fontItems.get(readerSettingsTabFragment.fontIndex);
                ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
                CallbackAdapter callbackAdapter = readerPresenter.readerState.userFontsManager;
                if (callbackAdapter != null) {
                    String fontName = fontItem.name;
                    Intrinsics.checkNotNullParameter(fontName, "fontName");
                    PageNavigator pageNavigator = (PageNavigator) callbackAdapter.fontStorage;
                    ArrayList userFonts = pageNavigator.getUserFonts();
                    ArrayList arrayList = new ArrayList();
                    // Matching entries are collected first and removed afterwards, so userFonts is
                    // never modified while it is being iterated.
                    for (Object next : userFonts) {
                        String fontEntry = (String) next;
                        Intrinsics.checkNotNull(fontEntry);
                        if (StringSearch.matches(fontEntry, fontName, false)) {
                            arrayList.add(next);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    boolean removed = false;
                    while (it.hasNext()) {
                        userFonts.remove((String) it.next());
                        removed = true;
                    }
                    userFonts.size();
                    // The list is written back as JSON under "user_font_list" even when nothing
                    // matched. The write holds the preferences object's lock.
                    OptionalJsonAdapter optionalJsonAdapter = pageNavigator.prefs;
                    synchronized (optionalJsonAdapter) {
                        optionalJsonAdapter.putString("user_font_list", new GsonInstance().toJson(userFonts));
                    }
                    // The event of type 29 is dispatched only when at least one entry was removed.
                    if (removed) {
                        ReaderSettingsMessageType readerSettingsMessageType = new ReaderSettingsMessageType();
                        readerSettingsMessageType.result = fontItem;
                        readerSettingsMessageType.type = 29;
                        readerPresenter.readerController.publishUiChangeInfo(readerSettingsMessageType);
                        return;
                    }
                    return;
                }
                // Reached only when userFontsManager is null.
                Intrinsics.throwUninitializedProperty("userFontsManager");
                throw null;
            }
            case 1: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                // An unchecked box opens the confirmation dialog with request code 70, targeted at
                // this fragment, but only when a context and a fragment manager exist.
                if (!readerSettingsTabFragment.disableMarginsCheckBox.isChecked()) {
                    readerSettingsTabFragment.disableMarginsCheckBox.setChecked(false);
                    if (readerSettingsTabFragment.getContext() != null && readerSettingsTabFragment.getFragmentManager() != null) {
                        DisableMarginsDialogFragment disableMarginsDialogFragment = new DisableMarginsDialogFragment();
                        disableMarginsDialogFragment.setTargetFragment(readerSettingsTabFragment, 70);
                        disableMarginsDialogFragment.show(readerSettingsTabFragment.getFragmentManager(), "DisableMarginsDialogFragment");
                        return;
                    }
                    return;
                }
                // When the box is checked, margins are set to 0 and the label is dimmed to half
                // opacity.
                FragmentActivity activity = readerSettingsTabFragment.getActivity();
                if (activity != null) {
                    readerSettingsTabFragment.presenter.applyPageMargins(activity, 0, (Integer) null);
                }
                readerSettingsTabFragment.disableMarginsText.setAlpha(0.5f);
                readerSettingsTabFragment.analyticsParams.put("Отключить поля и кнопки навигации", "Отменить");
                return;
            }
            default: {
                ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
                if (!readerSettingsTabFragment.wordWrapCheckBox.isChecked()) {
                    // The checkbox maps to 1 or 0. It is stored under "word_wrap" and passed to
                    // the engine and the event as a boolean.
                    wordWrap = 0;
                }
                ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
                readerPresenter.preferences.store.putInt(wordWrap, "word_wrap");
                readerPresenter.readerEngine.getRenderSettings().setWordWrap(wordWrap != 0);
                WordWrapEvent wordWrapEvent = new WordWrapEvent(wordWrap != 0);
                readerPresenter.readerController.publishUiChangeInfo(wordWrapEvent);
                HashMap params = readerSettingsTabFragment.analyticsParams;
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
