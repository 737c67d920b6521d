/*
 * Adapts a Function to the Acceptor interface: the constructor casts it to Callback5 once, and
 * accept passes each incoming value straight to that callback after a null check.
 */
package unnamed;

// Передаёт каждое значение обёрнутой функции; kind лишь различает место создания
public final class CallbackAcceptor implements Acceptor {

    public final Callback5 fun;

    public final int kind;

    public CallbackAcceptor(Function fun, int kind) {
        super();
        this.kind = kind;

        // Because the cast happens here, a non-null Function that is not a Callback5 throws
        // ClassCastException at construction, not on the first accept.
        this.fun = (Callback5) fun;
    }


    @Override
    final public void accept(Object value) {

        switch (this.kind) {
            case 0:
                Preconditions.checkNotNull(fun, "$tmp0");
                fun.invoke(value);
                break;
            case 1:
                Preconditions.checkNotNull(fun, "$tmp0");
                fun.invoke(value);
                break;
            case 2:
                Preconditions.checkNotNull(fun, "$tmp0");
                fun.invoke(value);
                break;
            case 3:
                Preconditions.checkNotNull(fun, "$tmp0");
                fun.invoke(value);
                break;
            default:
                Preconditions.checkNotNull(fun, "$tmp0");
                fun.invoke(value);
                break;
        }
    }

}
