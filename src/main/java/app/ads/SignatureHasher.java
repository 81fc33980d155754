/*
 * logTag is the simple class name, "SignatureHasher", used as a log tag.
 */
package app.ads;

/** The app's signature helper; only its log tag is used. */
public class SignatureHasher {
    public static final String logTag = SignatureHasher.class.getSimpleName();
}
