/*
 * Walks a graph of run nodes recursively to find the tightest bound reachable from a node. Both
 * methods follow node.targets. computeLatestStart pushes an offset forward, adding each target's
 * margin, and keeps the minimum, while computeEarliestFinish does the same and keeps the maximum.
 * Reaching a task's end node, or its start node in the second method, also pulls in the task's
 * other endpoint shifted by the task's length. A ReferenceRun owner ends the walk and returns the
 * offset unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class CriticalPathCalculator {
    public LayoutRun rootNode;
    public ArrayList nodes;

    public static long computeLatestStart(GraphNode node, long j) {
        LayoutRun task = node.owner;
        ArrayList outgoingEdges = node.targets;
        if (task instanceof ReferenceRun) {
            return j;
        }
        int size = outgoingEdges.size();
        long min = j;
        for (int i = 0; i < size; i++) {
            GraphDependency dependency = (GraphDependency) outgoingEdges.get(i);
            if (dependency instanceof GraphNode) {
                GraphNode successor = (GraphNode) dependency;
                if (successor.owner != task) {
                    // Targets owned by the same task are skipped here, because the task's other
                    // endpoint is handled below using its length rather than a margin.
                    min = Math.min(min, computeLatestStart(successor, successor.margin + j));
                }
            }
        }
        GraphNode finishNode = task.endNode;
        GraphNode startNode = task.startNode;
        if (node == finishNode) {
            // Example: j of 100 and a length of 30 give 70, and with a start margin of 5 the bound
            // can fall to 65.
            long taskDuration = j - task.length();
            return Math.min(Math.min(min, computeLatestStart(startNode, taskDuration)), taskDuration - startNode.margin);
        }
        return min;
    }

    public static long computeEarliestFinish(GraphNode node, long relativeStart) {
        LayoutRun task = node.owner;
        ArrayList incomingEdges = node.targets;
        if (task instanceof ReferenceRun) {
            return relativeStart;
        }
        int size = incomingEdges.size();
        long max = relativeStart;
        for (int i = 0; i < size; i++) {
            GraphDependency dependency = (GraphDependency) incomingEdges.get(i);
            if (dependency instanceof GraphNode) {
                GraphNode predecessor = (GraphNode) dependency;
                if (predecessor.owner != task) {
                    max = Math.max(max, computeEarliestFinish(predecessor, predecessor.margin + relativeStart));
                }
            }
        }
        GraphNode startNode = task.startNode;
        GraphNode finishNode = task.endNode;
        if (node == startNode) {
            // Example: a start of 10 and a length of 30 give 40, and a finish margin of -5 lets
            // the bound reach 45.
            long taskDuration = task.length() + relativeStart;
            return Math.max(Math.max(max, computeEarliestFinish(finishNode, taskDuration)), taskDuration - finishNode.margin);
        }
        return max;
    }
}
