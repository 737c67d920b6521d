/*
 * Abstract streaming writer for nested arrays and objects, named keys and typed scalar values;
 * subclasses produce the output and implement flushing and closing. Its one concrete method, fail,
 * raises a WriterException from static context without a throws clause by passing it through
 * sneakyThrow.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class StructuredWriter implements Closeable, Flushable {
    public HbConstants out;

    public abstract void beginArray();

    public abstract void beginObject();

    @Override
    public abstract void close() throws IOException;

    public abstract void endArray();

    public abstract void endObject();

    @Override
    public abstract void flush() throws IOException;

    public abstract void key(String text);

    public abstract void nullValue();

    public abstract void value(float number);

    public abstract void value(int number);

    public abstract void value(long number);

    public abstract void value(PreEncodedString text);

    public abstract void value(String text);

    public abstract void value(BigDecimal number);

    public abstract void value(BigInteger number);

    public abstract void value(boolean flag);

    public abstract void value(char[] chars, int length);

    public abstract void value2(String text);

    public abstract void value(double number);

    public abstract void value(char character);

    public abstract void name(String text);

    /**
     * Never returns normally. The try/catch exists only to route the exception through
     * sneakyThrow, so neither this method nor its callers have to declare it.
     */
    public static void fail(String message) {
        try {
            throw new WriterException(message, null, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable is thrown as is, whatever its kind.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
