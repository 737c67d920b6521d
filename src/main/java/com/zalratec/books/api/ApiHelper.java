package com.zalratec.books.api;

import android.content.Context;

/**
 * The API client that ApiHelperModule provides, with its debug-mode flag.
 */
public class ApiHelper extends ApiClient {
    private boolean debugModeEnabled;

    public ApiHelper(Context context) {
        super(context);
    }

    @Override
    public void setDebugModeEnabled(boolean enabled) {
        debugModeEnabled = enabled;
    }

    @Override
    public boolean isDebugModeEnabled() {
        return debugModeEnabled;
    }
}
