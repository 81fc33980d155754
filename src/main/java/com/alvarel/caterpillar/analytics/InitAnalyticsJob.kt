/*
 * Suspending wrapper whose run call forwards once to the implementation's initialize.
 */
package com.alvarel.caterpillar.analytics

internal class InitAnalyticsJob(private val impl: IAnalyticsImpl) {
    public suspend fun run() {
        impl.initialize()
    }
}
