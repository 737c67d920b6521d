/*
 * Builder interface for a member descriptor. Each setter returns a MemberBuilder so calls can be
 * chained, and build returns the configured MemberDescriptor. Several setters take no argument and
 * only name an option, such as clearDispatchReceiver or setNonNullable.
 */
package unnamed;

import java.util.List;

public interface MemberBuilder {
    MemberBuilder setName(Identifier name);

    MemberBuilder setModality(Modality modality);

    MemberBuilder setVisibility(DescriptorVisibility visibility);

    MemberBuilder clearDispatchReceiver();

    MemberBuilder setCopyOverrides();

    MemberBuilder setKeepOriginal();

    MemberBuilder setSubstitution(TypeSubstitution substitution);

    MemberBuilder setFlags(int flags);

    MemberBuilder setReturnType(KotlinType2 returnType);

    MemberBuilder setValueParameters(List parameters);

    MemberBuilder setCopied();

    MemberBuilder setAnnotations(MessageLite2 annotations);

    MemberBuilder setUnknownKind();

    MemberBuilder setPreserveSource();

    MemberBuilder setNonNullable();

    MemberBuilder setOverridden(MemberCollection overridden);

    MemberDescriptor build();
}
