/*
 * Forwards data bundles to an event proxy built from its own provider and event handler together
 * with the given context and config.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

public final class MetricaReporter implements ReporterInterface {

    public final EventToReporterProxy proxy;

    public MetricaReporter(Context context, com.yandex.metrica.impl.ob.sn config) {
        this.proxy = new EventToReporterProxy(new MetricaReporterProvider(), context, config, new MetricaEventHandler());
    }

    @Override
    public final void reportData(Bundle bundle) {
        // Catching Throwable covers Errors as well as exceptions, so reportData never throws.
        try {
            this.proxy.reportData(bundle);
        } catch (Throwable ignored) {
            // reporting failures are ignored
        }
    }
}
