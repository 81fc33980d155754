/*
 * Encrypts a payload with AES-GCM under a key derived from the app id. Returns the random nonce
 * and the ciphertext, both as lowercase hex.
 */
package com.alvarel.caterpillar.analytics

import com.google.common.io.BaseEncoding
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Responsible for encrypting payloads using AES-GCM with MD5 hashed keys and lowercase hex encoding.
 */
object PayloadEncryptor {

    /**
     * Encrypts the provided payload string using AES-GCM.
     *
     * @param appId The app ID used to derive the encryption key.
     * @param payload The raw payload string to encrypt.
     * @return A pair containing the hex-encoded nonce and ciphertext.
     */
    @JvmStatic
    fun encrypt(appId: String, payload: String): Pair<String, String> {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        val nonce = ByteArray(12)
        // A new random 12-byte nonce on each call keeps nonces from repeating under the same key.
        SecureRandom().nextBytes(nonce)

        val gcmSpec = GCMParameterSpec(128, nonce)

        // MD5 yields 16 bytes, so the key is AES-128; the string is encoded as UTF-8.
        val key = MessageDigest.getInstance("MD5").digest(appId.toByteArray())
        val secretKey = SecretKeySpec(key, "AES")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec)

        // The output is the ciphertext with the 16-byte tag appended, so a 3-byte payload gives 19
        // bytes, or 38 hex characters; the nonce always gives 24.
        val cipherText = cipher.doFinal(payload.toByteArray())

        val encodedCipherText = BaseEncoding.base16().lowerCase().encode(cipherText)
        val encodedNonce = BaseEncoding.base16().lowerCase().encode(nonce)

        return Pair(encodedNonce, encodedCipherText)
    }
}
