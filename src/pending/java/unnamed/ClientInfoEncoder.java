/*
 * Stateless encoder, shared through INSTANCE, that writes a client-details value into a sink as
 * two named fields, clientType and androidClientInfo.
 */
package unnamed;

public final class ClientInfoEncoder implements ValueEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
    public static final FieldKey CLIENT_TYPE_KEY = FieldKey.of("clientType");
    public static final FieldKey ANDROID_CLIENT_INFO_KEY = FieldKey.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) {
        ClientDetails details = (ClientDetails) obj;
        EncoderSink sink = (EncoderSink) obj2;
        // Both arguments are cast unchecked, so other types fail with ClassCastException.
        ClientDetailsValue value = (ClientDetailsValue) details;
        ClientKind clientType = value.clientType;
        sink.add(CLIENT_TYPE_KEY, clientType);
        sink.add(ANDROID_CLIENT_INFO_KEY, value.androidClientInfo);
    }
}
