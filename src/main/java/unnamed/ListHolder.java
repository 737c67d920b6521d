/*
 * Mutable holder whose one public raw List field, items, callers read or replace.
 */
package unnamed;

import java.util.List;

public final class ListHolder {

	public List items;

}
