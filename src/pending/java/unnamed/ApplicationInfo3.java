/*
 * An immutable value that holds an execution mode, custom attributes, a background flag and a UI
 * orientation, with value-based equality, hashing and a readable form. Equality and hashing follow
 * the same field order. For custom attributes, both use the wrapped frames list rather than the
 * wrapper. The execution field is dereferenced without a null check, so it must not be null.
 */
package unnamed;

public final class ApplicationInfo3 extends ApplicationInfoBase {

  public final ExecutionMode execution;
  public final StackFrames customAttributes;
  public final Boolean background;
  public final int uiOrientation;

  public ApplicationInfo3(
      ExecutionMode execution,
      StackFrames customAttributes,
      Boolean background,
      int uiOrientation) {
    this.execution = execution;
    this.customAttributes = customAttributes;
    this.background = background;
    this.uiOrientation = uiOrientation;
  }

  @Override
  public final boolean equals(Object o) {
    // Two instances are equal when their execution values match, their custom attributes are both
    // null or hold equal frames lists, their background values are both null or equal, and their
    // orientations match.
    if (o == this) {
      return true;
    }
    if (!(o instanceof ApplicationInfo3)) {
      return false;
    }
    ApplicationInfo3 that = (ApplicationInfo3) o;
    // The wrapped list is compared with the other wrapper's list.
    return (this.execution.equals(that.execution))
            && ((this.customAttributes == null)
                ? (that.customAttributes == null)
                : (that.customAttributes != null
                    && this.customAttributes.frames.equals(that.customAttributes.frames)))
            && ((this.background == null)
                ? (that.background == null)
                : this.background.equals(that.background))
            && (this.uiOrientation == that.uiOrientation);
  }

  /**
   * Each field is mixed in the same order as in equals: multiply by 1000003, then XOR. A null
   * field adds 0, so instances that are equal under equals also hash the same.
   */
  @Override
  public final int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= execution.hashCode();
    h$ *= 1000003;
    h$ ^= (customAttributes == null) ? 0 : customAttributes.frames.hashCode();
    h$ *= 1000003;
    h$ ^= (background == null) ? 0 : background.hashCode();
    h$ *= 1000003;
    h$ ^= uiOrientation;
    return h$;
  }

  @Override
  public final String toString() {
    // The label printed is "Application", not the class name.
    return "Application{"
        + "execution=" + execution + ", "
        + "customAttributes=" + customAttributes + ", "
        + "background=" + background + ", "
        + "uiOrientation=" + uiOrientation
        + "}";
  }

}
