/*
 * Declares lifecycle, connect and disconnect, and ready and busy operations for a connection
 * controller, plus setters for its handler, listener set and callback.
 */
package unnamed;

import java.util.Set;

public interface ConnectionController {
    void onStart();
    void onStop();
    void onPause();
    void setHandler(MessageHandler handler);
    void setListeners(Set captions);
    void onResume();
    void onDestroy();
    boolean isReady();
    boolean isBusy();
    void reset();
    void connect();
    void disconnect();
    void setCallback(Describer callback);
}
