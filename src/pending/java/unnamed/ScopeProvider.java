/*
 * Lookup contract for the functions, variables and classifiers contributed under a declaration
 * scope, and for each kind's name set.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public interface ScopeProvider {
    Collection getContributedFunctions(DeclarationScope declarationScope);

    ContributedVariable getContributedVariables(DeclarationScope declarationScope);

    Set getClassifierNames();

    ContributedClassifier getContributedClassifier(DeclarationScope declarationScope);

    Set getFunctionNames();

    Set getVariableNames();
}
