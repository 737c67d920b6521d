/*
 * Singleton map function that wraps each incoming ObservableChain in an ObservableWrapper built
 * with the constant 3.
 */
package unnamed;

public enum ReaderMapper implements MapFunction {
    INSTANCE;

    @Override
    public final Object apply(Object o) {
        ObservableChain observableChain = (ObservableChain) o;
        return new ObservableWrapper(observableChain, 3);
    }

}
