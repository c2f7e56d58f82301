/*
 * Renders one row of a tournament standings table, with position 0 as the column-header row. bind
 * fills in either the header labels or one team's played, wins, draws, losses, point difference
 * and total. It hides the draws and total columns unless the sport is football or beachsoccer, and
 * stripes rows by position parity. Items compare by username and Result.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.StringUtils
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.Result
import com.valvovex.outyplay.databinding.ResultCellBinding
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class ResultRecycler(private val  username: String, private val result: Result, private val sport: String, private val context: Context):
    Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.result_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = ResultCellBinding.bind(viewHolder.itemView)

        // The first row is the header
        if (position ==  0) {
            binding.positionLabel.text = ""
            binding.teamLabel.text = ""
            binding.playedLabel.text = StringUtils.getString(R.string.played_short)
            binding.winsLabel.text = StringUtils.getString(R.string.wins_short)
            binding.drawsLabel.text = StringUtils.getString(R.string.draws_short)
            binding.lossesLabel.text = StringUtils.getString(R.string.losses_short)
            binding.pointsDifferenceLabel.text = StringUtils.getString(R.string.points_short)
            binding.pointsLabel.text = StringUtils.getString(R.string.total_short)
        }
        else {
            // Because the header takes position 0, the data row at position 1 is labelled "1".
            // Rows must therefore follow the header in ranking order.
            binding.positionLabel.text = position.toString()
            binding.teamLabel.text = username
            binding.playedLabel.text = result.played.toString()
            binding.winsLabel.text = result.wins.toString()
            binding.drawsLabel.text = result.draws.toString()
            binding.lossesLabel.text = result.losses.toString()
            binding.pointsDifferenceLabel.text = result.pointsDifference.toString()
            binding.pointsLabel.text = result.totalPoints.toString()
        }
        // Visibility is set on every bind, header included, so the header and data rows always
        // show the same columns. For any other sport string both columns are GONE.
        if (sport  ==  "football"  ||  sport  ==  "beachsoccer") {
            binding.drawsLabel.visibility = View.VISIBLE
            binding.pointsLabel.visibility = View.VISIBLE
        }
        else {
            binding.drawsLabel.visibility = View.GONE
            binding.pointsLabel.visibility = View.GONE
        }

        // Odd positions get the secondary colour and even positions the background colour. The
        // header at 0 stays plain and ranks 1, 3 and 5 are shaded.
        if (position % 2  !=  0) {
            binding.cell.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary))
        }
        else
            binding.cell.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (this  ===  other)
            return true
        if (javaClass  !=  other.javaClass)
            return false
        other as ResultRecycler
        if (username  !=  other.username)
            return false
        return result  ==  other.result
    }

    override fun equals(other: Any?): Boolean {
        return other is ResultRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        // The two hashes are combined with the usual multiplier of 31. For example, a username
        // hash of 2 and a result hash of 5 give 31 * 2 + 5 = 67.
        var hash = username.hashCode()
        hash = 31 * hash + result.hashCode()
        return hash
    }
}
