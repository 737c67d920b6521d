/*
 * Event carrying a non-null web URL that always reports FILE_FROM_WEB_PROCESSING_COMPLETE as its
 * state.
 */
package unnamed;

public final class WebUrlState implements FileEvent {
    public final String webUrl;

    public WebUrlState(String webUrl) {
        NullChecks.checkParameter(webUrl, "webUrl");
        this.webUrl = webUrl;
    }

    @Override // unnamed.FileEvent
    public final FileEventType getState() {
        return FileEventType.FILE_FROM_WEB_PROCESSING_COMPLETE;
    }
}
