package unnamed;

/**
 * Told when a spinner's dropdown is opened by a click and when it is dismissed.
 */
public interface SpinnerEventsListener {
    void onSpinnerClicked();

    void onSpinnerDismissed();
}
