/*
 * Starts a delayed transition on a scene root. A root is handled only if it is not already in
 * sceneRoots and is laid out, and it is then added to the list. The transition, or AutoTransition
 * when null, is cloned. Every transition already recorded for the root in this thread's map gets
 * u(sceneRoot), and the clone gets h(sceneRoot, true). One listener holding the clone and the root
 * is then registered for attach-state changes and the next pre-draw pass. The per-thread map is
 * held through a WeakReference and rebuilt after it is collected.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;

import com.zalratec.books.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class TransitionHelper {
    public static final AutoTransition DEFAULT_TRANSITION = new AutoTransition();
    public static final ThreadLocal managerHolder = new ThreadLocal();
    public static final ArrayList sceneRoots = new ArrayList();

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transitionIn) {
        ArrayList arrayList = sceneRoots;
        // Skips roots already listed, so a root gets at most one pending setup.
        if (!arrayList.contains(sceneRoot)) {
            WeakHashMap viewMap = ViewRegistry.viewMap;
            // A root that is not laid out yet is skipped entirely and not added to sceneRoots.
            if (ViewLayoutHelper.isLaidOut(sceneRoot)) {
                arrayList.add(sceneRoot);
                if (transitionIn == null) {
                    transitionIn = DEFAULT_TRANSITION;
                }
                // Cloning keeps the shared default or the caller's transition from being changed
                // by the calls below.
                Transition transitionClone = transitionIn.clone();
                ArrayList runningTransitions = (ArrayList) getTransitionManager().getOrDefault(sceneRoot, null);
                if (runningTransitions != null && runningTransitions.size() > 0) {
                    Iterator it = runningTransitions.iterator();
                    while (it.hasNext()) {
                        ((Transition) it.next()).u(sceneRoot);
                    }
                }
                if (transitionClone != null) {
                    transitionClone.h(sceneRoot, true);
                }
                // A root that already carries a current-scene tag throws here, before any listener
                // is attached.
                if (sceneRoot.getTag(R.id.transition_current_scene) != null) {
                    throw new ClassCastException();
                }
                sceneRoot.setTag(R.id.transition_current_scene, null);
                if (transitionClone != null) {
                    SceneChangeListener sceneChangeListener = new SceneChangeListener();
                    sceneChangeListener.transition = transitionClone;
                    sceneChangeListener.sceneRoot = sceneRoot;
                    sceneRoot.addOnAttachStateChangeListener(sceneChangeListener);
                    // The same listener object is registered for both attach-state changes and
                    // pre-draw callbacks.
                    sceneRoot.getViewTreeObserver().addOnPreDrawListener(sceneChangeListener);
                }
            }
        }
    }

    public static TransitionListMap getTransitionManager() {
        ThreadLocal threadLocal = managerHolder;
        // Each thread has its own map, and the weak reference lets the map be collected between
        // uses.
        WeakReference weakReference = (WeakReference) threadLocal.get();
        TransitionListMap transitionMap = null;
        if (weakReference != null) {
            TransitionListMap cachedMap = (TransitionListMap) weakReference.get();
            if (cachedMap != null) {
                transitionMap = cachedMap;
            }
        }
        // A missing reference or a collected map is replaced by a new empty map, which this thread
        // then keeps reusing.
        if (transitionMap == null) {
            TransitionListMap newMap = new TransitionListMap();
            threadLocal.set(new WeakReference(newMap));
            return newMap;
        }
        return transitionMap;
    }
}
