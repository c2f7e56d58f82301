/*
 * Shows the document's points field as text. A missing document, a missing field or a value that
 * is not a Long all show 0.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.databinding.PersonProfileFragmentBinding

class PointsCountBinder(private val binding: PersonProfileFragmentBinding) : (DocumentSnapshot) -> Unit {
    override fun invoke(doc: DocumentSnapshot) {
        val points = doc.data?.get("points") as? Long ?: 0L
        binding.pointsNumber.text = points.toString()
    }
}
