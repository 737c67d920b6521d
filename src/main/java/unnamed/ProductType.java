/*
 * Three-value enum: INAPP, SUBS and UNKNOWN, with no extra state.
 */
package unnamed;

public enum ProductType {
	INAPP,
	SUBS,
	UNKNOWN
}
