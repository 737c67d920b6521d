/*
 * An event carrying a non-null book whose cloud file properties changed, typed as
 * CLOUD_FILE_PROPERTIES_UPDATE.
 */
package unnamed;

public final class CloudFilePropertiesUpdateEvent implements Event2 {

    public final BookInfo bookInfo;

    public CloudFilePropertiesUpdateEvent(BookInfo bookInfo) {
        NullChecks.checkParameter(bookInfo, "bookInfo");
        this.bookInfo = bookInfo;
    }

    @Override
    public final EventType getType() {
        return EventType.CLOUD_FILE_PROPERTIES_UPDATE;
    }
}
