/*
 * Read-only view of a class: its original form, default and constructor types, supertypes,
 * subclasses, type parameters, static scope, context receivers, inline flag and visitor dispatch.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ClassDescriptor extends bg0, eg0, sc3 {

    ClassDescriptor getOriginal();

    ct1 getDefaultType();

    ct1 getTypeConstructorType();

    List getSupertypes();

    Collection getSubclasses();

    List getTypeParameters();

    Object accept(ik0 visitor);

    as1 getStaticScope();

    List getContextReceivers();

    boolean isInline();
}
