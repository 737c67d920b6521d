/*
 * Builder for H30 values in which fields c, d and e each have a presence bit in b (1, 2 and 4). f
 * copies the fields and the set bits into a new H30. h merges only the fields whose bits are set
 * in another H30. d parses an H30 from input and merges it, and c builds one but throws uB when
 * the result's b() check fails.
 */
package unnamed;

public final class F30 extends UC implements HU {
    public int b;
    public int c;
    public int d;
    public G30 e;

    public static F30 g() {
        F30 builder = new F30();
        // These defaults are stored without setting their bits in b, so f reports c and e as unset
        // until h marks them.
        builder.c = -1;
        builder.e = G30.PACKAGE;
        return builder;
    }

    @Override
    public final V c() {
        H30 result = f();
        if (!result.b()) {
            throw new uB();
        }
        return result;
    }

    @Override
    public final Object clone() {
        // The copy starts from g's defaults, then h takes only the fields whose bits f carried
        // over.
        F30 copy = F30.g();
        copy.h(f());
        return copy;
    }

    @Override
    public final UC d(Ak input, dw registry) throws JJ {
        H30 unfinished = null;
        H30 parsed;
        try {
            try {
                H30.i.getClass();
                parsed = new H30(input);
            } catch (JJ e) {
                // On a parse failure, the partly built H30 held by the exception is still merged
                // before rethrowing, so fields read before the error are kept.
                unfinished = (H30) e.a;
                throw e;
            }
        } catch (Throwable e) {
            if (unfinished != null) {
                h(unfinished);
            }
            throw e;
        }
        h(parsed);
        return this;
    }

    @Override
    public final UC e(ZC message) {
        h((H30) message);
        return this;
    }

    public final H30 f() {

        H30 result = new H30(this);
        int fromBits = this.b;
        int toBits = 1;

        // Starting at 1 and clearing it when bit 1 is unset copies that bit as it is; for example,
        // b = 5 gives toBits = 1 | 4 = 5.
        if ((fromBits & 0x01) != 0x01) {
            toBits = 0;
        }
        result.c = this.c;

        if ((fromBits & 0x02) == 0x02) {
            toBits |= 0x02;
        }
        result.d = this.d;

        if ((fromBits & 0x04) == 0x04) {
            toBits |= 0x04;
        }
        result.e = this.e;

        result.b = toBits;
        return result;
    }

    public final void h(H30 other) {
        // H30.h is skipped by identity, so merging it changes nothing, not even a.
        if (other == H30.h) {
            return;
        }
        int bits = other.b;
        if ((bits & 0x01) == 0x01) {
            int value = other.c;
            this.b |= 0x01;
            this.c = value;
        }
        if ((bits & 0x02) == 0x02) {
            int value = other.d;
            this.b |= 0x02;
            this.d = value;
        }
        if ((bits & 0x04) == 0x04) {
            G30 value = other.e;
            // A set e bit with a null value throws before bit 4 is set, while c and d merged just
            // above stay merged.
            if (value == null) {
                throw new NullPointerException();
            }
            this.b |= 0x04;
            this.e = value;
        }
        a = a.d(other.a);
    }
}
