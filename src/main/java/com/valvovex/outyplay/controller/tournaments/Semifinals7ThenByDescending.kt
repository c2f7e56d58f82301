package com.valvovex.outyplay.controller.tournaments

private class Semifinals7ThenByDescending<T>(private val previous: Comparator<Any?>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val v1 = previous.compare(a, b)
        if (v1 != 0) return v1
        // Tie-break on the second value, descending
        val v2 = (b as Pair<String, Pair<Int, Int>>).second.second
        val v3 = (a as Pair<String, Pair<Int, Int>>).second.second
        // If the first and second values are both equal, the result is 0, so a stable sort keeps
        // the entries' input order.
        return compareValues(v2, v3)
    }
}
