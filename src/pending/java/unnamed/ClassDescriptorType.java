/*
 * Wraps a class descriptor as a typed value whose type is the descriptor's default type. That type
 * is checked to be present on every call to getType or toString. Equality and hashing delegate to
 * the descriptor.
 */
package unnamed;

public final class ClassDescriptorType implements Typed {
  public final DescribedClass classDescriptor;

  public ClassDescriptorType(final DescribedClass classDescriptor) {
    // Rejecting a missing descriptor here is what lets hashCode call it without a null check.
    Preconditions.checkParam(classDescriptor, "classDescriptor");
    this.classDescriptor = classDescriptor;
  }

  @Override
  public final KotlinType2 getType() {
    DefaultType type = this.classDescriptor.getDefaultType();
    Preconditions.checkValue(type, "getDefaultType(...)");
    return type;
  }

  @Override
  public final boolean equals(final Object obj) {
    // Any object that is not a ClassDescriptorType, including null, is compared as if its
    // descriptor were null.
    ClassDescriptorType other = obj instanceof ClassDescriptorType ? (ClassDescriptorType) obj : null;
    return Preconditions.isEqual(this.classDescriptor, other != null ? other.classDescriptor : null);
  }

  @Override
  public final int hashCode() {
    return this.classDescriptor.hashCode();
  }

  @Override
  public final String toString() {
    DefaultType type = this.classDescriptor.getDefaultType();
    Preconditions.checkValue(type, "getDefaultType(...)");
    return "Class{" + type + "}";
  }
}
