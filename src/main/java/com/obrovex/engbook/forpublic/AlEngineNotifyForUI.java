package com.obrovex.engbook.forpublic;

import android.content.Context;

/**
 * Where the engine sends its notifications: the listener (hWND) and the application context.
 */
public class AlEngineNotifyForUI {
    public Context appInstance = null;
    public EngBookListener hWND = null;
}
