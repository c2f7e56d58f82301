/*
 * Renders a Place as a list row with a sport icon, name, address and two counters, and opens a map
 * search for the place when tapped. The icon tint marks favourites, through either the isFavourite
 * constructor flag or the shared favouritePlaces collection. Rows are identified by placeId, which
 * also feeds hashCode and is returned by getPlace.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.PlaceCellBinding
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.model.Place
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class PlaceRecycler(private val place: Place, private val isFavourite: Boolean, private val context: Context) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.place_cell

    fun getPlace() = place.placeId

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = PlaceCellBinding.bind(viewHolder.itemView)

        binding.cell.setOnClickListener {
            infoClicked()
        }

        // beachtennis shares ic_tennis with tennis.
        when(place.sport) {
            "basketball" -> binding.sportIcon.setImageResource(R.drawable.ic_basketball)
            "football" -> binding.sportIcon.setImageResource(R.drawable.ic_football)
            "beachvolley" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_volleyball)
            "beachtennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            "padel" -> binding.sportIcon.setImageResource(R.drawable.ic_padel)
            "volleyball" -> binding.sportIcon.setImageResource(R.drawable.ic_volleyball)
            "tennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            "beachsoccer" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_soccer)
            "tabletennis" -> binding.sportIcon.setImageResource(R.drawable.ic_table_tennis)
        }

        binding.nameLabel.text = place.placeName
        binding.subtitleLabel.text = place.address

        // Either source is enough to tint the icon primary. The else branch resets the tint to the
        // text colour so that a recycled row does not stay tinted.
        if (isFavourite || favouritePlaces.contains(place.placeId)) {
            binding.sportIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.primary)
        }
        else {
            binding.sportIcon.imageTintList = ContextCompat.getColorStateList(context, R.color.text)
        }

        // place.isFavourite is a count here, not a flag. For example, a value of 3 shows the label
        // 3 with its icon, while 0 or less hides both.
        if (place.isFavourite > 0) {
            binding.favouriteLabel.text = place.isFavourite.toString()
            binding.favouriteIcon.visibility = View.VISIBLE
            binding.favouriteLabel.visibility = View.VISIBLE
        } else {
            binding.favouriteIcon.visibility = View.GONE
            binding.favouriteLabel.visibility = View.GONE
        }

        // playedAt follows the same rule: the label and its icon are shown only when the value is
        // above zero.
        if (place.playedAt > 0) {
            binding.playedAtLabel.text = place.playedAt.toString()
            binding.playedAtIcon.visibility = View.VISIBLE
            binding.playedAtLabel.visibility = View.VISIBLE
        } else {
            binding.playedAtIcon.visibility = View.GONE
            binding.playedAtLabel.visibility = View.GONE
        }
    }

    private fun infoClicked() {
        // The query carries latitude,longitude plus the placeId as query_place_id, so the app that
        // resolves the search can match the exact place. ACTION_VIEW lets the system choose the
        // handling app.
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=${place.location.latitude},${place.location.longitude}&query_place_id=${place.placeId}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        context.startActivity(mapIntent)
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is PlaceRecycler) {
            return false
        }
        return place.placeId == other.place.placeId
    }

    override fun equals(other: Any?): Boolean {
        return other is PlaceRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return place.placeId.hashCode()
    }
}
