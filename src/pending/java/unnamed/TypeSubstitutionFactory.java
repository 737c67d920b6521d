/*
 * Declaration element whose copyWithParams builds another factory from two types, a list and a
 * pair.
 */
package unnamed;

import java.util.ArrayList;

public interface TypeSubstitutionFactory extends DeclarationElement {
    TypeSubstitutionFactory copyWithParams(KotlinType kotlinType, ArrayList arrayList, KotlinType kotlinType2, Pair2 pair2);
}
