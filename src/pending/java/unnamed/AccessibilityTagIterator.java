/*
 * Combines a view-tag accessor with an index cursor over a SlotTable, and all of them share four
 * public fields. Each method reads those fields in its own way. target is cast to a ByteBuffer, a
 * SlotTable or a Class. tagKey is both the tag key and the slot cursor. minApiLevel is an SDK
 * threshold, a byte offset or the last returned index. expectedModCount is a bound or a
 * modification stamp. Subclasses supply the tag read, write and equality used at or above the
 * threshold.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class AccessibilityTagIterator {

    public int minApiLevel;

    public int tagKey;

    public int expectedModCount;

    public Object target;

    public AccessibilityTagIterator() {
        // The shared LazySingleton is created on the first no-argument construction and reused
        // afterwards; the int constructor skips this.
        if (LazySingleton.instance == null) {
            LazySingleton.instance = new LazySingleton(11);
        }
    }

    public AccessibilityTagIterator(int i) {
    }

    public abstract Object getTagFromNative(View view);

    public abstract void setTagFromNative(View view, Object tagValue);

    public abstract boolean areValuesEqual(Object tag1, Object tag2);

    /**
     * Reads a short at byte offset minApiLevel + i in the buffer's own byte order and sign-extends
     * it. An i at or above expectedModCount yields 0. For example, offset 4 and i 2 read bytes 6
     * and 7.
     */
    public int readShortAt(int i) {
        int result = 0;
        if (i < this.expectedModCount) {
            int offset = this.minApiLevel;
            ByteBuffer byteBufferAtAddr = (ByteBuffer) this.target;
            result = byteBufferAtAddr.getShort(offset + i);
        }
        return result;
    }

    public void checkForComodification() {
        SlotTable node = (SlotTable) this.target;

        if (node.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public Object getTagValue(View view) {
        Object tag;
        // At or above the threshold the subclass reads the tag. Below it, the raw view tag is
        // returned only when it is an instance of the Class held in target; otherwise the result
        // is null.
        if (Build.VERSION.SDK_INT >= this.minApiLevel) {
            tag = getTagFromNative(view);
        } else {
            int i = this.tagKey;
            tag = view.getTag(i);
            if (((Class) this.target).isInstance(tag)) {
                return tag;
            }
            tag = null;
        }
        return tag;
    }

    // Skips empty slots until an occupied one or the end is reached.
    public void advanceToNextValid() {
        while (this.tagKey < ((SlotTable) this.target).length) {
            SlotTable node = (SlotTable) this.target;
            if (node.slots[this.tagKey] >= 0) {
                break;
            }
            this.tagKey++;
        }
    }

    public void setTagValue(View view, Object value) {
        if (Build.VERSION.SDK_INT >= this.minApiLevel) {
            setTagFromNative(view, value);
            return;
        }
        // Below the threshold the tag is written only when areValuesEqual accepts the current and
        // new values. An existing compat delegate is reused, a plain delegate is wrapped, and a
        // new DelegateCompat is made when the view has none, before the tag is stored.
        if (areValuesEqual(getTagValue(view), value)) {
            DelegateCompat d0;
            View.AccessibilityDelegate delegate = ViewCompatHelper.getAccessibilityDelegate(view);
            if (delegate == null) {
                d0 = null;
            } else if (delegate instanceof DelegateBridge) {
                d0 = ((DelegateBridge) delegate).compat;
            } else {
                d0 = new DelegateCompat(delegate);
            }

            if (d0 == null) {
                d0 = new DelegateCompat();
            }

            ViewCompatHelper.setAccessibilityDelegate(view, d0);
            view.setTag(this.tagKey, value);
            ViewCompatHelper.notifyStateChanged(view, this.expectedModCount);
        }
    }

    public boolean hasNext() {
        return tagKey < ((SlotTable) target).length;
    }

    public void remove() {
        checkForComodification();
        int l = this.minApiLevel;
        // Here minApiLevel holds the last returned index, and -1 means there is nothing to remove.
        // It is reset after removal, so a second remove fails. expectedModCount is resynced so
        // that this iterator's own change does not trip checkForComodification.
        if (l == (-1)) {
            throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
        }
        SlotTable variantForObj = (SlotTable) this.target;
        variantForObj.checkMutable();
        variantForObj.removeAt(l);
        this.minApiLevel = (-1);
        this.expectedModCount = variantForObj.modCount;
    }

}
