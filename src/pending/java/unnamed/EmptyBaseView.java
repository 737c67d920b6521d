/*
 * Final concrete BaseView2 subclass that adds no members of its own.
 */
package unnamed;

public final class EmptyBaseView extends BaseView2 {}
