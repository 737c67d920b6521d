/*
 * Four shared `FlexibleCallback` constants, one for each pairing of a null or ANNOTATED
 * `ValueKind` with a false or true flag.
 */
package unnamed;

public abstract class NullabilityDefaults {

	public static final FlexibleCallback DEFAULT_NOT_NULL = new FlexibleCallback(null, false);
	public static final FlexibleCallback DEFAULT_NULLABLE = new FlexibleCallback(null, true);
	public static final FlexibleCallback ANNOTATED_NOT_NULL = new FlexibleCallback(ValueKind.ANNOTATED, false);
	public static final FlexibleCallback ANNOTATED_NULLABLE = new FlexibleCallback(ValueKind.ANNOTATED, true);

}
