/*
 * Renders one row of a tournament group standings table as a Groupie item. Position 0 shows column
 * headers with the group number, and every other position shows one player's played, wins, draws,
 * losses, points difference and total. The draws and total columns appear only for football and
 * beachsoccer. Rows alternate background colours by position parity. equals, isSameAs and hashCode
 * all rest on username and result, so the adapter treats rows with the same player and result as
 * the same item.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.blankj.utilcode.util.StringUtils
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.ResultGroup
import com.valvovex.outyplay.databinding.GroupCellBinding
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class GroupRecycler(private val username: String, private val result: ResultGroup, private val sport: String, private val context: Context): Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.group_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding: GroupCellBinding = GroupCellBinding.bind(viewHolder.itemView)
        // The first row is the header of the group table
        if (position == 0) {
            binding.positionLabel.text = ""
            binding.teamLabel.text = StringUtils.getString(R.string.group_number, result.groupNumber)
            binding.playedLabel.text = StringUtils.getString(R.string.played_short)
            binding.winsLabel.text = StringUtils.getString(R.string.wins_short)
            binding.drawsLabel.text = StringUtils.getString(R.string.draws_short)
            binding.lossesLabel.text = StringUtils.getString(R.string.losses_short)
            binding.pointsDifferenceLabel.text = StringUtils.getString(R.string.points_short)
            binding.pointsLabel.text = StringUtils.getString(R.string.total_short)
        } else {
            // The rank shown is the adapter position itself, so row 1 displays "1"; this depends
            // on the items being laid out in ranking order right after the header.
            binding.positionLabel.text = position.toString()
            binding.teamLabel.text = username
            binding.playedLabel.text = result.played.toString()
            binding.winsLabel.text = result.wins.toString()
            binding.drawsLabel.text = result.draws.toString()
            binding.lossesLabel.text = result.losses.toString()
            binding.pointsDifferenceLabel.text = result.pointsDifference.toString()
            binding.pointsLabel.text = result.totalPoints.toString()
        }

        // Applies to the header row too, so the header columns stay aligned with the data rows.
        if (sport == "football" || sport == "beachsoccer") {
            binding.drawsLabel.isVisible = true
            binding.pointsLabel.isVisible = true
        } else {
            // isGone removes the views from layout, letting the remaining columns take up the
            // space.
            binding.drawsLabel.isGone = true
            binding.pointsLabel.isGone = true
        }

        // Odd positions get the secondary colour and even positions, including the header at 0,
        // get the background colour.
        if (position % 2 != 0) {
            binding.cell.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary))
        } else {
            binding.cell.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        }
    }

    override fun equals(other: Any?): Boolean {
        // Delegates to isSameAs so that equality and item identity always agree.
        return other is GroupRecycler && isSameAs(other)
    }

    override fun isSameAs(other: Item<*>): Boolean {
        return when {
            this === other -> true
            // The exact class check rules out subclasses before the cast on the next line.
            javaClass != other.javaClass -> false
            username != (other as GroupRecycler).username -> false
            result != other.result -> false
            else -> true
        }
    }

    /**
     * Built from username and result, the values that equals compares.
     */
    override fun hashCode(): Int {
        var hash = username.hashCode()
        // Mixes the two hashes with the usual 31 multiplier, e.g. username hash 1 and result hash
        // 2 give 33.
        hash = 31 * hash + result.hashCode()

        return hash
    }
}
