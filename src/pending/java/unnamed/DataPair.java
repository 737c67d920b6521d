/*
 * Holds one SyncService and one SyncEntry together as immutable fields.
 */
package unnamed;

public final class DataPair {
    public final SyncEntry entry;
    public final SyncService service;

    public DataPair(SyncService service, SyncEntry entry) {
        this.entry = entry;
        this.service = service;
    }
}
