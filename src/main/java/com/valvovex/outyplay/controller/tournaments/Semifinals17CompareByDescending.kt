package com.valvovex.outyplay.controller.tournaments

private class Semifinals17CompareByDescending<T: Any> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // Arguments swapped for descending order
        val v1 = (b as Pair<String, Pair<Int, Int>>).second.first
        val v2 = (a as Pair<String, Pair<Int, Int>>).second.first
        // First values 2 and 9 give compareValues(9, 2) > 0, so the 9 entry comes first. A null or
        // non-pair argument makes the cast throw.
        return compareValues(v1, v2)
    }
}
