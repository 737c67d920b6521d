/*
 * Node of a circular doubly linked list; a new node links to itself both ways.
 */
package unnamed;

import java.util.ArrayList;

public final class LinkedNode {
    public ArrayList children;
    public LinkedNode prev;
    public final Object value;
    public LinkedNode next = this;

    public LinkedNode(NodeValue nodeValue) {
        this.prev = this;
        this.value = nodeValue;
    }
}
