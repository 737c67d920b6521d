/*
 * Base queue whose offer always throws UnsupportedOperationException; subclasses supply the rest.
 */
package unnamed;

public abstract class NoOfferQueue implements ElementQueue
{
  @Override
  public final boolean offer(Object object)
  {
    throw new UnsupportedOperationException("Should not be called");
  }
}
