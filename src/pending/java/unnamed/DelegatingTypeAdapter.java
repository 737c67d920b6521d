package unnamed;

// Forwards reads and writes to a delegate that is set later; fails while it is still missing.
public final class DelegatingTypeAdapter extends ti3 {
    
    /**
     * Must be assigned before the first read or write; both methods throw IllegalStateException
     * while it is still null.
     */
    public ti3 delegate;
    
    @Override
    public final Object a(kl1 reader) {
        ti3 target;
        if ((target = this.delegate) != null) {
            return target.a(reader);
        } else {
            throw new IllegalStateException();
        }
    }
    
    @Override
    public final void b(ql1 writer, Object value) {
        ti3 target;
        if ((target = this.delegate) != null) {
            target.b(writer, value);
        } else {
            throw new IllegalStateException();
        }
    }
    
}
