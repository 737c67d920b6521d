/*
 * Reads a reflected field from a receiver fixed at construction, after checking the call
 * arguments.
 */
package unnamed;

import java.lang.reflect.Field;

public final class ReflectiveFieldCaller extends FieldCallerBase implements ReflectiveCaller {
    public final Object receiver;

    public ReflectiveFieldCaller(Object obj, Field field) {
        super(field, false);
        Preconditions.checkParameter(field, "field");
        this.receiver = obj;
    }

    @Override
    public final Object callField(Object[] args) throws IllegalAccessException {
        // The arguments are only validated. The value comes from the stored receiver, which
        // Field.get ignores for a static field.
        Preconditions.checkParameter(args, "args");
        CallerChecks.checkArguments(this, args);
        return ((Field) this.member).get(this.receiver);
    }
}
