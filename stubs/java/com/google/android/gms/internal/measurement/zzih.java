// Stand-in for an internal class of the Play services measurement library: a lazily kept message
// field. zza(message) stores a message and returns the one before; zza() gives the stored message.
package com.google.android.gms.internal.measurement;

public class zzih {
    public zzjg message;

    public Object zza() {
        return message;
    }

    public Object zza(zzjg newMessage) {
        Object old = message;
        message = newMessage;
        return old;
    }
}
