/*
 * A Source of type WEB_URL that keeps the URL string as given.
 */
package unnamed;

public final class WebUrlSource implements Source {
	public final String url;

	public WebUrlSource(String url) {
		this.url = url;
	}

	@Override
	public final SourceType getType() {
		return SourceType.WEB_URL;
	}
}
