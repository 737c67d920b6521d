package unnamed;

/**
 * The owner that InterceptionDelegatingScrollView asks before it takes a touch from its children
 * (the donate screen, for touches on its cat).
 */
public interface TouchInterceptDelegate {
}
