/*
 * Interface adding a single matches test to SourceObservable.
 */
package unnamed;

public interface ObjectMatcher extends SourceObservable {
    boolean matches(Object obj);
}
