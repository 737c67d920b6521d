/*
 * Value object for a feed's metadata: identifier, type, title, description and lists of languages,
 * authors and categories. The constructor always leaves type null, yet equals, hashCode and
 * toString still take it into account. Two instances compare equal only when all seven fields
 * match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FeedMetadata {

    public final String identifier;
    public final String type;
    public final List languages;
    public final String title;
    public final List authors;
    public final String description;
    public final List categories;

    /**
     * The lists are stored by reference, not copied, so later changes to a caller's list show
     * through here.
     */
    public FeedMetadata(String identifier, String title, ArrayList languages, ArrayList authors, String description, ArrayList categories) {
        this.identifier = identifier;
        this.type = null;
        this.title = title;
        this.languages = languages;
        this.authors = authors;
        this.description = description;
        this.categories = categories;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeedMetadata)) {
            return false;
        }
        FeedMetadata other = (FeedMetadata) obj;
        if (!Intrinsics.areEqual(this.identifier, other.identifier) || !Intrinsics.areEqual(this.type, other.type) || !Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.languages, other.languages) || !Intrinsics.areEqual(this.authors, other.authors) || !Intrinsics.areEqual(this.description, other.description) || !Intrinsics.areEqual(this.categories, other.categories)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains the fields with multiplier 31 in declaration order. Identifier, type and
        // description fall back to 0 when null, but the three lists are hashed directly and must
        // be non-null. Example: an identifier and type that are both null give 0 as the seed
        // passed to hashAppend.
        int typeHash;
        String identifier = this.identifier;
        int identifierHash = (identifier == null ? 0 : identifier.hashCode()) * 31;
        String type = this.type;
        if (type == null) {
            typeHash = 0;
        } else {
            typeHash = type.hashCode();
        }
        int titleHash = StringUtils.hashAppend((identifierHash + typeHash) * 31, 31, this.title);
        int languagesHash = this.languages.hashCode() + titleHash;
        int authorsHash = this.authors.hashCode() + (languagesHash * 31);
        String description = this.description;
        int descriptionHash = description != null ? description.hashCode() : 0;
        int result = (descriptionHash + (authorsHash * 31)) * 31;
        return result + this.categories.hashCode();
    }

    @Override
    public final String toString() {
        // Labels the output Metadata rather than with the class name; the categories and the
        // closing parenthesis are appended by ZoomHelper.appendListAndChar.
        StringBuilder builder = new StringBuilder("Metadata(identifier=");
        builder.append(this.identifier);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", languages=");
        builder.append(this.languages);
        builder.append(", authors=");
        builder.append(this.authors);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", categories=");
        return ZoomHelper.appendListAndChar(builder, this.categories, ')');
    }
}
