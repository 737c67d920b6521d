/*
 * One-method contract to switch a keep-screen-on mode on or off.
 */
package com.zalratec.books.gui.activities;

public interface IDeviceScreenOnKeeper {

    void setKeepScreenOnMode(boolean isKeepOn);
}
