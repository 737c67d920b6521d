package unnamed;

public interface ItemCallback {
    /**
     * Called with the ChangeEvent that reported the change.
     */
    void onChanged(ChangeEvent sender);
}
