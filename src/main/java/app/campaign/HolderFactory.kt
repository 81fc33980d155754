/*
 * Creates a new SessionState for CampaignRepository's lazy sessionState.
 */
package app.campaign

import tellalio.cache.SessionState

internal object HolderFactory : Function0<SessionState> {

    override fun invoke(): SessionState {
        return SessionState()
    }
}
