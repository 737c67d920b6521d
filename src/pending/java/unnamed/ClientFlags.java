/*
 * Defines one boolean flag for the client string reader with default true, created once in the
 * static initializer from the default flag source.
 */
package unnamed;

public final class ClientFlags implements ClientFlagsContract {
    public static final Flag stringReaderFlag;

    static {
        InitFunction initFunction = new InitFunction(FlagSource.getDefault(), 10);
        Flag flag = initFunction.createFlag("measurement.client.string_reader", true);
        stringReaderFlag = flag;
    }
}
