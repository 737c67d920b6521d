/*
 * Read-only contract giving a config, a target name, a type and attributes.
 */
package unnamed;

import java.util.Map;

public interface Provider2 {
    DescriptorCompanion getConfig();
    FqName getTarget();
    KotlinType2 getType();
    Map getAttributes();
}
