package unnamed;

/**
 * The answer given in the rate-us popup: the rate button, the stars, and "do not show again".
 */
public final class RateUsState {
    public boolean rateClicked;
    public boolean starsClicked;
    public boolean doNotShowAgain;

    public RateUsState() {
    }

    public RateUsState(boolean rateClicked, boolean starsClicked, boolean doNotShowAgain) {
        this.rateClicked = rateClicked;
        this.starsClicked = starsClicked;
        this.doNotShowAgain = doNotShowAgain;
    }
}
