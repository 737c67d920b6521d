/*
 * Reads and writes an object field by field through reflection, using a map from names to
 * bound-field descriptors. Reading creates an empty instance through the constructor helper, then
 * for each name in the stream looks up its descriptor, reads the value with that field's adapter
 * and sets it on the instance. Writing emits each descriptor whose b flag is set, by name,
 * skipping fields that hold the object itself. Field order in the output follows the map's
 * insertion order.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ReflectiveTypeAdapter extends ti3 {
    public final nb2 constructor;
    public final LinkedHashMap boundFields;

    public ReflectiveTypeAdapter(nb2 objectConstructor, LinkedHashMap linkedHashMap) {
        this.constructor = objectConstructor;
        this.boundFields = linkedHashMap;
    }

    @Override
    public final Object a(kl1 reader) {
        // 9 is the null token.
        if (com.zalratec.books.R() == 9) {
            reader.N();
            return null;
        }
        Object instance = this.constructor.t();
        try {
            reader.b();
            while (reader.y()) {
                nu2 boundField = (nu2) this.boundFields.get(reader.L());
                // Names with no descriptor, or whose descriptor has c false, have their value
                // skipped so the next name stays aligned.
                if (boundField == null || !boundField.c) {
                    reader.W();
                } else {
                    Object value = boundField.f.a(reader);
                    // A null value is set only when the descriptor's i flag is false; otherwise
                    // the instance keeps the value it was constructed with.
                    if (value != null || !boundField.i) {
                        boundField.d.set(instance, value);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // IllegalStateException from the stream is rethrown wrapped, and
            // IllegalAccessException becomes an AssertionError.
            throw new ml1(e);
        } catch (IllegalAccessException e2) {
            throw new AssertionError(e2);
        }
        // The closing call runs only after every name has been consumed, matching the opening b
        // call.
        reader.p();
        return instance;
    }

    @Override
    public final void b(ql1 writer, Object obj) {
        // A null object is written through writer.A with no fields.
        if (obj == null) {
            writer.A();
            return;
        }
        writer.c();
        try {
            Iterator it = this.boundFields.values().iterator();
            while (it.hasNext()) {
                nu2 boundField = (nu2) it.next();
                if (boundField.b) {
                    Field field = boundField.d;
                    // Skip fields that refer back to the object itself.
                    if (field.get(obj) != obj) {
                        writer.q(boundField.a);
                        ti3 typeAdapter = boundField.f;
                        Object value = field.get(obj);
                        ti3 runtimeAdapter = typeAdapter;
                        if (!boundField.e) {
                            runtimeAdapter = new f12(boundField.g, typeAdapter, boundField.h.b);
                        }
                        runtimeAdapter.b(writer, value);
                    }
                }
            }
            // The object is closed only after the loop; an access error part way through throws
            // AssertionError with the object still open.
            writer.p();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
