/*
 * Declares an abstract presenter base that adds nothing beyond ContextColors.
 */
package unnamed;

public abstract class BaseBookPresenter extends ContextColors {}
