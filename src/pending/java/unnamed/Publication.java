/*
 * Immutable value holding publication metadata and links, with equality, hashing and a text form
 * built over its six fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Publication {
        public final List context;

        public final FeedMetadata metadata;

        public final List links;

        public final List readingOrder;

        public final List resources;

        public final List tableOfContents;

        /**
         * Only metadata and links come from the caller. context, readingOrder, resources and
         * tableOfContents all refer to the single EmptyList.INSTANCE.
         */
        public Publication(FeedMetadata metadata, ArrayList links) {
            EmptyList empty = EmptyList.INSTANCE;
            this.context = empty;
            this.metadata = metadata;
            this.links = links;
            this.readingOrder = this.context;
            this.resources = this.readingOrder;
            this.tableOfContents = this.resources;
        }

        /**
         * Compares the six fields in declaration order with Preconditions.areEqual and stops at
         * the first mismatch.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Publication)) {
                return false;
            } else {
                Publication other2 = (Publication)other;
                if (!Preconditions.areEqual(this.context, other2.context)) {
                    return false;
                } else if (!Preconditions.areEqual(this.metadata, other2.metadata)) {
                    return false;
                } else if (!Preconditions.areEqual(this.links, other2.links)) {
                    return false;
                } else if (!Preconditions.areEqual(this.readingOrder, other2.readingOrder)) {
                    return false;
                } else if (!Preconditions.areEqual(this.resources, other2.resources)) {
                    return false;
                } else {
                    return Preconditions.areEqual(this.tableOfContents, other2.tableOfContents);
                }
            }
        }

        /**
         * Folds the same six fields that equals compares, with multiplier 31:
         * ((((context*31+metadata)*31+links)*31+readingOrder)*31+resources)*31+tableOfContents.
         */
        @Override
        public final int hashCode() {
            return (((((this.context.hashCode() * 31 + this.metadata.hashCode()) * 31 + this.links.hashCode()) * 31 + this.readingOrder.hashCode()) * 31 + this.resources.hashCode()) * 31 + this.tableOfContents.hashCode());
        }

        @Override
        public final String toString() {
            // Builds text of the form "Publication(context=..., metadata=..., ...".
            // StringHelpers.appendAndClose receives the tableOfContents value and ')' to finish
            // it.
            return StringHelpers.appendAndClose(new StringBuilder("Publication(context=").append(this.context).append(", metadata=").append(this.metadata)
                    .append(", links=").append(this.links).append(", readingOrder=").append(this.readingOrder).append(", resources=").append(this.resources)
                    .append(", tableOfContents="), this.tableOfContents, ')');
        }
    }
