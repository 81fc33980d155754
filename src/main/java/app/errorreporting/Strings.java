/*
 * Joins two strings; a null argument appears as "null".
 */
package app.errorreporting;

public abstract class Strings {

    public static String concat(String argument, String extra) {
        return argument + extra;
    }
}
