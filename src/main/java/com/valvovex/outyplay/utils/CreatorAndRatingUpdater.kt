package com.valvovex.outyplay.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.InfoBsBinding
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.blockedByUsers

/**
 * Receives username, picture URL and skill, and fills in the creator row and the rating dots.
 */
private class CreatorAndRatingUpdater(private val binding: InfoBsBinding, private val infoBS: InfoBS) :
    (String, String, Double) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Double) {
        binding.creatorName.text = p1

        val creatorId = infoBS.game.createdBy

        // Blocking in either direction skips the picture load, so the view keeps whatever image it
        // already shows.
        val isBlocked = blockedUsers.contains(creatorId) || blockedByUsers.contains(creatorId)

        if (!isBlocked) {
            Glide.with(infoBS.fragmentActivity)
                .load(p2)
                .placeholder(R.drawable.picture_default)
                .transform(
                    CircleBorderTransform(
                        2f,
                        ContextCompat.getColor(infoBS.fragmentActivity, R.color.text)
                    )
                )
                .into(binding.pictureCreator)

        }

        // A skill of 0 or less hides the whole row instead of showing five empty dots.
        if (p3 > 0) {
            // Only whole points fill a dot: 3.7 fills three. Values between 0 and 1 fill none.
            when {
                p3 >= 5 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                    binding.star5.setImageResource(R.drawable.ic_circle_fill)
                }
                p3 >= 4 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                }
                p3 >= 3 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                }
                p3 >= 2 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                }
                p3 >= 1 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                }
            }

            // All five become visible; the dots not filled above keep their existing image.
            binding.star1.visibility = View.VISIBLE
            binding.star2.visibility = View.VISIBLE
            binding.star3.visibility = View.VISIBLE
            binding.star4.visibility = View.VISIBLE
            binding.star5.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            binding.star1.visibility = View.INVISIBLE
            binding.star2.visibility = View.INVISIBLE
            binding.star3.visibility = View.INVISIBLE
            binding.star4.visibility = View.INVISIBLE
            binding.star5.visibility = View.INVISIBLE
        }
    }
}
