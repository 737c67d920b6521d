/*
 * Runs a set of byte-level state machines in parallel and reports the first one to reach a result,
 * recording the name taken from it as detectedCharset. m0 resets every machine and marks all of
 * them active with state 1; T only scans while state is 1, so before m0 it returns the current
 * state without reading. In T, machines returning 1 drop out, 2 ends the scan with a match, and
 * losing the last machine sets state 3. The four static models are built once when the class
 * loads.
 */
package unnamed;

public final class StateMachineProber extends n70 {
    public static final ea1 SIX_CLASS_MODEL;
    public static final je1 NINE_CLASS_MODEL;
    public static final ke1 TEN_CLASS_MODEL;
    public static final le1 SECOND_SIX_CLASS_MODEL;
    public h6[] stateMachines;
    public int activeStateCount;
    public int state;
    public String detectedCharset;

    static {
        SIX_CLASS_MODEL = new ea1(new th0(ea1.f), 6, new th0(ea1.g), ea1.h, r90.z);
        NINE_CLASS_MODEL = new je1(new th0(je1.f), 9, new th0(je1.g), je1.h, r90.b);
        TEN_CLASS_MODEL = new ke1(new th0(ke1.f), 10, new th0(ke1.g), ke1.h, r90.a);
        SECOND_SIX_CLASS_MODEL = new le1(new th0(le1.f), 6, new th0(le1.g), le1.h, r90.c);
    }

    @Override
    public final String H() {
        return this.detectedCharset;
    }

    @Override
    public final float J() {
        // J returns 0.99 in every state.
        return 0.99f;
    }

    @Override
    public final int Q() {
        return this.state;
    }

    @Override
    public final int T(int length, byte[] bytes) {
        h6[] machines = this.stateMachines;
        int index = 0;
        while (index < length && this.state == 1) {
            // Active machines sit at indices 0 to activeStateCount - 1; scanning downward means a
            // machine swapped in from the end was already fed this byte, so none is skipped or fed
            // twice.
            for (int machineIndex = this.activeStateCount - 1; machineIndex >= 0; machineIndex--) {
                int result = machines[machineIndex].c(bytes[index]);
                if (result == 1) {
                    // This machine rejected the input; move it out of the active range.
                    int lastIndex = this.activeStateCount - 1;
                    this.activeStateCount = lastIndex;
                    // With 3 active machines, three rejections bring the count to 0, set state 3
                    // and stop the scan.
                    if (lastIndex <= 0) {
                        this.state = 3;
                        return 3;
                    } else if (machineIndex != lastIndex) {
                        h6 swapped = machines[lastIndex];
                        machines[lastIndex] = machines[machineIndex];
                        machines[machineIndex] = swapped;
                    }
                } else if (result == 2) {
                    this.state = 2;
                    // The first machine to return 2 wins; its name is kept and the remaining bytes
                    // are not read.
                    this.detectedCharset = ((yy2) machines[machineIndex].c).e;
                    return 2;
                }
            }
            index++;
        }
        // Running out of bytes while state is still 1 returns 1, so the caller can feed more.
        return this.state;
    }

    @Override
    public final void m0() {
        this.state = 1;
        int i = 0;
        while (true) {
            h6[] machines = this.stateMachines;
            if (i >= machines.length) {
                this.activeStateCount = machines.length;
                this.detectedCharset = null;
                return;
            }
            // Each machine's a field is reset to 0 before all become active again and the previous
            // name is cleared.
            machines[i].a = 0;
            i++;
        }
    }
}
