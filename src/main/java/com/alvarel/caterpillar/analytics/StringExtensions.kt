/*
 * Payload helpers: UTF-8 Base64 without line breaks, copying a Bundle into a map, and lowercase
 * MD5 hex.
 */
package com.alvarel.caterpillar.analytics

import android.os.Bundle
import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest

internal fun String.encodeBase64(): String {
    val bytes = toByteArray(Charsets.UTF_8)
    val encoded = Base64.encode(bytes, Base64.NO_WRAP)

    return encoded.decodeToString()
}

internal fun Bundle.bundleToMap(): LinkedHashMap<String, Any> {
    val map = LinkedHashMap<String, Any>()

    for (key in keySet()) {
        // Null values are skipped so the map holds only non-null values, in keySet order.
        val value = get(key)
        if (value != null) {
            map[key] = value
        }
    }
    return map
}

internal fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(this.toByteArray(Charsets.UTF_8))
    // Signum 1 keeps the value positive; toString drops leading zeros, e.g. a digest starting 0x0a
    // yields 31 digits, which padStart restores to 32.
    val result = BigInteger(1, digest).toString(16)
    return result.padStart(32, '0')
}
