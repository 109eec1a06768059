/*
 * A read-only description of a message type through three getters, with the default instance typed
 * as zzjg.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjg;

/**
 * What is known about a message type: its default instance, its kind and whether it is flagged.
 */
public interface MessageInfo {
    zzjg getDefaultInstance();

    int getKind();

    boolean isFlagged();
}
