/*
 * Abstract y42 base that leaves c, d, e and f to subclasses; both constructors do nothing.
 */
package unnamed;

public abstract class BaseTypeDescriptor implements y42 {

    public BaseTypeDescriptor() {}

    public abstract int c();

    public abstract e71 d();

    public abstract e71 e();

    public abstract void f(b9 writer);

    public BaseTypeDescriptor(int i) {}
}
