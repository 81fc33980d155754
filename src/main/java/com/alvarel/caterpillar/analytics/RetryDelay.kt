/*
 * Exponential retry backoff in milliseconds.
 */
package com.alvarel.caterpillar.analytics

/** Backoff before retry number [retryCount] (1, 2, ...): base doubled per earlier retry, plus jitter, in ms. */
internal object RetryDelay {
    /**
     * Example: base 500, retry 3, jitter 40 gives 500 × 4 + 40 = 2040.
     */
    fun calculate(base: Int, retryCount: Int, jitter: Long): Long =
        base.toLong() * (1L shl (retryCount - 1)) + jitter
}
