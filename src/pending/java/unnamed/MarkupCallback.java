/*
 * Receives parsed markup as a series of element and text callbacks.
 */
package unnamed;

public interface MarkupCallback {

	public void onElement(ContentFragment tag);

	public void onText(String texts);

}
