/*
 * A one-method interface, so an implementation can be given as a lambda or a method reference.
 */
package unnamed;

/**
 * Copies a range of a byte array into a new array.
 */
public interface ByteArrayCopier {
    byte[] copyRange(byte[] bytes, int offset, int length);
}
