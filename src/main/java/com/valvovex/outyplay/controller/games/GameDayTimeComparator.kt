/*
 * Orders Game objects by dayTime, earliest first; any argument that is not a Game throws
 * ClassCastException.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game

class GameDayTimeComparator : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val g1 = a as Game
        val g2 = b as Game
        return compareValues(g1.dayTime, g2.dayTime)
    }
}
