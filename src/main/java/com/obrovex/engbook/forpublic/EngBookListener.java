/*
 * Callback through which the engine reports a notification id together with its result.
 */
package com.obrovex.engbook.forpublic;

public interface EngBookListener {
    void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result);
}
