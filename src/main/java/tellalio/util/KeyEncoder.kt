/*
 * Hashes a string with SHA-256 and writes its 32 bytes as 64 lowercase hex digits; for example,
 * byte -1 becomes "ff".
 */
package tellalio.util

import java.security.MessageDigest

/**
 * Turns "token-deviceId" into a file-name-safe key (hex SHA-256).
 */
object KeyEncoder {
    fun encode(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
