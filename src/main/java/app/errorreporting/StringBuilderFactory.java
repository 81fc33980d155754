/*
 * Starts a new StringBuilder that already holds the seed text.
 */
package app.errorreporting;

public abstract class StringBuilderFactory {

    public static StringBuilder newStringBuilder(String seed) {
        return new StringBuilder().append(seed);
    }
}
