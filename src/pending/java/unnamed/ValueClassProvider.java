/*
 * Extends BaseProvider with a way to report the Class of its values.
 */
package unnamed;

public interface ValueClassProvider extends BaseProvider {
    Class getValueClass();
}
