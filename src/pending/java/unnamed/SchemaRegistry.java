/*
 * Process-wide cache of message schemas keyed by message class. schemaFor returns a cached schema
 * or builds one from the class's message info, choosing between a message-set schema and a
 * standard one, with lite, proto2 or proto3 support objects. Two threads may both build a schema
 * for the same class, but putIfAbsent makes both return the first one stored.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    public static final SchemaRegistry instance;
    public final AppDelegate factory;
    public final ConcurrentHashMap schemaCache;
    static {
        instance = new SchemaRegistry();
    }
    public SchemaRegistry() {
        schemaCache = new ConcurrentHashMap();
        factory = new AppDelegate();
    }
    public final ProtoSchema schemaFor(Class messageType) {
        Charset charset = ProtoUtil.UTF_8;
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        ProtoSchema schema;
        schema = (ProtoSchema) this.schemaCache.get(messageType);
        if (schema != null) {
            return schema;
        }
        ConcurrentHashMap concurrentHashMap = this.schemaCache;
        AppDelegate appDelegate = this.factory;
        appDelegate.getClass();
        ProtoSchema created;
        Class cls = SchemaSupport.generatedMessageClass;
        // Rejects a class that is neither a lite message nor a subclass of the full generated
        // class. When generatedMessageClass is null, any non-lite class passes this check.
        if (!GeneratedLiteMessage.class.isAssignableFrom(messageType) && cls != null && !cls.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
        }
        RawMessageInfo messageInfo = ((MessageInfoSource) appDelegate.delegate).messageInfoFor(messageType);
        // Flag value 2 selects a message-set schema, which takes only the unknown-field handler,
        // the extension handler and the default instance.
        if ((messageInfo.flags & 2) == 2) {
            if (GeneratedLiteMessage.class.isAssignableFrom(messageType)) {
                created = new MessageSetSchema(SchemaSupport.unknownFieldsLite, ExtensionHandlers.lite, messageInfo.defaultInstance);
            } else {
                ExtensionHandler fullExtensions = ExtensionHandlers.full;
                // Full message classes need the full extension handler to be loaded. Lite classes
                // use the lite handler instead.
                if (fullExtensions == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                created = new MessageSetSchema(SchemaSupport.unknownFieldsProto2, fullExtensions, messageInfo.defaultInstance);
            }
        } else {
            if (GeneratedLiteMessage.class.isAssignableFrom(messageType)) {
                // Lite classes get lite extensions only when syntax is 1, and no extension handler
                // otherwise.
                created = messageInfo.syntax() == 1 ? StandardSchema.create(messageInfo, NewInstanceSchemas.lite, ListFieldSchemas.lite, SchemaSupport.unknownFieldsLite, ExtensionHandlers.lite, MapFieldSchemas.lite) : StandardSchema.create(messageInfo, NewInstanceSchemas.lite, ListFieldSchemas.lite, SchemaSupport.unknownFieldsLite, null, MapFieldSchemas.lite);
            } else if (messageInfo.syntax() == 1) {
                ExtensionHandler fullExtensions = ExtensionHandlers.full;
                if (fullExtensions == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                created = StandardSchema.create(messageInfo, NewInstanceSchemas.full, ListFieldSchemas.full, SchemaSupport.unknownFieldsProto2, fullExtensions, MapFieldSchemas.full);
            } else {
                created = StandardSchema.create(messageInfo, NewInstanceSchemas.full, ListFieldSchemas.full, SchemaSupport.unknownFieldsProto3, null, MapFieldSchemas.full);
            }
        }
        // If another thread stored a schema first, that stored schema is returned and the one
        // built here is discarded.
        schema = (ProtoSchema) concurrentHashMap.putIfAbsent(messageType, created);
        if (schema == null) {
            schema = created;
        }
        return schema;
    }
}
