/*
 * Splash control needed by book-opening activities: show the splash, or close it while noting
 * whether this follows the reader activity.
 */
package com.zalratec.books.gui.activities.base;

public interface IBookOpenSupportingScreenManager {

    void showReaderSplashScreen();

    void closeReaderSplashFragment(boolean isAfterReaderActivity);
}
