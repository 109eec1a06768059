// Stand-in for an internal class of the Play services measurement library: a lazily kept message
// field. zza(message) stores a message and returns the one before; the static zza() gives the shared
// default message.
package com.google.android.gms.internal.measurement;

public class zzih {
    public static final zzjg DEFAULT_MESSAGE = new zzjg();
    public zzjg message;

    public static Object zza() {
        return DEFAULT_MESSAGE;
    }

    public Object zza(zzjg newMessage) {
        Object old = message;
        message = newMessage;
        return old;
    }
}
