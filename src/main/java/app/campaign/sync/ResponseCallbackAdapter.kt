/*
 * Adapts a NotificationsCallback to a function taking a non-null NotificationsResponse, forwarding
 * it unchanged.
 */
package app.campaign.sync

import com.fentavio.tellalio.data.entity.NotificationsResponse

class ResponseCallbackAdapter(private val callback: NotificationsCallback) : (NotificationsResponse) -> Unit {
    override fun invoke(response: NotificationsResponse) {
        callback.invoke(response)
    }
}
