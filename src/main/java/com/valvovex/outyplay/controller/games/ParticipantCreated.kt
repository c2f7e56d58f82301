/*
 * Function object that passes a possibly null created participant unchanged to the wrapped
 * completion callback.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.GameParticipant

class ParticipantCreated(
    private val completion: (GameParticipant?) -> Unit
) : (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        completion(participant)
    }
}
