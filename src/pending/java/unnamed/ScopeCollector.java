/*
 * Visitor over class descriptors that gathers results from lazy static scopes into a caller-owned
 * set. For each visited class other than the starting one whose static scope is a LazyScope, it
 * passes that scope to the callback and adds the returned collection to collected. getResult
 * yields only EmptyResult.INSTANCE, so callers read the set instead.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class ScopeCollector extends AbstractCollectingVisitor {
    public final Set collected;
    public final ClassDescriptor scope;
    public final Callback5 visitor;

    public ScopeCollector(ClassDescriptor classDescriptor, Set set, Callback5 callback5) {
        this.scope = classDescriptor;
        this.collected = set;
        this.visitor = callback5;
    }

    @Override
    public final Object getResult() {
        return EmptyResult.INSTANCE;
    }

    @Override // unnamed.AbstractCollectingVisitor
    public final boolean visit(Object obj) {
        ClassDescriptor classDescriptor = (ClassDescriptor) obj;
        Preconditions.checkNotNullParameter(classDescriptor, "current");
        // Returns false after collecting from a lazy static scope. The starting class, compared by
        // identity, and classes with other scope types return true.
        if (classDescriptor != this.scope) {
            MemberScope staticScope = classDescriptor.getStaticScope();
            Preconditions.checkNotNullExpressionValue(staticScope, "getStaticScope(...)");
            if (staticScope instanceof LazyScope) {
                Collection collection = (Collection) this.visitor.invoke(staticScope);
                this.collected.addAll(collection);
                return false;
            }
        }
        return true;
    }
}
