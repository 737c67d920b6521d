/*
 * Map entry backed by one property of a target object; setting the value writes it through to that
 * object.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

public final class HeaderEntry implements Map.Entry {
	public final Property attribute;
	public Object attrValue;
	public final PropertyMap map;

	/**
	 * Null values are rejected here and in setValue, so attrValue is never null and equals and
	 * hashCode can call it directly.
	 */
	public HeaderEntry(PropertyMap propertyMap, Property attribute, Object obj) {
		map = propertyMap;
		this.attribute = attribute;
		if (obj != null) {
			attrValue = obj;
		} else {
			throw new NullPointerException();
		}
	}

	@Override
	public final String getKey() {
		String key = attribute.name;
		// When lowerCaseKeys is set, the name is lowercased under the US locale so the key does
		// not change with the device language.
		return map.config.lowerCaseKeys ? key.toLowerCase(Locale.US) : key;
	}

	@Override
	public final Object getValue() {
		return attrValue;
	}

	@Override
	public final Object setValue(Object obj) {
		Object obj2 = attrValue;
		if (obj != null) {
			attrValue = obj;
			// Updates both the cached value and the target's property, then returns the previous
			// value.
			attribute.set(map.target, obj);
			return obj2;
		}
		throw new NullPointerException();
	}

	@Override
	public final boolean equals(Object obj) {
		boolean z = true;
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Map.Entry)) {
			return false;
		}
		Map.Entry e = (Map.Entry) obj;
		// Compares using getKey, so a lowercased key must match the other entry's key exactly.
		if (!(getKey().equals(e.getKey()) && attrValue.equals(e.getValue()))) {
			z = false;
		}
		return z;
	}

	@Override
	public final int hashCode() {
		return getKey().hashCode() ^ attrValue.hashCode();
	}
}
