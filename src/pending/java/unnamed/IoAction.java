/*
 * Single callback that gets a target writer and a byte count and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoAction {
	void perform(OutputWriter target, int bytesToWrite) throws IOException;
}
