/*
 * View contract that receives a list to display plus a flag for whether an item is selected.
 */
package unnamed;

import java.util.List;

public interface ItemListView extends ReaderMvpView {
    void showList(List list, boolean itemSelected);
}
