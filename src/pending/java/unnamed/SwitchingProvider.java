/*
 * Provider that chooses what to build by id. 0 yields a DataPair of a SyncService and a
 * SyncConfig; every other id yields a SyncMerger from a LibraryDao and ReaderPreferences.
 */
package unnamed;

import javax.inject.Provider;

public final class SwitchingProvider implements InjectProvider {
    public final Provider firstProvider;
    public final int id;
    public final Provider secondProvider;

    public SwitchingProvider(Provider firstProvider, Provider secondProvider, int id) {
        this.id = id;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                // Each get asks both providers again and builds a new object.
                return new DataPair((SyncService) this.firstProvider.get(), (SyncConfig) this.secondProvider.get());
            default:
                return new SyncMerger((LibraryDao) this.firstProvider.get(), (ReaderPreferences) this.secondProvider.get());
        }
    }
}
