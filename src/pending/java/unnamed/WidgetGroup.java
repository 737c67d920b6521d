/*
 * Collects widgets that are laid out together in one orientation and lets a group fold its widgets
 * into another group chosen by id. It also measures the group's wrap size by solving constraints.
 * mergeGroups and assignGroup move widgets into a target group and stamp that group's id on each
 * widget. measureWrapSize loads the shared parent and every widget into a SolverSystem, minimizes
 * it and reads back the parent's extent.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A group of widgets.
 */

public final class WidgetGroup {
    public static int nextId;
    public ArrayList widgets;
    /**
     * Id of the group this one merges into. A value of -1 makes mergeGroups skip merging.
     */
    public int groupId;
    public int id;
    /**
     * toString reads 0 as horizontal, 1 as vertical and 2 as both. assignGroup treats any value
     * other than 0 as vertical.
     */
    public int orientation;
    public ArrayList<ProfileInstallerHelper> layoutResults;

    /**
     * Every group in the list whose id equals groupId receives this group's widgets. A group with
     * no widgets instead removes itself from the list.
     */
    public final void mergeGroups(ArrayList<WidgetGroup> list) {
        int widgetsSize = this.widgets.size();
        if (this.groupId != -1 && widgetsSize > 0) {
            for (int i = 0; i < list.size(); i++) {
                WidgetGroup group = list.get(i);
                if (this.groupId == group.id) {
                    assignGroup(this.orientation, group);
                }
            }
        }
        if (widgetsSize == 0) {
            list.remove(this);
        }
    }

    /**
     * Returns the size along axis i, where 0 means horizontal and any other value means vertical.
     * An empty group measures 0.
     */
    public final int measureWrapSize(SolverSystem system, int i) {
        WidgetContainer container;
        ArrayList arrayList = this.widgets;
        int size = arrayList.size();
        if (size == 0) {
            return 0;
        }
        // The first widget's parent serves as the container for the whole group.
        container = (WidgetContainer) ((Widget) arrayList.get(0)).parent;
        system.reset();
        container.addToSolver(system, false);
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            ((Widget) arrayList.get(i2)).addToSolver(system, false);
        }
        // Chain constraints are added only for the requested axis, and only when the container has
        // chains on that axis.
        if (i == 0 && container.horizontalChainCount > 0) {
            Big5Decoder.applyChainConstraints(container, system, arrayList, 0);
        }
        if (i == 1 && container.verticalChainCount > 0) {
            Big5Decoder.applyChainConstraints(container, system, arrayList, 1);
        }
        // A failure while minimizing is printed and ignored, so the size is read from whatever
        // values the solver holds.
        try {
            system.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // layoutResults is replaced on each call with one fresh result per widget, in widget
        // order.
        this.layoutResults = new ArrayList<>();
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            Widget widget = (Widget) arrayList.get(i3);
            ProfileInstallerHelper result = new ProfileInstallerHelper();
            // Only the result objects are kept; the measured values are discarded.
            new WeakReference(widget);
            SolverSystem.objectValue(widget.left);
            SolverSystem.objectValue(widget.top);
            SolverSystem.objectValue(widget.right);
            SolverSystem.objectValue(widget.bottom);
            SolverSystem.objectValue(widget.baseline);
            this.layoutResults.add(result);
        }
        // Width is right minus left, so 10 and 250 give 240. The solver is reset before returning,
        // so the next measurement starts from a cleared solver.
        if (i == 0) {
            int n = SolverSystem.objectValue(container.left);
            int n2 = SolverSystem.objectValue(container.right);
            system.reset();
            return n2 - n;
        }
        int n3 = SolverSystem.objectValue(container.top);
        int n4 = SolverSystem.objectValue(container.bottom);
        system.reset();
        return n4 - n3;
    }

    /**
     * Adds each widget to the target group unless it is already there. Sets the widget's
     * horizontal group id when orientation is 0 and its vertical one otherwise. Finally records
     * the target's id as this group's groupId.
     */
    public final void assignGroup(int orientation, WidgetGroup widgetGroup) {
        int newGroupId = widgetGroup.id;
        ArrayList arrayList = this.widgets;
        for (int i = 0; i < arrayList.size(); i++) {
            Widget widget = (Widget) arrayList.get(i);
            ArrayList arrayList2 = widgetGroup.widgets;
            if (!arrayList2.contains(widget)) {
                arrayList2.add(widget);
            }
            if (orientation == 0) {
                widget.horizontalGroup = newGroupId;
            } else {
                widget.verticalGroup = newGroupId;
            }
        }
        this.groupId = newGroupId;
    }

    @Override
    public final String toString() {
        String l = this.orientation == 0 ? "Horizontal" : this.orientation == 1 ? "Vertical" : this.orientation == 2 ? "Both" : "Unknown";
        StringBuilder sb = new StringBuilder();
        String s = Args.appendAndBuild(sb.append(l).append(" ["), this.id, "] <");
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            Widget next = (Widget) it.next();
            s = StringBuilders.of(s, " ").append(next.debugName).toString();
        }
        return Strings.concat(s, " >");
    }
}
