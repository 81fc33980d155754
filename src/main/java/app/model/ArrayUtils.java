package app.model;

public abstract class ArrayUtils {
    public static final int[] values = {1, 2, 3, 4};

    // Maps a 1-based value to its 0-based index; 0 is rejected
    public static int decrement(int i) {
        if (i == 0) throw null;
        return i - 1;
    }

    /**
     * Takes i from 0 to 4. copyPrefix(2) gives {1, 2}; a larger i throws.
     */
    public static int[] copyPrefix(int i) {
        int[] buffer = new int[i];
        System.arraycopy(values, 0, buffer, 0, i);
        return buffer;
    }
}
