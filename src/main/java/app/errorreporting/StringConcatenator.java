/*
 * Appends a text and then a separator, and returns the builder's full contents as a string.
 */
package app.errorreporting;

public abstract class StringConcatenator {

    public static String concat(StringBuilder builder, String appended, String separator) {
        builder.append(appended);
        builder.append(separator);
        return builder.toString();
    }
}
