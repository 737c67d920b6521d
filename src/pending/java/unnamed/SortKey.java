/*
 * Value key made of a string and two ints; equality and hashing both cover all three fields.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

public final class SortKey implements KeyType {

	public String value;
	public int primary;
	public int secondary;


	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SortKey)) {
			return false;
		}
		SortKey otherImage = (SortKey) o;
		boolean isEqual = true;
		// TextUtils.equals treats two null strings as equal.
		if (!TextUtils.equals(value, otherImage.value)
			|| primary != otherImage.primary
			|| secondary != otherImage.secondary) {
			isEqual = false;
		}
		return isEqual;
	}

	@Override
	public final int hashCode() {
		// Objects.hash also accepts a null value, so keys equal under equals hash alike.
		return Objects.hash(value, primary, secondary);
	}

}
