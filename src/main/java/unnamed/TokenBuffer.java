/*
 * Mutable parse state plus four parallel arrays of chars, longs, ints and types that share one
 * capacity. The capacity starts at 256 and is doubled by grow.
 */
package unnamed;

public final class TokenBuffer {

	public int marker;
	public int length = 0;
	public boolean enabled = true;
	public int start = 0;
	public boolean closed = false;
	public boolean negated = false;
	public int type = 0;
	public int index = 0;
	public int level = 0;
	public int kind = 0;
	public int offset = 0;
	public int mark = 0;
	public long total = 0;
	public int count = 0;

	/**
	 * The current length of each of the four arrays; it must stay equal to them, because grow
	 * copies exactly this many entries.
	 */
	public int capacity = 256;
	public int base = 0;
	public int tail = 0;
	public char[] chars;
	public long[] longValues;
	public int[] intValues;
	public int[] typeValues;

	public boolean overflow = false;

	public int cursor = 0;
	public int lastValue = -1;

	public int readPos = 0;
	public int writePos = 0;

	public TokenBuffer() {
		chars = new char[capacity];
		longValues = new long[capacity];
		intValues = new int[capacity];
		typeValues = new int[capacity];
	}

	/**
	 * Doubles all four arrays together and copies the old entries into each, so their indices stay
	 * aligned. Capacity is shifted only after every copy, because each copy reads the old value;
	 * for example, 256 becomes 512.
	 */
	public static void grow(TokenBuffer buffer) {
		char[] chars = new char[2 * buffer.capacity];
		System.arraycopy(buffer.chars, 0, chars, 0, buffer.capacity);
		buffer.chars = chars;

		long[] longValues = new long[2 * buffer.capacity];
		System.arraycopy(buffer.longValues, 0, longValues, 0, buffer.capacity);
		buffer.longValues = longValues;

		int[] intValues = new int[2 * buffer.capacity];
		System.arraycopy(buffer.intValues, 0, intValues, 0, buffer.capacity);
		buffer.intValues = intValues;

		int[] typeValues = new int[2 * buffer.capacity];
		System.arraycopy(buffer.typeValues, 0, typeValues, 0, buffer.capacity);
		buffer.typeValues = typeValues;

		buffer.capacity <<= 1;
	}
}
