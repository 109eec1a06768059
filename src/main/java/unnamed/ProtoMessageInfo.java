/*
 * Holds a default message instance, an info string and an object array. The constructor decodes an
 * integer flags value from the start of the string. getKind and isFlagged read bits 0 and 1 of
 * those flags.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzhv;
import com.google.android.gms.internal.measurement.zzjg;

public final class ProtoMessageInfo implements MessageInfo {
    public final zzjg message;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public ProtoMessageInfo(zzjg message, String info, Object[] objects) {
        this.message = message;
        this.info = info;
        this.objects = objects;
        // the flags are encoded at the start of the info string in 13-bit chunks,
        // each char at or above 0xD800 signalling that another char follows
        int index = 1;
        // info must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
        char first = info.charAt(0);
        // 55296 is 0xD800. A first char below it is the whole flags value, and only that one char
        // is read.
        if (first < 55296) {
            this.flags = first;
            return;
        }
        // Example: 0xE001 followed by 0x0002 gives 1 | (2 << 13) = 16385.
        int result = first & 8191;
        int shift = 13;
        while (true) {
            int next = index + 1;
            char current = info.charAt(index);
            if (current >= 55296) {
                result |= (current & 8191) << shift;
                shift += 13;
                index = next;
            } else {
                // The final char, below 0xD800, adds its full value at the current shift, which
                // ends the number.
                this.flags = result | (current << shift);
                return;
            }
        }
    }

    @Override
    public final zzjg getDefaultInstance() {
        return this.message;
    }

    @Override
    public final int getKind() {
        // Bit 0 set selects zzh, otherwise zzi. For example, flags 3 gives zzh and isFlagged true.
        return (this.flags & 1) == 1 ? zzhv.zze.zzh : zzhv.zze.zzi;
    }

    @Override
    public final boolean isFlagged() {
        return (this.flags & 2) == 2;
    }

    public final String getInfo() {
        return this.info;
    }

    public final Object[] getObjects() {
        return this.objects;
    }
}
