/*
 * Holds a byte constant, boxed as the base value, and reports its type as the byte primitive from
 * the module's built-ins.
 */
package unnamed;

public final class ByteConstantValue extends ConstantValueBase {
    public ByteConstantValue(byte b) {
        super(Byte.valueOf(b));
    }

    @Override
    public final KotlinType getByteType(ModuleContext module) {
        Preconditions.checkParameter(module, "module");
        BuiltInsModuleBase builtInsModuleBase = module.getBuiltIns();
        // The getClass call fails with NullPointerException if the module has no built-ins.
        builtInsModuleBase.getClass();
        return builtInsModuleBase.getPrimitiveType(PrimitiveKind.BYTE);
    }

    @Override
    public final String toString() {
        // Renders, for example, byte -5 as "-5.toByte()".
        return ((Number) this.value).intValue() + ".toByte()";
    }
}
