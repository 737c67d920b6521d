/*
 * Contract for objects that can write their content to a given output stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWritable {
	void writeTo(OutputStream newOutput) throws IOException;
}
