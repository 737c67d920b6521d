/*
 * Resolves an Identifier within a ResolveContext and collects entries that pass a CollectFilter.
 */
package unnamed;

import java.util.Collection;

public interface TypeResolver2
{
    Yj resolve(final Identifier name, final ResolveContext context);

    Collection collect(final CollectFilter filter, final Callback5 callback);
}
