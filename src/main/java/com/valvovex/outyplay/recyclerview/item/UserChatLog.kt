/*
 * Renders one chat message as a Groupie row. The layout and the binding are both chosen by whether
 * the sender equals currentUser.uid: own messages use message_cell, and all others use
 * message_cell_other. A message whose sender is "system" shows a fixed string instead of its
 * content, picked by privateChat, along with the app logo. In a private chat usernames are
 * blanked, while group messages show the sender's username.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.MessageCellBinding
import com.valvovex.outyplay.databinding.MessageCellOtherBinding
import com.valvovex.outyplay.model.Message
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class UserChatLog(private val message: Message, private val context: Context, private val privateChat: Boolean): Item<GroupieViewHolder>() {


    override fun getLayout(): Int {
        // Groupie uses the layout id as the view type by default, so own messages and other
        // messages are recycled in separate pools, and bind must make the same sender test to
        // match the inflated layout.
        return if (message.sender == currentUser.uid) {
            R.layout.message_cell
        } else {
            R.layout.message_cell_other
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        if (message.sender == currentUser.uid) {
            val bindingCH = MessageCellBinding.bind(viewHolder.itemView)
            bindingCH.messageText.text = message.content
            Glide.with(context)
                .load(message.picture)
                .transform(CircleBorderTransform(2f, ContextCompat.getColor(context, R.color.text)))
                .placeholder(R.drawable.picture_default)
                .into(bindingCH.avatar)
        } else {
            val bindingCHOther = MessageCellOtherBinding.bind(viewHolder.itemView)
            if (message.sender == "system") {
                // A single space is written so that a username from an earlier bind of this
                // recycled view is not left behind.
                bindingCHOther.username.text = " "
                if (privateChat) {
                    bindingCHOther.messageText.text = StringUtils.getString(R.string.first_friend_message)
                } else {
                    bindingCHOther.messageText.text = StringUtils.getString(R.string.congratulations)
                }
                // The logo is a local drawable, so no placeholder is set, unlike the picture
                // loads.
                Glide.with(context)
                    .load(R.drawable.logo)
                    .transform(CircleBorderTransform(2f, ContextCompat.getColor(context, R.color.text)))
                    .into(bindingCHOther.avatar)
            } else {
                bindingCHOther.messageText.text = message.content
                if (privateChat) {
                    bindingCHOther.username.text = " "
                } else {
                    bindingCHOther.username.text = message.username
                }
                Glide.with(context)
                    .load(message.picture)
                    .transform(CircleBorderTransform(2f, ContextCompat.getColor(context, R.color.text)))
                    .placeholder(R.drawable.picture_default)
                    .into(bindingCHOther.avatar)
            }
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        // Identity is full message equality, while equals also needs a matching privateChat.
        return other is UserChatLog && other.message == message
    }

    override fun equals(other: Any?): Boolean {
        return other is UserChatLog && other.message == message && other.privateChat == privateChat
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }
}
