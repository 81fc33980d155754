/*
 * Takes an application Context in its constructor but keeps no property.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context

internal class ApplicationContextHolder(applicationContext: Context)
