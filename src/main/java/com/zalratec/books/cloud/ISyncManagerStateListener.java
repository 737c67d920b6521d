package com.zalratec.books.cloud;

/**
 * Notified whenever cloud sync is switched on or off.
 */
public interface ISyncManagerStateListener {
    /**
     * Invoked when the enabled state of cloud sync changes.
     *
     * @param isEnabled Whether cloud sync service is enabled or not.
     */
    void onEnabledStateChanged(boolean isEnabled);
}
