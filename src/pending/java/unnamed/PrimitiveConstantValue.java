/*
 * Wraps a constant boolean, double or float and records which one in kind as 0, 1 or 2. getType
 * maps kind to the matching primitive type from the module's built-ins. toString marks doubles and
 * floats with a conversion suffix. The Object constructor also sets kind 0, so its value is typed
 * as boolean.
 */
package unnamed;

public final class PrimitiveConstantValue extends CompileTimeValue {
    public final int kind;

    public PrimitiveConstantValue(Object obj) {
        super(obj);
        this.kind = 0;
    }

    public PrimitiveConstantValue(boolean z) {
        super(Boolean.valueOf(z));
        this.kind = 0;
    }

    public PrimitiveConstantValue(double d) {
        super(Double.valueOf(d));
        this.kind = 1;
    }

    public PrimitiveConstantValue(float f) {
        super(Float.valueOf(f));
        this.kind = 2;
    }

    @Override
    public final ValueType getType(ModuleDescriptor module) {
        switch (this.kind) {
            case 0:
                KotlinBuiltIns builtIns = module.getBuiltIns();
                TypeWithArguments booleanType = builtIns.getPrimitiveType(BranchSource.BOOLEAN);
                if (booleanType != null) {
                    return booleanType;
                }
                // A null built-in type is reported with reportNull, then throw null raises a
                // NullPointerException; every branch does the same.
                KotlinBuiltIns.reportNull(64);
                throw null;
            case 1:
                KotlinBuiltIns builtIns2 = module.getBuiltIns();
                TypeWithArguments doubleType = builtIns2.getPrimitiveType(BranchSource.DOUBLE);
                if (doubleType != null) {
                    return doubleType;
                }
                KotlinBuiltIns.reportNull(62);
                throw null;
            default:
                KotlinBuiltIns builtIns3 = module.getBuiltIns();
                TypeWithArguments floatType = builtIns3.getPrimitiveType(BranchSource.FLOAT);
                if (floatType != null) {
                    return floatType;
                }
                KotlinBuiltIns.reportNull(61);
                throw null;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return ((Number) this.value).doubleValue() + ".toDouble()";
            case 2:
                return ((Number) this.value).floatValue() + ".toFloat()";
            default:
                return super.toString();
        }
    }
}
