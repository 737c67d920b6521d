package unnamed;

import java.util.HashSet;

/**
 * Component that reports itself disabled and lazily maps integer keys to Slot objects.
 * getOrCreateSlot returns the stored slot, or else creates one bound to this cache and its tag,
 * stores it and returns it. slots must be set before use.
 */
public final class SlotCache extends ManagedComponent {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    public String tag;
    public SlotMap slots;
    public HashSet seenKeys;
    public Long firstTimestamp;
    public Long lastTimestamp;

    public final Slot getOrCreateSlot(int i) {
        Slot result;
        SlotMap map = this.slots;
        if (map.containsKey(i)) {
            result = (Slot) map.getOrDefault(i, null);
        } else {
            Slot slot = new Slot(this, this.tag);
            map.put(i, slot);
            result = slot;
        }
        return result;
    }

    public SlotCache(ComponentHost host) {
        super(host);
    }
}
