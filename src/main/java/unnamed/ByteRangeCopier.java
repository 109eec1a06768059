/*
 * Copies a slice of a byte array into a new array.
 */
package unnamed;

import java.util.Arrays;

public final class ByteRangeCopier implements ByteArrayCopier {
    public ByteRangeCopier() {
    }

    @Override
    public final byte[] copyRange(byte[] bytes, int offset, int length) {
        // The end index is exclusive, so offset 2 and length 3 copy indices 2, 3 and 4.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }
}
