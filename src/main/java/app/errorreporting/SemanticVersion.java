/*
 * Splits the constant "2.2.2" on dots once per instance and parses the requested part on each
 * call, so major, minor and patch all return 2.
 */
package app.errorreporting;

import java.util.List;

public final class SemanticVersion {
    private final List versionParts =
            kotlin.text.StringsKt.split("2.2.2", new String[]{"."}, false, 0);

    public final int major() {
        return Integer.parseInt((String) versionParts.get(0));
    }

    public final int minor() {
        return Integer.parseInt((String) versionParts.get(1));
    }

    public final int patch() {
        return Integer.parseInt((String) versionParts.get(2));
    }
}
