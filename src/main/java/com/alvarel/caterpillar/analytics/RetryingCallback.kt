/*
 * Wraps a Retrofit callback and retries failed calls after a delay. Each failure raises a shared
 * counter and schedules a clone of the call on the current thread's looper, enqueued with this
 * same wrapper. Responses, including error status codes, pass straight through.
 */
package com.alvarel.caterpillar.analytics

import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetryingCallback<T>(
	private val callback: Callback<T>,
	private val base: Int = 5000,
	private val maxRetry: Int = 3
) : Callback<T> {
	/**
	 * Never reset, so it counts failures across every clone of the call.
	 */
	var retryCount = 0

	@CallSuper
	override fun onFailure(call: Call<T>, t: Throwable) {
		retryCount++

		if (retryCount > maxRetry) {
			callback.onFailure(call, t)
			return
		}
		// Random jitter between 1000 and 5000 ms added to the backoff delay
		val jitter = (Math.random() * 4001 + 1000).toLong()
		val waitTime = RetryDelay.calculate(base, retryCount, jitter)
		// Needs a looper on the calling thread, or the !! throws.
		Handler(Looper.myLooper()!!).postDelayed({
			retryCall(call, this)
		}, waitTime)
	}

	override fun onResponse(call: Call<T>, response: Response<T>) {
		// Pass the response to the original callback
		callback.onResponse(call, response)
	}

	private fun retryCall(call: Call<T>, retryingCallback: RetryingCallback<T>) {
		// A Retrofit call runs only once, so a clone is needed to resend it.
		call.clone().enqueue(retryingCallback)
	}
}
