/*
 * Value type for one thread's name, importance and stack frames. equals and hashCode both use the
 * name, the importance and the frame list inside myStack, while toString prints the whole
 * StackFrames object.
 */
package unnamed;

public final class ThreadSnapshot extends StackInfo {

    public final String myThreadName;
    public final int myImportance;

    public final StackFrames myStack;

    public ThreadSnapshot(String name, int importance, StackFrames stack) {
        this.myThreadName = name;
        this.myImportance = importance;
        this.myStack = stack;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof StackInfo)) {
            return false;
        } else {
            ThreadSnapshot other = (ThreadSnapshot) ((StackInfo) obj);
            return this.myThreadName.equals(other.myThreadName) && this.myImportance == other.myImportance && this.myStack.list.equals(other.myStack.list);
        }
    }

    @Override
    public final int hashCode() {
        int h = 1;
        // Starting from 1, each field is mixed in by multiplying by 1000003 and then XOR-ing;
        // these are the same three fields equals compares, so equal objects get equal hashes.
        h *= 1000003;
        h ^= this.myThreadName.hashCode();
        h *= 1000003;
        h ^= this.myImportance;
        h *= 1000003;
        return h ^ this.myStack.list.hashCode();
    }

    @Override
    public final String toString() {
        return "Thread{name=" + this.myThreadName + ", importance=" + this.myImportance + ", frames=" + this.myStack + "}";
    }
}
