/*
 * Mutable record of one styled text run: font, color, weight, scale and range.
 */
package unnamed;

public final class TextRunStyle {

	public float scale;
	public int color;
	public int weight;
	public String fontName;
	public String fontFamily;
	public int startPosition;
	public int endPosition;
}
