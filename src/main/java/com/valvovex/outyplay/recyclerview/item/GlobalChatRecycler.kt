package com.valvovex.outyplay.recyclerview.item

import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.databinding.GlobalChatCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.GlobalChat
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.isDaysAfter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class GlobalChatRecycler(internal val chat: GlobalChat, private val fragmentActivity: FragmentActivity, private val fragment: Fragment): Item<GroupieViewHolder>() {

    // The values shown when this row was built; chats are changed in place, so the row keeps its own copy.
    private val shownChat = chat.copy()

    override fun getLayout(): Int {
        return if (chat.isPrivate){
            R.layout.global_chat_private_cell
        }else{
            R.layout.global_chat_cell
        }
    }

    fun getChat(): String{
        return chat.uid
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Both layouts from getLayout are bound with GlobalChatCellBinding, so each must contain
        // every view id used below.
        val binding = GlobalChatCellBinding.bind(viewHolder.itemView)

        if (chat.isPrivate) {
            binding.cell.setOnClickListener {
                goToChatPrivate()
            }
        }else{
            binding.cell.setOnClickListener {
                goToChat()
            }
        }

        if (chat.isPrivate) {
            binding.chatTitle.text = chat.username
            if (chat.userPicture.isEmpty()) {
                binding.chatPicture.setImageResource(R.drawable.picture_default)
            } else {
                Glide.with(fragmentActivity)
                    .load(chat.userPicture)
                    .placeholder(R.drawable.picture_default)
                    .transform(CircleBorderTransform(2.0f, ContextCompat.getColor(fragmentActivity, R.color.text)))
                    .into(binding.chatPicture)
            }
            if (chat.lastMessageBy == "system") {
                binding.chatMessage.text = StringUtils.getString(R.string.first_friend_message)
            } else {
                binding.chatMessage.text = chat.lastMessage
            }
        }else {

            val gameDate = chat.dayTime.toDate()
            val todayCal = Calendar.getInstance()
            val gameDateCal = Calendar.getInstance()
            gameDateCal.time = gameDate
            // Produces text like "Saturday 5 Jul" in an English locale.
            val simpleDateFormat = SimpleDateFormat("EEEE d MMM", Locale.getDefault())
            val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
            // Days are compared by YEAR and DAY_OF_YEAR in the device's default time zone.
            val dateString: String = if (todayCal.get(Calendar.YEAR) == gameDateCal.get(Calendar.YEAR) &&
                todayCal.get(Calendar.DAY_OF_YEAR) == gameDateCal.get(Calendar.DAY_OF_YEAR)
            ) {
                StringUtils.getString(R.string.today)
            } else if (isDaysAfter(todayCal, gameDateCal, 1)) {
                StringUtils.getString(R.string.tomorrow)
            } else if (messageFromYesterday(gameDate)) {
                StringUtils.getString(R.string.yesterday)
            } else {
                simpleDateFormat.format(gameDateCal.time)
            }
            // format 0 means men, 1 means mixed and 2 means women. Any other value falls back to
            // mixed.
            val mapGames = mapOf(0 to StringUtils.getString(R.string.men_game),
                1 to StringUtils.getString(R.string.mixed),
                2 to StringUtils.getString(R.string.women_game))
            val gameChat = mapGames[chat.format] ?: StringUtils.getString(R.string.mixed)
            val gameTypeAddition = if (chat.type == "Freestyle"){
                ""
            }else{
                " " + chat.type
            }
            // The title has the form "<sport>[ <type>] <format> - <day> - <time>", and the type is
            // left out for Freestyle.
            binding.chatTitle.text = convertSportName(chat.sport) + gameTypeAddition + " " + gameChat + " - " + dateString + " - " + timeFormat.format(gameDateCal.time)

            if (chat.publicPicture.isEmpty()) {
                when(chat.sport){
                    "volleyball" -> binding.chatPicture.setImageResource(R.drawable.ic_volleyball)
                    "tennis" -> binding.chatPicture.setImageResource(R.drawable.ic_tennis)
                    "beachsoccer" -> binding.chatPicture.setImageResource(R.drawable.ic_beach_soccer)
                    "beachtennis" -> binding.chatPicture.setImageResource(R.drawable.ic_tennis)
                    "padel" -> binding.chatPicture.setImageResource(R.drawable.ic_padel)
                    "beachvolley" -> binding.chatPicture.setImageResource(R.drawable.ic_beach_volleyball)
                    "football" -> binding.chatPicture.setImageResource(R.drawable.ic_football)
                    "basketball" -> binding.chatPicture.setImageResource(R.drawable.ic_basketball)
                    "tabletennis" -> binding.chatPicture.setImageResource(R.drawable.ic_table_tennis)
                }
            } else {
                Glide.with(fragmentActivity)
                    .load(chat.publicPicture)
                    .transform(CircleBorderTransform(2.0f, ContextCompat.getColor(fragmentActivity, R.color.text)))
                    .into(binding.chatPicture)
            }
            if (chat.lastMessageBy == "system") {
                // maxLines is set in both branches because a recycled view can keep the value from
                // an earlier chat.
                binding.chatMessage.maxLines = 1
                binding.chatMessage.text = StringUtils.getString(R.string.congratulations)
            } else {
                binding.chatMessage.maxLines = 2
                binding.chatMessage.text = chat.lastMessage
            }
        }

        // Counts above 99 are shown as "99".
        if (chat.unread > 0){
            binding.unreadIcon.visibility = View.VISIBLE
            binding.unreadLabel.visibility = View.VISIBLE
            if (chat.unread > 99){
                binding.unreadLabel.text = "99"
            }else{
                binding.unreadLabel.text = chat.unread.toString()
            }
        }else{
            // INVISIBLE keeps the badge's layout space, so the row does not shift.
            binding.unreadIcon.visibility = View.INVISIBLE
            binding.unreadLabel.visibility = View.INVISIBLE
        }

        // lastMessageAt is read as epoch milliseconds. A message from today shows HH:mm, one from
        // yesterday shows the yesterday string, and anything older shows a blank.
        val date = Date(chat.lastMessageAt)
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        if (messageFromToday(date)){
            binding.chatTime.text = simpleDateFormat.format(date)
        }else if (messageFromYesterday(date)){
            binding.chatTime.text = StringUtils.getString(R.string.yesterday)
        }else{
            binding.chatTime.text = " "
        }

    }

    private fun messageFromToday(date: Date): Boolean{
        val todayCal = Calendar.getInstance()
        val dateCal = Calendar.getInstance()
        dateCal.time = date
        return todayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                todayCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)
    }

    private fun messageFromYesterday(date: Date): Boolean{
        val yesterdayCal = Calendar.getInstance()
        // Going back one day through Calendar rolls over month and year. On 1 January this gives
        // 31 December of the previous year.
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1)
        val dateCal = Calendar.getInstance()
        dateCal.time = date
        return yesterdayCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                yesterdayCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Nothing happens if the game or the participant list does not arrive with the expected type.
     */
    private fun goToChat() {
        fetchGame(chat.uid) { fetchedGame ->
            (fetchedGame as? Game)?.let { game ->
                fetchGameParticipants(chat.uid) { fetchedParticipants ->
                    (fetchedParticipants as? List<*>)?.let { participants ->
                        val castedParticipants = participants.filterIsInstance<GameParticipant>()
                        // Games with session 2 or a non-empty subGameOf admit people by
                        // tournamentRequest instead of gameRequest. Guest players are always left
                        // out of the chat users.
                        if (game.session != 2 && game.subGameOf == "") {
                            if (game.needsApproval) {
                                val filteredParticipants =
                                    castedParticipants.filter {
                                        it.attending &&
                                                !it.isGuestPlayer &&
                                                it.gameRequest == 1
                                    }
                                fetchUsers(filteredParticipants.toMutableList()) { usersChat ->
                                    createChatFragment(game, usersChat)
                                }
                            } else {
                                val filteredParticipants =
                                    castedParticipants.filter { it.attending && !it.isGuestPlayer }
                                fetchUsers(filteredParticipants.toMutableList()) { usersChat ->
                                    createChatFragment(game, usersChat)
                                }
                            }
                        } else {
                            val filteredParticipants =
                                castedParticipants.filter { it.attending && !it.isGuestPlayer && it.tournamentRequest == 1}
                            fetchUsers(filteredParticipants.toMutableList()) { usersChat ->
                                createChatFragment(game, usersChat)
                            }
                        }
                        // This runs as soon as the participants arrive, before the user fetches
                        // finish and before the chat fragment opens.
                        chat.unread = 0
                    }
                }
            }
        }
    }

    private fun goToChatPrivate() {
        // The chat does not open if either side has blocked the other, and the tap then does
        // nothing.
        if ((!blockedUsers.contains(chat.userId)) && (!blockedByUsers.contains(chat.userId))){
            val usersChat = mutableListOf(currentUser.uid, chat.userId)
            fetchChatUsers(usersChat) { users ->
                createChatFragmentPrivate(users, chat.uid, chat.userId)
                // Here the reset happens only after the users are loaded and the fragment has been
                // added.
                chat.unread = 0
            }
        }
    }

    fun createChatFragment(game: Game, users: MutableList<Person>) {
        // SOFT_INPUT_ADJUST_NOTHING is set on the whole activity window, so it stays in effect
        // after the chat fragment is gone.
        fragmentActivity.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
        val chatFragment = ChatFragment()
        chatFragment.game = game
        chatFragment.users = users.toMutableList()
        // When prefs is null, the current chat is not recorded.
        prefs?.currentChat = game.id
        // The document is read before the update because a Firestore update fails on a missing
        // document. This runs asynchronously and the transaction below does not wait for it.
        val unreadRef = DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).get()
        unreadRef.addOnSuccessListener {
            if (it.exists()) {
                DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).update(mapOf("unread" to 0))
            }
        }
        // Adding the chat and hiding the list keeps the list fragment and its state alive. Because
        // of addToBackStack, pressing back undoes both the add and the hide.
        transaction.add(R.id.full_fragment_container, chatFragment)
        transaction.hide(fragment)
        transaction.addToBackStack(null)
        transaction.commit()
        // The bottom bar is hidden here and nothing in this class shows it again.
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = BottomNavigationView.INVISIBLE
    }

    private fun createChatFragmentPrivate(users: MutableList<Person>, friendChatId: String, otherUser: String) {
        fragmentActivity.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
        val chatFragment = ChatFragment()
        chatFragment.users = users.toMutableList()
        chatFragment.chatId = friendChatId
        chatFragment.privateChat = true
        chatFragment.otherUserId = otherUser
        prefs?.currentChat  = friendChatId
        val unreadRef = DBRefs.usersRef.document(currentUser.uid)
            .collection("friendsChats").document(friendChatId).get()
        unreadRef.addOnSuccessListener {
            if (it.exists()) {
                DBRefs.usersRef.document(currentUser.uid)
                    .collection("friendsChats").document(friendChatId).update(mapOf("unread" to 0))
            }
        }
        transaction.add(R.id.full_fragment_container, chatFragment)
        transaction.hide(fragment)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = BottomNavigationView.INVISIBLE
    }

    /**
     * Starts one coroutine per participant in the activity's lifecycleScope. People are added as
     * their fetch finishes, so the list order can differ from the participant order. Missing or
     * failed documents are left out, and an empty input still calls completion with an empty list.
     */
    fun fetchUsers(participants: MutableList<GameParticipant>, completion: (MutableList<Person>) -> Unit) {
        val usersChat = ArrayList<Person>()
        val jobs = participants.map { participant ->
            fragmentActivity.lifecycleScope.launch {
                try {
                    // await() throws when the read fails. Catching it per participant means one
                    // failed user does not cancel the others.
                    val userDoc = DBRefs.usersRef.document(participant.participantId).get().await()
                    userDoc?.data?.let { data ->
                        val person = Person.fromDocumentData(data)
                        usersChat.add(person)
                    }
                } catch (exception: Exception) {
                    // Users that fail to load are left out of the chat
                }
            }
        }
        // Waits for every fetch job before calling completion. All jobs run on lifecycleScope's
        // main dispatcher, so the shared ArrayList is only touched from the main thread.
        fragmentActivity.lifecycleScope.launch {
            jobs.joinAll()
            // Completion builds fragment transactions and changes views, so it has to run on the
            // main thread.
            withContext(Dispatchers.Main) {
                completion(usersChat)
            }
        }
    }

    private fun fetchChatUsers(participants: MutableList<String>, completion: (MutableList<Person>) -> Unit) {
        val usersChat = ArrayList<Person>()
        val jobs = participants.map { participant ->
            fragmentActivity.lifecycleScope.launch {
                try {
                    val userDoc = DBRefs.usersRef.document(participant).get().await()
                    userDoc?.data?.let { data ->
                        val person = Person.fromDocumentData(data)
                        usersChat.add(person)
                    }
                } catch (exception: Exception) {
                    // Users that fail to load are left out of the chat
                }
            }
        }
        fragmentActivity.lifecycleScope.launch {
            jobs.joinAll()
            withContext(Dispatchers.Main) {
                completion(usersChat)
            }
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        return other is GlobalChatRecycler && other.chat.uid == chat.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is GlobalChatRecycler && other.shownChat == shownChat
    }

    override fun hashCode(): Int {
        return shownChat.hashCode()
    }
}
