/*
 * Appends a string, a char and a second string in that order, and returns the same builder.
 */
package app.errorreporting;

public abstract class StringBuilderAppender {

    public static StringBuilder appendAll(StringBuilder builder, String first, char second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}
