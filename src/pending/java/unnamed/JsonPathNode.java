package unnamed;

/**
 * A base class for a node in JSON's document tree.
 */
public abstract class JsonPathNode {

    /**
     * The zero-based integer number that helps to assign a ordering to a group of siblings.
     */
    public int index;

    /**
     * Scopes may be as follows:
     * 0 - root
     * 1 - array
     * 2 - object
     */
    public int scope;

    /**
     * 1 when {@link #toString()} prints the path segment of this node, 0 otherwise.
     */
    public final int type;

    /**
     * The no-argument constructor sets type 1, so toString() prints this node's path segment.
     * Scope and index keep their default 0, which is the root scope.
     */
    public JsonPathNode() {
        super();

        this.type = 1;
    }

    /**
     * Type 0 makes toString() fall back to Object.toString() whatever scope and index are given.
     */
    public JsonPathNode(int scope, int index) {
        super();

        this.type = 0;
        this.scope = scope;
        this.index = index;
    }

    /**
     * Create instance of the root node.
     *
     * @return The root path node of a JSON document.
     */
    public static PathCursor root() {
        return new PathCursor(0, 1);
    }

    /**
     * Create a new node whose scope is the sum of the given node's scope and index.
     * @return a PathCursor instance
     */
    public static PathCursor childOf(JsonPathNode parent) {
        // The first argument is the parent's scope plus its index. For example, scope 1 and index
        // 1 give 2. A sum above 2 matches no case in scopeName(), which then returns "?".
        return new PathCursor(parent.scope + parent.index, 1);
    }

    /**
     * Tests whether the scope of this node is array
     *
     * @return true when array, false otherwise
     */
    public boolean isArray() {
        return this.scope == 1;
    }

    /**
     * Tests whether the scope of this node is object
     *
     * @return true when object, false otherwise
     */
    public boolean isObject() {
        return this.scope == 2;
    }

    /**
     * Tests whether the scope of this node is root
     *
     * @return true when root, false otherwise
     */
    public boolean isRoot() {
        return this.scope == 0;
    }

    /**
     * Returns the node key or null if not available.
     *
     * @return a string representing the key for this node or null
     */
    public abstract String getKey();

    /**
     * Returns the scope name associated with this node.
     *
     * @return a string representing the scope name
     */
    public String scopeName() {

        switch (this.scope) {
            case 1:
                return "Array";
            case 2:
                return "Object";
            case 0:
                return "root";
            default:
                return "?";
        }
    }

    /**
     * Returns the path segment of this node. The root node returns "/", an
     * array node returns its index in brackets, e.g. "[99]" (a negative index
     * is printed as 0), and an object node returns its escaped key in double
     * quotes inside braces, e.g. "{&quot;message&quot;}", or "{?}" when the key
     * is not available. Nodes created with a scope and index fall back to
     * {@link Object#toString()}.
     *
     * @return a string representing the path segment of this node. There might
     *         be odd escaped characters.
     */
    @Override
    public String toString() {

        switch (this.type) {
            case 1:
                StringBuilder result = new StringBuilder(64);
                String key;

                switch (this.scope) {
                    case 0: // root
                        result.append('/');
                        break;
                    case 1: // array
                        // A negative index prints as "[0]", so "[0]" alone does not show whether
                        // the index was valid.
                        result.append('[').append(this.index >= 0 ? this.index : 0).append(']');
                        break;
                    // Scope 2 and every unknown scope value print as an object segment.
                    default:
                        result.append('{');
                        if ((key = this.getKey()) != null) {
                            result.append('"');
                            final int[] escapes = JsonEscapeTable.escapes;
                            final int lessThen = escapes.length;
                            final int size = key.length();

                            for (int i = 0; i < size; i++) {
                                char chr = key.charAt(i);

                                // Characters at or above the table length are copied unchanged. A
                                // zero entry in the table also means no escape.
                                if (chr < lessThen && escapes[chr] != 0) {
                                    result.append('\\');
                                    int escapeChar = escapes[chr];

                                    if (escapeChar < 0) { // hex-encoded character
                                        result.append("u00");
                                        result.append(JsonEscapeTable.hexDigits[chr >> 4]);
                                        result.append(JsonEscapeTable.hexDigits[chr & 0xF]);
                                    } else {
                                        // A positive entry is the character written after the
                                        // backslash.
                                        result.append((char) escapeChar);
                                    }
                                } else {
                                    result.append(chr);
                                }
                            }

                            result.append('"');
                        } else {
                            result.append('?');
                        }
                        result.append('}');
                        break;
                }

                return result.toString();
            default:
                return super.toString();
        }
    }

}
