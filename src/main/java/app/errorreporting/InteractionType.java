/*
 * Maps the interaction codes 1, 2 and 3 to priorities and names, alongside a decrement helper that
 * throws NullPointerException on zero.
 */
package app.errorreporting;

public abstract class InteractionType {

    public static int decrement(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * Priority runs opposite to the code: 1 gives 3 and 3 gives 1; any other code throws
     * NullPointerException.
     */
    public static int priorityOf(int type) {
        if (type == 1) {
            return 3;
        } else if (type == 2) {
            return 2;
        } else if (type == 3) {
            return 1;
        }
        throw new NullPointerException();
    }

    /**
     * An unknown code returns the four-letter string "null", not a null reference.
     */
    public static String typeName(int type) {
        String name = "null";
        if (type == 1) {
            name = "CLICK";
        } else if (type == 2) {
            name = "AUTO";
        } else if (type == 3) {
            name = "VIEW";
        }
        return name;
    }
}
