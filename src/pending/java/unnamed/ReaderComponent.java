/*
 * Component contract supplying analytics, preferences, a navigator and a repository.
 */
package unnamed;

public interface ReaderComponent extends DescriptorNode, ComponentContract {
    Analytics getAnalytics();

    Preferences getPreferences();

    Navigator getNavigator();

    BaseTypeDescriptor getRepository();
}
