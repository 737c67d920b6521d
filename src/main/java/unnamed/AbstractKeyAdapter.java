package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Abstract base of a subject: an Observable that is also an Observer; adds no members of its own.
 */
public abstract class AbstractKeyAdapter extends Observable implements Observer {
}
