package unnamed;

import java.io.Serializable;

/**
 * Interface for a general key value store
 */
public interface KeyValueStore {

    /**
     * Puts a serializable in the store.
     *
     * @param key - the key of the data to store
     * @param serializable - the data to store
     */
    void putValue(String key, Serializable serializable);

    /**
     * Gets Serializable from the store.
     *
     * @param key - the key of the serializable to return
     */
    Serializable getValue(String key);
}
