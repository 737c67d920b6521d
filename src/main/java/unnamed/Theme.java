/*
 * A choice between two appearances: a dark theme or a bright one.
 */
package unnamed;

public enum Theme
{
	DARK,
	BRIGHT
}
