/*
 * Shows a place as a selectable Groupie row in the game_place_cell layout and reports taps to a
 * GamePlaceCallback. The isSuggested flag set at construction decides whether a tap calls
 * suggestedPlaceClicked or placeClicked. Either way, the tapped name turns to the primary colour.
 * Each bind resets the name to the text colour, so the highlight lasts only until the row is bound
 * again. Rows are identified by placeId.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.GamePlaceCellBinding
import com.valvovex.outyplay.model.Place
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class GamePlaceRecycler(internal val place: Place,
                        private val context: Context,
                        private val callback: GamePlaceCallback,
                        private val isSuggested: Boolean = false) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.game_place_cell
    }

    fun getPlace(): String {
        return place.placeId
    }


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = GamePlaceCellBinding.bind(viewHolder.itemView)
        // isSuggested is fixed for each item, so a given row always reports taps through the same
        // callback method.
        if (isSuggested) {
            binding.cell.setOnClickListener {suggestedClicked(binding.nameLabel) }
        }else {
            binding.cell.setOnClickListener { infoClicked(binding.nameLabel) }
        }
        // Resetting the colour here clears a primary highlight that a recycled view may still
        // carry from an earlier tap.
        binding.nameLabel.setTextColor(ContextCompat.getColor(context, R.color.text))
        binding.nameLabel.text = place.placeName
        binding.subtitleLabel.text = place.address


    }


    private fun infoClicked(label: TextView){
        // The callback runs before the highlight and receives the whole Place, not just its id.
        callback.placeClicked(place)
        label.setTextColor(ContextCompat.getColor(context, R.color.primary))
    }

    private fun suggestedClicked(label: TextView){
        callback.suggestedPlaceClicked(place)
        label.setTextColor(ContextCompat.getColor(context, R.color.primary))
    }



    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is GamePlaceRecycler) return false
        if (place.placeId != other.place.placeId) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        return other is GamePlaceRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return place.placeId.hashCode()
    }

}
