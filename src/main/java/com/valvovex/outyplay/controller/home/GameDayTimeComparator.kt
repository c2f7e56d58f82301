/*
 * Orders games by ascending dayTime, so a list of games can be sorted chronologically.
 */
package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.model.Game
import kotlin.comparisons.compareValues

class GameDayTimeComparator : Comparator<Game> {
    override fun compare(o1: Game, o2: Game)= compareValues(o1.dayTime,o2.dayTime)
}
