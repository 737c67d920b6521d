/*
 * Reads and writes primitive fields at raw offsets through sun.misc.Unsafe. Doubles and floats are
 * stored as their bit patterns in longs and ints. Booleans and bytes go through MemoryHelper,
 * which chooses a fast routine or a fallback routine based on a shared flag.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends ActivityHolder {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double getDouble(Object obj, long offset) {
        // Reading the 8 bytes as a long and converting them keeps the stored bits exactly. For
        // example, 1.0 is held as 0x3FF0000000000000.
        return Double.longBitsToDouble(((Unsafe) this.unsafe).getLong(obj, offset));
    }

    @Override
    public final float getFloat(Object obj, long offset) {
        return Float.intBitsToFloat(((Unsafe) this.unsafe).getInt(obj, offset));
    }

    @Override
    public final void putBoolean(Object obj, long offset, boolean value) {
        // true is written as byte 1 and false as byte 0, using the same fast or fallback choice as
        // putByte.
        if (MemoryHelper.useFastPath) {
            MemoryHelper.putByteFast(obj, offset, value ? (byte) 1 : (byte) 0);
            return;
        }
        MemoryHelper.putByteSafe(obj, offset, value ? (byte) 1 : (byte) 0);
    }

    @Override
    public final void putByte(Object obj, long offset, byte value) {
        if (MemoryHelper.useFastPath) {
            MemoryHelper.putByteFast(obj, offset, value);
        } else {
            MemoryHelper.putByteSafe(obj, offset, value);
        }
    }

    @Override
    public final void putDouble(Object obj, long offset, double value) {
        ((Unsafe) this.unsafe).putLong(obj, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void putFloat(Object obj, long offset, float value) {
       ((Unsafe) this.unsafe).putInt(obj, offset, Float.floatToIntBits(value));
    }

    @Override
    public final boolean getBoolean(Object obj, long offset) {
        // The same MemoryHelper flag that selects the write path also selects the read path here.
        if (MemoryHelper.useFastPath) {
            return MemoryHelper.getBooleanFast(obj, offset);
        }
        return MemoryHelper.getBooleanSafe(obj, offset);
    }
}
