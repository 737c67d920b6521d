/*
 * Maps integer state ids to either StateGroup objects parsed from a StateSet XML resource or
 * ViewFactory objects registered in code. It resolves an id to a view or a layout id, falling back
 * to defaultStateId. The XML constructor reads the default from the tag's styled attributes, then
 * walks the parser events and attaches each Variant to the most recent State. inflate casts
 * entries to ViewFactory and findLayoutId casts them to StateGroup, so a registry must be filled
 * by only one of the two routes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ViewGroup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class StateSetRegistry {
    public final SparseArray states = new SparseArray();
    public int defaultStateId = -1;

    public StateSetRegistry(Context context, XmlResourceParser parser) {
        new SparseArray();

        StateGroup currentStateGroup = null;
        // Attribute index 0 of the styleable supplies the default state id, and the array is
        // recycled before parsing begins.
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableAttrs.stateSet);

        for(int i = 0; i < attributes.getIndexCount(); ++i) {
            int index = attributes.getIndex(i);
            if (index == 0) {
                this.defaultStateId = attributes.getResourceId(index, this.defaultStateId);
            }
        }

        attributes.recycle();

        try {
            int eventType = parser.getEventType();

            // 0 = start of document, 1 = end of document, 2 = start tag, 3 = end tag
            for (; eventType != 1; eventType = parser.next()) {
                if (eventType == 0) {
                    parser.getName();
                } else if (eventType == 2) {
                    String name = parser.getName();

                    switch (name) {
                        case "State":
                            currentStateGroup = new StateGroup(context, parser);
                            this.states.put(currentStateGroup.id, currentStateGroup);
                            break;
                        case "Variant":
                            StateVariant variant = new StateVariant(context, parser);
                            if (currentStateGroup != null) {
                                currentStateGroup.variants.add(variant);
                            }
                            break;
                        case "LayoutDescription":
                        case "StateSet":
                        default:
                            break;
                    }
                } else if (eventType == 3 && "StateSet".equals(parser.getName())) {
                    return;
                }
            }
        } catch (XmlPullParserException exception) {
            exception.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public StateSetRegistry(int defaultStateId, ViewFactory factory) {
        this.defaultStateId = defaultStateId;
        this.states.put(defaultStateId, factory);
    }

    /**
     * The first id added to an empty registry becomes the default. Adding an existing id replaces
     * its factory.
     */
    public void addState(int id, ViewFactory resourceLoader) {
        if (this.states.size() == 0) {
            this.defaultStateId = id;
        }

        this.states.put(id, resourceLoader);
    }

    /**
     * An unknown id falls back to the default entry, which must exist.
     */
    public Object inflate(ViewGroup group, int stateId) {
        ViewFactory selectedState = (ViewFactory)this.states.get(stateId);
        if (selectedState != null) {
            return selectedState.createView(group);
        } else {
            selectedState = (ViewFactory)this.states.get(this.defaultStateId);
            return selectedState.createView(group);
        }
    }

    /**
     * Variants are tried in order with both sizes -1, and the first match supplies its layoutId.
     * For -1 the first stored group is used and no match yields -1. For any other id a missing
     * group yields -1 and no match yields the group's defaultLayoutId.
     */
    public int findLayoutId(int stateId) {
        StateGroup stateGroup;
        int variantIndex = -1;
        float size = -1;
        if (-1 == stateId) {
            if (stateId == -1) {
                stateGroup = (StateGroup)this.states.valueAt(0);
            } else {
                stateGroup = (StateGroup)this.states.get(-1);
            }

            if (stateGroup == null) {
                return -1;
            }

            for(int i = 0; i < stateGroup.variants.size(); ++i) {
                StateVariant variant = (StateVariant)stateGroup.variants.get(i);
                if (variant.matches(size, size)) {
                    variantIndex = i;
                    break;
                }
            }

            if (-1 == variantIndex) {
                return -1;
            }

            return variantIndex == -1 ? stateGroup.defaultLayoutId : ((StateVariant)stateGroup.variants.get(variantIndex)).layoutId;
        } else {
            stateGroup = (StateGroup)this.states.get(stateId);
            if (stateGroup == null) {
                return -1;
            } else {
                for(int i = 0; i < stateGroup.variants.size(); ++i) {
                    StateVariant variant = (StateVariant)stateGroup.variants.get(i);
                    if (variant.matches(size, size)) {
                        variantIndex = i;
                        break;
                    }
                }

                return variantIndex == -1 ? stateGroup.defaultLayoutId : ((StateVariant)stateGroup.variants.get(variantIndex)).layoutId;
            }
        }
    }
}
