package com.valvovex.outyplay.controller.tournaments

/**
 * Only the first matching branch runs, so one call advances at most one round, checking the
 * earliest round first.
 */
fun TournamentFragment.checkFinalMatchesKnockoutRounds(roundsPhasesMap: Map<String, Pair<Boolean, Boolean>>) {
    // If any of the five round keys is missing, nothing happens, even for rounds this tournament
    // never reaches.
    val round16 = roundsPhasesMap["round of 16"] ?: return
    val round8 = roundsPhasesMap["round of 8"] ?: return
    val round4 = roundsPhasesMap["quarterfinal"] ?: return
    val round2 = roundsPhasesMap["semifinal"] ?: return
    val round1 = roundsPhasesMap["final"] ?: return

    // FINAL de round of 16 transformada en fase de round of 8
    if (round16.second && !round8.first) {
        createRound8Knockout()
    }

    // FINAL de round of 8 transformada en quarterfinal
    else if (round8.second && !round4.first) {
        createQuarterKnockout(game.numberOfTeams)
    }

    // FINAL de quarterfinal se transforma en semifinal
    else if (round4.second && !round2.first) {
        createSemifinalsKnockout(game.numberOfTeams)
    }

    // FINAL de semifinal se transforma en final
    else if (round2.second && !round1.first) {
        createFinalsKnockout(game.numberOfTeams)
    }

    // FINAL de final, finaliza el torneo
    else if (round1.second) {
        completeTournament()
    }

}
