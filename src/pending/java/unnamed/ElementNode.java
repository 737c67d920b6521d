/*
 * Immutable element of a parsed markup tree: a name, namespace and language plus an attribute map
 * and a child list that may mix nested elements with text nodes. Lookups walk only the direct
 * children. Equality and hashing cover all five fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ElementNode extends ShiftJisDecoder {
    public final Map attributes;
    public final List children;
    public final String lang;
    public final String name;
    public final String namespace;

    public ElementNode(String name, String namespace, String lang, Map attributes, List children) {
        // lang, attributes and children are checked, while name and namespace are stored without a
        // check.
        Args.checkArg(lang, "lang");
        Args.checkArg(attributes, "attributes");
        Args.checkArg(children, "children");
        this.name = name;
        this.namespace = namespace;
        this.lang = lang;
        this.attributes = attributes;
        this.children = children;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ElementNode) {
            ElementNode elementNode = (ElementNode) obj;
            if (Args.areEqual(this.name, elementNode.name) && Args.areEqual(this.namespace, elementNode.namespace) && Args.areEqual(this.lang, elementNode.lang) && Args.areEqual(this.attributes, elementNode.attributes) && Args.areEqual(this.children, elementNode.children)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only direct children in two passes, first keeping the ElementNode entries and then
     * those whose name and namespace both match exactly; the result is a new list, empty when
     * nothing matches.
     */
    public final ArrayList findElements(String localName, String namespace) {
        ArrayList elements = new ArrayList<>();
        for (Object child : this.children) {
            if (child instanceof ElementNode) {
                elements.add(child);
            }
        }
        ArrayList matches = new ArrayList<>();
        for (Object element : elements) {
            ElementNode node = (ElementNode) element;
            if (node.name.equals(localName) && node.namespace.equals(namespace)) {
                matches.add(element);
            }
        }
        return matches;
    }

    public final String getAttribute(String str) {
        Map map = this.attributes;
        // Attributes are grouped by namespace: the element's own namespace is tried first, then
        // the map under the "" key, e.g. namespace "x" with {"x": {}, "": {"id": "a"}} gives "a"
        // for "id"; null comes back when neither holds the name.
        Map map2 = (Map) map.get(this.namespace);
        String str2 = map2 != null ? (String) map2.get(str) : null;
        if (str2 == null) {
            Map map3 = (Map) map.get("");
            return map3 != null ? (String) map3.get(str) : null;
        }
        return str2;
    }

    public final String getFirstChildName() {
        // Returns the text of the first child only when that child is a TextNode; a first child of
        // any other kind gives null.
        Object first = CollectionsJVM.firstOrNull(this.children);
        TextNode textNode;
        if (first instanceof TextNode) {
            textNode = (TextNode) first;
        } else {
            textNode = null;
        }
        if (textNode != null) {
            return textNode.text;
        }
        return null;
    }

    @Override
    public final int hashCode() {
        // Folds in name, namespace and lang with the multiplier 31, then attributes and children,
        // the same fields equals compares, so equal nodes hash alike.
        int hash = StringHelper.addHash(StringHelper.addHash(this.name.hashCode() * 31, 31, this.namespace), 31, this.lang);
        int withAttributes = (this.attributes.hashCode() + hash) * 31;
        return this.children.hashCode() + withAttributes;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ElementNode(name=");
        builder.append(this.name);
        builder.append(", namespace=");
        builder.append(this.namespace);
        builder.append(", lang=");
        builder.append(this.lang);
        builder.append(", attributes=");
        builder.append(this.attributes);
        builder.append(", children=");
        return StringHelper.appendCharAndBuild(builder, this.children, ')');
    }
}
