/*
 * Pairs an equipment ID with who holds it.
 */
package com.valvovex.outyplay.model

data class EquipmentStatus(val equipmentID: Int, val status: Status) {
    /**
     * Sealed, so an exhaustive when needs no else branch.
     */
    sealed class Status {
        object PossessedByCurrentUser : Status()
        data class PossessedByUser(val userID: String) : Status()
        object NotPossessed : Status()
    }
}
