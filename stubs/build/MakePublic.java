// Build tool: sets ACC_PUBLIC on the given class files (used for transport-runtime's package-private
// SendRequest, which unnamed.RequestSender names). Run: java MakePublic.java FILE.class...
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Walks the constant pool of each named class file to find the access_flags offset, then sets the
 * public bit there in place.
 */
public class MakePublic {
    public static void main(String[] args) throws IOException {
        for (String path : args) {
            int offset = 10; // magic, minor, major, constant_pool_count
            try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
                in.skipBytes(8);
                int count = in.readUnsignedShort();
                for (int i = 1; i < count; i++) {
                    int tag = in.readUnsignedByte();
                    int size = tag == 1 ? 2 + in.readUnsignedShort() : tag == 5 || tag == 6 ? 8
                            : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
                    in.skipBytes(size - (tag == 1 ? 2 : 0));
                    offset += 1 + size;
                    if (tag == 5 || tag == 6) {
                        i++;
                    }
                }
            }
            try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                file.seek(offset);
                int flags = file.readUnsignedShort();
                file.seek(offset);
                file.writeShort(flags | 0x0001);
            }
        }
    }
}
