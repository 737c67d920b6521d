/*
 * Final subclass that passes a MessageBase to ForwardingWrapper and adds no behaviour.
 */
package unnamed;

public final class WrapperAdapter extends ForwardingWrapper {
	public WrapperAdapter(MessageBase wrapper) {
		super(wrapper);
	}
}
