/*
 * Hooks a settings child fragment gets as its panel opens or closes.
 */
package com.zalratec.books.gui.fragments;

public interface ISettingsChildFragment {
    void onSettingsPanelRevealed();

    void onSettingsPanelClosed();
}
