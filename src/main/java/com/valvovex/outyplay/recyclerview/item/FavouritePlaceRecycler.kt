/*
 * Shows one favourite place as a Groupie row in the favourite_cell layout, with a sport icon, the
 * name and the address. Tapping the cell calls infoClicked. infoClicked builds a map search
 * address from the place's latitude, longitude and placeId and starts it as a view intent with the
 * context passed in. isSameAs, equals and hashCode all rely on placeId alone, so the adapter
 * treats two items with the same id as one row.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.FavouriteCellBinding
import com.valvovex.outyplay.model.Place
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class FavouritePlaceRecycler(val place: Place, private val context: Context) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.favourite_cell
    }

    fun getPlace(): String {
        return place.placeId
    }


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = FavouriteCellBinding.bind(viewHolder.itemView)
        // A new listener is set on each bind, so a recycled view never keeps a listener for the
        // place it showed before.
        binding.cell.setOnClickListener {infoClicked() }

        // Sport strings must match exactly. "beachtennis" reuses ic_tennis, and an unlisted sport
        // sets no image, so the view keeps whatever icon it already had.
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
            // Example: coordinates 40.5 and -3.7 with id "xyz" produce
            // query=40.5,-3.7&query_place_id=xyz at the end of the search address.
            val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + place.location.latitude +","+ place.location.longitude + "&query_place_id=" + place.placeId)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)



    }



    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is FavouritePlaceRecycler) return false
        // Name, address and sport are not compared; equal placeIds are enough.
        if (place.placeId != other.place.placeId) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        return other is FavouritePlaceRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return place.placeId.hashCode()
    }

}
