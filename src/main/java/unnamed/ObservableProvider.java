package unnamed;

import io.reactivex.Observable;

// Интерфейс, предоставляющий наблюдаемый объект
public interface ObservableProvider {
    /**
     * Callers obtain the Observable only through this method.
     */
    Observable observable();
}
