package unnamed;

import java.util.ArrayList;

public final class EpubContainerLoader extends BookLoader {
    // The container file is always loaded first, whatever path is passed in.
    @Override
    public final int load(final ArchiveContents archiveContents, final String s, final ArrayList list) {
        // The base load runs first, so the resets below apply after it and the container request
        // starts from a clean state.
        super.load(archiveContents, "/META-INF/container.xml", list);
        this.current = null;
        this.format = "epub";
        this.entries.clear();
        this.position = 0;
        this.request(1, "/META-INF/container.xml");
        return 0;
    }
}
