/*
 * toggle maps 1 to 2 and any other value to 1; decrement throws NullPointerException on zero.
 */
package app.errorreporting;

public abstract class ValueHelper {

    public static int toggle(int value) {
        return value == 1 ? 2 : 1;
    }

    public static final int decrement(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
