/*
 * Holds the codes 1 to 3 and a decrement that turns 3 into 2 and throws NullPointerException on
 * zero.
 */
package app.errorreporting;

public abstract class IntCodes {

    public static final int[] codes = {1, 2, 3};

    public static int decrement(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
