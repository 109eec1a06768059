/*
 * Holds two named integer constants, 1 and 2.
 */
package unnamed;

public final class IntConstants {
    public static final int FIRST_VALUE = 1;
    public static final int SECOND_VALUE = 2;
}
