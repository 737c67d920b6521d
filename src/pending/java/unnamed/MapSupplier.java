/*
 * Exposes a toMap contract and one shared LazyHeaders built from DefaultHeaders.MAP.
 */
package unnamed;

import java.util.Map;

public interface MapSupplier {
	LazyHeaders instance = createInstance();
	Map toMap();

	static LazyHeaders createInstance() {
		Object defaults = DefaultHeaders.MAP;
		return new LazyHeaders(DefaultHeaders.MAP);
	}
}
