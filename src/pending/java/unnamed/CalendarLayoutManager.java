/*
 * A LinearLayoutManager for a MaterialCalendar that scrolls by handing y0 a q83, built from the
 * RecyclerView's context, with the target index in its field a. It asks for extra layout space
 * equal to the size of the calendar's h view: its width when sizeMode is 0, its height for any
 * other value.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarLayoutManager extends LinearLayoutManager {

    public final MaterialCalendar calendar;

    public final int sizeMode;

    public CalendarLayoutManager(MaterialCalendar materialCalendar, int i, int sizeMode) {
        super(i);
        this.calendar = materialCalendar;
        this.sizeMode = sizeMode;
    }

    @Override
    public final void x0(RecyclerView recyclerView, int i) {
        q83 scroller = new q83(recyclerView.getContext());
        scroller.a = i;
        y0(scroller);
    }

    @Override
    public final void A0(us2 state, int[] extraSpace) {
        // Both slots of extraSpace get the same value, so the extra space is equal on each side.
        if (this.sizeMode == 0) {
            extraSpace[0] = this.calendar.h.getWidth();
            extraSpace[1] = this.calendar.h.getWidth();
            return;
        }
        extraSpace[0] = this.calendar.h.getHeight();
        extraSpace[1] = this.calendar.h.getHeight();
    }
}
