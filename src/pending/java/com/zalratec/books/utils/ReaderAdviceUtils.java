/*
 * Tracks which advice types were already shown, matched by each type's name in a list read and
 * written through UserSettings; every call reloads that list rather than caching it.
 */
package com.zalratec.books.utils;

import android.support.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.gui.misc.AdviceType;

import java.util.List;

public class ReaderAdviceUtils {

    private final UserSettings settings;

    public ReaderAdviceUtils(UserSettings settings) {
        this.settings = settings;
    }

    public boolean wasAdviceAlreadyShown(@NonNull AdviceType adviceType) {
        final List<String> shownAdvicesNamesList = settings.loadShownAdvicesNamesList();
        return shownAdvicesNamesList.contains(adviceType.getName());
    }

    public void onAdviceShown(@NonNull AdviceType adviceType) {
        final List<String> shownAdvicesNames = settings.loadShownAdvicesNamesList();

        final String thisAdviceName = adviceType.getName();

        // This check keeps each name in the list at most once and skips the save when the advice
        // was already recorded.
        if (!shownAdvicesNames.contains(thisAdviceName)) {
            shownAdvicesNames.add(thisAdviceName);
            settings.saveListOfShownAdvicesNames(shownAdvicesNames);
        }
    }
}
