/*
 * Orders Game objects by dayTime, latest first, by swapping the operands; any non-Game argument
 * throws ClassCastException.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game

class GameDayTimeDescendingComparator : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val g1 = a as Game
        val g2 = b as Game
        return compareValues(g2.dayTime, g1.dayTime)
    }
}
