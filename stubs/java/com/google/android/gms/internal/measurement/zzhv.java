// Stand-in for an internal class of the Play services measurement library: the two message kinds
// unnamed.ProtoMessageInfo.getKind returns (zze.zzh for flag bit 0 set, zze.zzi otherwise).
package com.google.android.gms.internal.measurement;

public class zzhv {
    public static class zze {
        public static final int zzh = 1;
        public static final int zzi = 2;
    }
}
