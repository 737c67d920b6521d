/*
 * Records which advice hints the user has already seen, by each AdviceType's name, in a list kept
 * by UserSettings. onAdviceShown adds to that list and wasAdviceAlreadyShown reads it, and both
 * reload it on every call.
 */
package com.zalratec.books.utils;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.gui.misc.AdviceType;

import java.util.List;

public class AdviceUtils {

  public final UserSettings userSettings;

  public AdviceUtils(UserSettings userSettings) {
    this.userSettings = userSettings;
  }

  /**
   * Saves the fact that advice of passed type was shown to user
   *
   * @param adviceType type of advice which was shown
   */
  public void onAdviceShown(@NonNull AdviceType adviceType) {
    List<String> listOfTypesWhereAdviceWasShown = userSettings.loadShownAdvicesNamesList();
    String adviceName = adviceType.getName();
    // The name is added only if absent, so repeated calls keep one entry and skip the save. The
    // loaded list must be modifiable for add to work.
    if (!listOfTypesWhereAdviceWasShown.contains(adviceName)) {
      listOfTypesWhereAdviceWasShown.add(adviceName);
      userSettings.saveListOfShownAdvicesNames(listOfTypesWhereAdviceWasShown);
    }
  }

  public boolean wasAdviceAlreadyShown(@NonNull AdviceType adviceType) {
    List<String> listOfTypesWhereAdviceWasShown = userSettings.loadShownAdvicesNamesList();
    String adviceName = adviceType.getName();
    return listOfTypesWhereAdviceWasShown.contains(adviceName);
  }
}
