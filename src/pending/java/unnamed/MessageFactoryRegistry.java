/*
 * Combines several MessageInfoFactory instances: a class is supported if any one of them supports
 * it, and lookups go to the first supporting factory in array order.
 */
package unnamed;

public final class MessageFactoryRegistry implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    @Override
    public final boolean supports(Class clazz) {
        MessageInfoFactory[] factorys = this.factories;
        int length = factorys.length;
        int i = 0;

        while (true) {
            if (i >= length) return false;
            MessageInfoFactory factory = factorys[i];
            if (factory.supports(clazz)) break;
            i++;
        }
        return true;
    }

    /**
     * With no supporting factory, including an empty array, this throws
     * UnsupportedOperationException naming the class instead of returning null.
     */
    @Override
    public final SchemaInfo getFactoryFor(Class clazz) {
        MessageInfoFactory[] factorys = this.factories;
        int length = factorys.length;
        int i = 0;

        while (i < length) {
            MessageInfoFactory factory = factorys[i];
            if (factory.supports(clazz)) return factory.getFactoryFor(clazz);
            i++;
        }

        String name = clazz.getName();
        String concat = name.length() != 0 ? "No factory is available for message type: ".concat(name) : new String("No factory is available for message type: ");

        throw new UnsupportedOperationException(concat);
    }
}
