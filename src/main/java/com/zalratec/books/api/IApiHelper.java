package com.zalratec.books.api;

/**
 * The book server's API client as the app's modules hand it out.
 */
public interface IApiHelper {
    void setDebugModeEnabled(boolean enabled);

    boolean isDebugModeEnabled();
}
