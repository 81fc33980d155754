/*
 * Concrete client that adds nothing to BaseNetworkClient's request sending and JSON handling.
 */
package app.network

import android.content.Context
import app.config.AppConfig
import kotlinx.coroutines.CoroutineDispatcher

class DefaultNetworkClient(
    context: Context,
    dispatcher: CoroutineDispatcher,
    config: AppConfig
) : BaseNetworkClient(context, dispatcher, config)
