/*
 * Abstract callback whose single method receives a RequerySource when a requery happens.
 */
package unnamed;

public abstract class RequeryListener {
    public abstract void onRequery(RequerySource eventArgs);
}
