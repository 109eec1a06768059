// Stand-in for an internal type of the Play services measurement library: a protocol message, the
// type unnamed.ProtoMessageInfo and unnamed.LazyFieldEntry work with.
package com.google.android.gms.internal.measurement;

public class zzjg {
}
