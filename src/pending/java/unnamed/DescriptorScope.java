/*
 * Lookup scope that returns the functions, properties and classifier contributed under a given
 * name, plus the sets of known names.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public interface DescriptorScope {
    Collection getContributedFunctions(Identifier name);

    Set getFunctionNames();

    PropertyCollection getContributedProperties(Identifier name);

    Set getClassifierNames();

    Set getVariableNames();

    ClassifierRef getContributedClassifier(Identifier name);
}
