package unnamed;

import java.io.IOException;

public interface HttpCall extends Cloneable {

    /**
     * Narrows clone to return HttpCall, so callers need no cast.
     */
    HttpCall clone();

    ResponseHolder execute() throws IOException;

    void cancel();
}
