/*
 * Callback contract that applies settings to a target using an Android context.
 */
package unnamed;

import android.content.Context;

public interface ContextConfigurer {
    void configure(Context context, ConfigurationTarget facesContext);
}
