/*
 * LifecycleHandler whose onStart, onStop and onDestroy methods all do nothing.
 */
package unnamed;

public final class NoOpLifecycleObserver implements LifecycleHandler {

    @Override
    public final void onStart() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStop() {
    }
}
