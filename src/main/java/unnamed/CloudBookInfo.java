/*
 * Immutable value record for a cloud book: name, extension, size, id and a raw metadata map; the
 * final fields stop reassignment, but the map is stored as passed in.
 */
package unnamed;

import java.util.Map;

public final class CloudBookInfo {
	public final String name;
	public final String extension;
	public final long size;
	public final String id;
	public final Map metadata;

	public CloudBookInfo(String name, String extension, long size, String id, Map metadata) {
		this.name = name;
		this.extension = extension;
		this.size = size;
		this.id = id;
		this.metadata = metadata;
	}

	@Override
	public final String toString() {
		// The text lists name, extension, id and size but leaves the metadata map out.
		return "CloudBookInfo{" +
				"name='" + name + '\'' +
				", extension='" + extension + '\'' +
				", id='" + id + '\'' +
				", size=" + size +
				'}';
	}
}
