package com.zalratec.books.gui.fragments;

/**
 * Volume key presses forwarded to a fragment, with the key code passed along.
 */
public interface IVolumeKeysPressListener {
    boolean onVolumeUpPressed(int keyCode);

    boolean onVolumeDownPressed(int keyCode);
}
