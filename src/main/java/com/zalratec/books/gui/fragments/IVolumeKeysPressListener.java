package com.zalratec.books.gui.fragments;

/**
 * Volume key presses forwarded to a fragment, with the key event's action passed along.
 */
public interface IVolumeKeysPressListener {
    boolean onVolumeUpPressed(int keyAction);

    boolean onVolumeDownPressed(int keyAction);
}
