package unnamed;

import java.io.IOException;

public interface Call2 extends Cloneable {

    /**
     * Narrows clone to return Call2, so callers need no cast.
     */
    Call2 clone();

    ResponseHolder execute() throws IOException;

    void cancel();
}
