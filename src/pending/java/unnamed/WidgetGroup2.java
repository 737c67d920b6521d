/*
 * Widget that keeps its own child widgets in a growable array. It can register them with a parent
 * layout and rebuild them from another group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WidgetGroup2 extends BaseWidget {
    public BaseWidget[] children = new BaseWidget[4];
    public int childCount = 0;

    public final void addChild(BaseWidget child) {
        // Null and the group itself are ignored, so the group never contains itself.
        if ((child == this) || (child == null)) {
            return;
        }
        int childNumber = this.childCount + 1;
        BaseWidget[] inids = this.children;
        // The array doubles when full: with 4 slots, adding a fifth child grows it to 8.
        if (childNumber > inids.length) {
            this.children = Arrays.copyOf(inids, inids.length * 2);
        }
        this.children[this.childCount] = child;
        this.childCount += 1;
    }

    public final void collectChildren(int wrapContent, WidgetGroup parentLayout, ArrayList childWidgets) {
        int count = 0;
        // Each child is added to the parent's list once, skipping any already present, before
        // dependents are gathered for each child.
        for (int j = 0; j < this.childCount; ++j) {
            BaseWidget child = this.children[j];
            ArrayList widgetList = parentLayout.widgets;
            if (!widgetList.contains(child)) {
                widgetList.add(child);
            }
        }
        for (; count < this.childCount; ++count) {
            GbkDecoder.findDependents(this.children[count], wrapContent, childWidgets, parentLayout);
        }
    }

    public void updateChildren() {
    }


    @Override
    public void copyFrom(BaseWidget src, HashMap srcToDst) {
        super.copyFrom(src, srcToDst);
        WidgetGroup2 src2 = (WidgetGroup2) src;
        // Children are rebuilt through srcToDst. A source child with no entry in the map yields
        // null, and addChild drops it.
        this.childCount = 0;
        int count = src2.childCount;
        for (int i = 0; i < count; i++) {
            addChild((BaseWidget) srcToDst.get(src2.children[i]));
        }
    }
}
