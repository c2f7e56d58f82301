/*
 * Shows one excluded place as a Groupie row in the excluded_cell layout, with a sport icon, the
 * place name and its address. bind sets a click listener on the whole cell that calls infoClicked.
 * infoClicked builds a map search address from the place's coordinates and placeId and starts a
 * view intent through the stored context. isSameAs and equals identify rows by placeId alone.
 * hashCode hashes that same id, so equal rows always hash alike.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ExcludedCellBinding
import com.valvovex.outyplay.model.Place
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class ExcludedPlaceRecycler (val place: Place, private val context: Context) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.excluded_cell
    }

    fun getPlace(): String {
        return place.placeId
    }


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = ExcludedCellBinding.bind(viewHolder.itemView)
        // The listener is set again on every bind, so a recycled view drops the listener of the
        // place it showed before.
        binding.cell.setOnClickListener {infoClicked() }

        // Each known sport string picks a drawable, and "tennis" and "beachtennis" share
        // ic_tennis. Any other value, including a different letter case, leaves the icon as it
        // was.
        when(place.sport){
            "volleyball" -> {
                binding.sportIcon.setImageResource(R.drawable.ic_volleyball)
            }
            "tennis" -> {
                binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            }
            "beachsoccer" -> {
                binding.sportIcon.setImageResource(R.drawable.ic_beach_soccer)
            }
            "beachtennis" ->{
                binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            }
            "padel" -> {
                binding.sportIcon.setImageResource(R.drawable.ic_padel)

            }
            "beachvolley" ->{
                binding.sportIcon.setImageResource(R.drawable.ic_beach_volleyball)
            }
            "football" ->{
                binding.sportIcon.setImageResource(R.drawable.ic_football)

            }
            "basketball" ->{
                binding.sportIcon.setImageResource(R.drawable.ic_basketball)
            }
            "tabletennis" ->{
                binding.sportIcon.setImageResource(R.drawable.ic_table_tennis)
            }
        }
        binding.nameLabel.text =place.placeName
        binding.subtitleLabel.text = place.address


    }


    // Opens the place in Google Maps
    private fun infoClicked(){
        // Example: latitude 45.1, longitude 9.2 and id "abc" append
        // query=45.1,9.2&query_place_id=abc to the search address.
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + place.location.latitude +","+ place.location.longitude + "&query_place_id=" + place.placeId)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        context.startActivity(mapIntent)



    }



    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is ExcludedPlaceRecycler) return false
        // Only placeId decides identity, so a place whose name or address changed still counts as
        // the same row.
        if (place.placeId != other.place.placeId) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        return other is ExcludedPlaceRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return place.placeId.hashCode()
    }

}
