package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.model.GameParticipant

/**
 * Callback handler that forwards a created participant to a completion handler.
 */
class ParticipantCallback(
    private val completion: (GameParticipant?) -> Unit // Completion handler to receive the GameParticipant or null
) : (GameParticipant?) -> Unit {

    /**
     * Invokes the completion handler with the provided GameParticipant.
     *
     * Passes the GameParticipant directly to the completion handler provided during initialization.
     */
    override fun invoke(gameParticipant: GameParticipant?) {
        // Forwards the value unchanged, null included, so callers must handle a missing
        // participant.
        completion(gameParticipant)
    }
}
