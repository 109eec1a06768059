/*
 * Wraps a target so that running this Runnable calls the target's zzapr method. create is a static
 * shorthand for the constructor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcig;

public final class DeferredRunnable implements Runnable {
    public final zzcig owner;

    public static Runnable create(zzcig target) {
        return new DeferredRunnable(target);
    }

    public DeferredRunnable(zzcig target) {
        this.owner = target;
    }

    @Override
    public final void run() {
        this.owner.zzapr();
    }
}
