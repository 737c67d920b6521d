/*
 * View contract that shows a list of items, with a flag saying whether to append them.
 */
package unnamed;

import java.util.List;

public interface ItemsView extends ReaderMvpView {
   void showItems(List items, boolean append);
}
