/*
 * Two search-input hooks: one closes the search keyboard and one reacts to show-panel clicks.
 */
package com.zalratec.books.gui.activities;

public interface ISearchTextInputModeSupporting {

    void closeKeyboardOpenedForSearchTextInput();

    void onShowSearchPanelClicked();
}
