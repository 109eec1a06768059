/*
 * Tracks a started, stopped or destroyed state and passes each change on to registered listeners.
 * start, stop and destroy set their flag first, then notify every listener in a snapshot, so
 * adding or removing listeners inside a callback does not disturb the loop. A listener added later
 * is told the current state at once. Listeners are held weakly, so the set does not keep them
 * alive.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleDispatcher
        implements Lifecycle {
    public final Set<LifecycleListener> listeners;
    public boolean started;
    public boolean destroyed;

    public LifecycleDispatcher() {
        listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    }

    public void destroy() {
        destroyed = true;
        Iterator<LifecycleListener> iterator = Util.getSnapshot(listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onDestroy();
        }

    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        listeners.add(listener);
        // destroyed is checked first because nothing here ever resets it. A listener added after
        // destroy gets only onDestroy, even if started is still true.
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }

    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        Iterator<LifecycleListener> iterator = Util.getSnapshot(listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onStart();
        }

    }

    public void stop() {
        started = false;
        Iterator<LifecycleListener> iterator = Util.getSnapshot(listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onStop();
        }

    }
}
