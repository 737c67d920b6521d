/*
 * Holds a sync queue, created with the state, and a dirty flag starting false.
 */
package unnamed;

public final class SyncState {

  public final SyncQueue queue = new SyncQueue();

  public boolean dirty = false;

}
