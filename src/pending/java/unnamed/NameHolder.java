/*
 * Holds a name and a detail string, both null until assigned, for an owning EpubParser.
 */
package unnamed;

public final class NameHolder {
    public final EpubParser owner;
    public String name;
    public String detail;

    public NameHolder(EpubParser epubParser) {
        this.owner = epubParser;
        this.name = null;
        this.detail = null;
    }
}
