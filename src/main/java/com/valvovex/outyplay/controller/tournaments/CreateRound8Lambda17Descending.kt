package com.valvovex.outyplay.controller.tournaments

import kotlin.Pair
import kotlin.comparisons.compareValues

// Orders by the first value of the inner pair, highest first.
fun <T> CreateRound8Lambda17Descending(): Comparator<Pair<String, Pair<Int, Int>>> = Comparator { left, right -> compareValues(right.second.first, left.second.first)}
