/*
 * Two hooks that a listener implements to show and then hide a loading indicator.
 */
package com.valvovex.outyplay.recyclerview.item

interface PastUserGameCallback {
    fun showLoadingTournamentPast()
    fun hideLoadingTournamentPast()
}
