/*
 * Shows one tournament participant as a Groupie row, with an avatar, a username and a select
 * button. Tapping the button reports the participantId and this item's team to the
 * TournamentPlayerCallback. The team is fixed for each item when it is built, so one participant
 * listed under two teams becomes two items. isSameAs matches by participantId, while equals also
 * needs an equal participant and team. Groupie therefore sees a team change as a change to the
 * contents of the same row.
 */
package com.valvovex.outyplay.recyclerview.item

import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentPlayerCellBinding
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.bounceButton
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TournamentPlayerRecycler(private val participant: GameParticipant, private val fragmentActivity: FragmentActivity,
                               private val callback: TournamentPlayerCallback,
                               private val team: Int): Item<GroupieViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.tournament_player_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val bindingCH = TournamentPlayerCellBinding.bind(viewHolder.itemView)

        Glide.with(fragmentActivity)
            .load(participant.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(bindingCH.pictureParticipant)

        bindingCH.participantName.text = participant.username

        // The listener is set again on each bind and captures this item's participant and team, so
        // a recycled view reports the item it is now bound to.
        bindingCH.selectBtn.setOnClickListener {
            selectUser(bindingCH.selectBtn)
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        return other is TournamentPlayerRecycler && participant.participantId == other.participant.participantId
    }

    override fun equals(other: Any?): Boolean {
        return other is TournamentPlayerRecycler && participant == other.participant && team == other.team
    }

    override fun hashCode(): Int {
        return participant.hashCode()
    }

    private fun selectUser(button: Button) {
        // bounceButton runs on the tapped button before the callback is told.
        button.bounceButton()
        callback.selectUser(participant.participantId, team)
    }
}
