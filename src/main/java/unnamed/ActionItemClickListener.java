package unnamed;

/**
 * Receives a click on a list item: its position and the item's data.
 */
public interface ActionItemClickListener {
    void onItemClick(int position, Object data);
}
