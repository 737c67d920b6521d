/*
 * A mutable value holder for OPDS feed metadata: a title, paging counts, modification date,
 * position and an RDF type, each of which may be null. equals and hashCode compare the same seven
 * fields, so equal instances hash equal. toString lists every field by name. Because the fields
 * are public and writable, changing one while the object sits in a hashed collection changes its
 * hash and can make it unfindable there.
 */
package unnamed;

import java.util.Date;

public final class OpdsMetadata {

    public String title;
    public Integer numberOfItems;
    public Integer itemsPerPage;
    public Integer currentPage;
    public Date modified;
    public Integer position;
    public String rdfType;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpdsMetadata)) return false;
        OpdsMetadata other = (OpdsMetadata) o;
        if (!Preconditions.areEqual(title, other.title)) return false;
        if (!Preconditions.areEqual(numberOfItems, other.numberOfItems)) return false;
        if (!Preconditions.areEqual(itemsPerPage, other.itemsPerPage)) return false;
        if (!Preconditions.areEqual(currentPage, other.currentPage)) return false;
        if (!Preconditions.areEqual(modified, other.modified)) return false;
        if (!Preconditions.areEqual(position, other.position)) return false;
        if (!Preconditions.areEqual(rdfType, other.rdfType)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // The same fields are hashed in the same order as equals, so equal objects hash equal.
        // With every field but title null, the result is title.hashCode() * 31^7, wrapping on int
        // overflow, and a null title hashes as 0; rdfType is added last without a further multiply.
        int result = (title == null ? 0 : title.hashCode()) * 31;
        result = 31 * (result + (numberOfItems == null ? 0 : numberOfItems.hashCode()));
        result = 31 * (result + (itemsPerPage == null ? 0 : itemsPerPage.hashCode()));
        result = 31 * (result + (currentPage == null ? 0 : currentPage.hashCode()));
        result = 31 * (result + (modified == null ? 0 : modified.hashCode()));
        result = 31 * (result + (position == null ? 0 : position.hashCode()));
        result = result + (rdfType == null ? 0 : rdfType.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return StringBuilderUtil.appendAndClose(new StringBuilder("OpdsMetadata(title=").append(title)
                .append(", numberOfItems=").append(numberOfItems)
                .append(", itemsPerPage=").append(itemsPerPage)
                .append(", currentPage=").append(currentPage)
                .append(", modified=").append(modified)
                .append(", position=").append(position)
                .append(", rdfType="), rdfType, ')');
    }
}
