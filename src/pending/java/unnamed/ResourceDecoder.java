/*
 * handles tests whether a source with its options is supported, and decode builds the resource at
 * the requested size.
 */
package unnamed;

import java.io.IOException;

public interface ResourceDecoder {
   boolean handles(Object source, OptionsMap options) throws IOException;

   DecodedResource decode(Object source, int width, int height, OptionsMap options) throws IOException;
}
