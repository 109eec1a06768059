/*
 * Presents a map entry whose values are zzih objects as an entry with plain Object values. The key
 * is passed straight through. A read unwraps the stored object through zza(), and a write is
 * forwarded to the stored object.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzjg;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, zzih> entry;

    public LazyFieldEntry(Map.Entry<K, zzih> entry) {
        this.entry = entry;
    }

    @Override
    public final Object getValue() {
        zzih field = this.entry.getValue();
        // A null stored value stays null. Otherwise the result is the stored field's own value.
        return field == null ? null : field.zza();
    }

    /**
     * Returns the stored object itself, without the unwrapping that getValue does.
     */
    public final zzih getRawValue() {
        return this.entry.getValue();
    }

    @Override
    public final K getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object setValue(Object obj) {
        // Only zzjg values are accepted, and the stored object must be non-null. The result is
        // whatever the stored object's zza(zzjg) returns. Any other value type throws
        // IllegalArgumentException.
        if (obj instanceof zzjg) {
            return this.entry.getValue().zza((zzjg) obj);
        }
        throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
    }
}
