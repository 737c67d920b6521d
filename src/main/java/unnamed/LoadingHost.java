package unnamed;

/**
 * A host activity that ReaderSplashFragment tells when the book loading has started.
 */
public interface LoadingHost {
    void setLoading(boolean loading);
}
