/*
 * Calls the fragment's refreshMatches with true and does nothing else.
 */
package com.valvovex.outyplay.controller.tournaments

fun TournamentFragment.refreshMatchesAfterFinalsKnockout(){
    refreshMatches(true)
}
