/*
 * A fragment that lists either followers or followed accounts, newest first, with a debounced name
 * search and a swipe-right gesture that opens a one-to-one chat. The caller must set `people` and
 * `fragmentActivity` before the view is created, because onViewCreated reads both lateinit fields.
 * `people` is only ever sorted in place and never filtered. Each search rebuilds `filteredPeople`
 * and `items` in the same order and passes them to updateRecyclerView, which builds the adapter
 * once and afterwards only updates its Section. A swipe runs chatUser, which finds or creates a
 * Firestore chat document, and then openFriendChat, which loads both users and shows ChatFragment
 * on top of this fragment.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.SearchView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.databinding.PeopleListFragmentBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.PersonRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Date
import java.util.Timer
import kotlin.concurrent.timerTask

class PeopleList : Fragment() {
    /**
     * View binding, set in onViewCreated; handleClose and the recycler helpers read it, so they
     * must only run while the view exists.
     */
    private lateinit var peopleList: PeopleListFragmentBinding
    /**
     * Full list supplied by the caller; sorted in place here and used as the source for every
     * search.
     */
    lateinit var people: MutableList<Person>
    private var peopleListContext: Context? = null
    private var peopleListActivity: FragmentActivity? = null
    /**
     * Supplied by the caller and used for layout managers, row construction and posting work to
     * the UI thread.
     */
    lateinit var fragmentActivity: FragmentActivity
    private lateinit var peopleSection: Section
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * People currently shown, kept in the same order as `items`, so a swiped adapter position
     * indexes straight into this list.
     */
    private var filteredPeople: MutableList<Person> = mutableListOf()
    /**
     * True shows followers sorted by followingSince; false shows followed accounts sorted by
     * followedOn.
     */
    var followers: Boolean = true
    /**
     * Pending search debounce; each keystroke replaces it, and onDestroyView cancels it.
     */
    var searchTimer: Timer? = null
    private var currentView: View? = null
    /**
     * Stays true until initRecyclerView has built the adapter; after that, updateRecyclerView only
     * swaps the section's contents.
     */
    private var shouldInitRecyclerView = true
    private val items = mutableListOf<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.people_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        peopleList = PeopleListFragmentBinding.bind(view)
        peopleListContext = context
        peopleListActivity = requireActivity()
        with(peopleList) {

            if (followers) {
                titleLabel.text = getString(R.string.followers)
            } else {
                titleLabel.text = getString(R.string.following)
            }

            if (followers) {
                // Comparing p2 to p1 sorts by date in descending order, so someone who followed in
                // March is listed before someone from January.
                people.sortWith { p1, p2 -> p2.followingSince.toDate().compareTo(p1.followingSince.toDate()) }
            } else {
                people.sortWith { p1, p2 -> p2.followedOn.toDate().compareTo(p1.followedOn.toDate()) }
            }

            // Uses a separate list, so clearing it during a search leaves `people` intact.
            filteredPeople = people.map { it.copy() }.toMutableList()

            recyclerViewPeople.layoutManager = LinearLayoutManager(fragmentActivity)
            // With no item animator, section updates and notifyItemChanged redraw rows without the
            // default fade or slide.
            recyclerViewPeople.itemAnimator = null
            // Drag directions are 0 and onMove returns false, so the only gesture is a swipe to
            // the right.
            itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.RIGHT
            ) {
                override fun onChildDraw(
                    c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float,
                    dY: Float, actionState: Int, isCurrentlyActive: Boolean
                ) {
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                        val itemView = viewHolder.itemView

                        val background = ColorDrawable(ContextCompat.getColor(context!!, R.color.primary))
                        // The coloured strip spans a third of the finger travel: with dX = 300 px
                        // it covers left to left + 100.
                        background.setBounds(itemView.left, itemView.top, itemView.left + (dX / 3).toInt(), itemView.bottom)
                        background.draw(c)

                        val paint = Paint().apply {
                            color = ContextCompat.getColor(peopleListContext!!, R.color.background)
                            textSize = itemView.context.resources.getDimension(R.dimen.normal)
                            textAlign = Paint.Align.CENTER
                            isAntiAlias = true
                            typeface = ResourcesCompat.getFont(itemView.context, R.font.pangram_medium)
                        }

                        val text = getString(R.string.chat)
                        // dX / 6 is the middle of that strip, so with dX = 300 the label is
                        // centred 50 px from the row's left edge.
                        val textX = itemView.left + dX / 6
                        // Ascent is negative, so subtracting half of descent + ascent places the
                        // glyphs in the vertical middle of the row.
                        val textY = itemView.top + itemView.height / 2 - (paint.descent() + paint.ascent()) / 2f
                        c.drawText(text, textX, textY, paint)

                        // Passing dX / 3 moves the row only a third of the finger distance, which
                        // keeps its left edge level with the strip's right edge.
                        super.onChildDraw(c, recyclerView, viewHolder, dX / 3, dY, actionState, isCurrentlyActive)
                    }
                }
                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    if (direction == ItemTouchHelper.RIGHT) {
                        // The position is NO_POSITION while the row is being rebound or removed;
                        // the swipe is ignored then.
                        val position = viewHolder.bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val person = filteredPeople[position]
                            chatUser(person.uid)
                            // Detaching drops the helper's record of the swiped row, and
                            // notifyItemChanged rebinds the row in place. Reattaching on the next
                            // frame lets the same row be swiped again.
                            itemTouchHelper.attachToRecyclerView(null)
                            recyclerViewPeople.adapter?.notifyItemChanged(position)
                            recyclerViewPeople.post {
                                itemTouchHelper.attachToRecyclerView(recyclerViewPeople)
                            }
                        }
                    }
                }
            })
            itemTouchHelper.attachToRecyclerView(recyclerViewPeople)

            // One PersonRecycler per shown person, in order, so row i always corresponds to
            // filteredPeople[i].
            for (item in filteredPeople) {
                items.add(PersonRecycler(item, fragmentActivity, this@PeopleList))
            }
            updateRecyclerView(items)

            btnBack.setOnClickListener { handleClose() }

            // The search bar appears only with 10 or more people; INVISIBLE keeps its space in the
            // layout.
            if (people.size >= 10) {
                searchBar.queryHint = getString(R.string.search_follower)
                searchBar.visibility = View.VISIBLE
            } else {
               searchBar.visibility = View.INVISIBLE
            }

            searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Every change cancels the pending search and empties the list right away.
                    searchTimer?.cancel()
                    filteredPeople.clear()
                    items.clear()
                    updateRecyclerView(items)
                    // Queries of 4 or more characters wait 500 ms. Shorter, empty or null queries
                    // restore the full list at once, so "ann" shows everyone and "anna" starts the
                    // timer.
                    if ((newText?.length ?: 0) >= 4) {
                        val timer = Timer("SearchTimer", false)
                        searchTimer = timer
                        timer.schedule(timerTask {
                            // The task runs on the Timer's own thread; cancelling ends that thread
                            // after this single run, and the search itself is sent to the UI
                            // thread.
                            timer.cancel()
                            fragmentActivity.runOnUiThread { searchPerson(newText ?: "") }
                        }, 500)
                    } else {
                        filteredPeople = people.map { it.copy() }.toMutableList()

                        items.clear()
                        for (item in filteredPeople) {
                            items.add(PersonRecycler(item, fragmentActivity, this@PeopleList))
                        }
                        updateRecyclerView(items)
                    }

                    return true
                }

                // Submitting adds nothing; returning true marks the event as handled.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }
            })

            // Looks up the SearchView's internal EditText by its platform id; findViewById can
            // return null, so the lines that set the filter use ?.
            val searchPlateId = resources.getIdentifier("android:id/search_src_text", null, null)
            val searchPlate = searchBar.findViewById<EditText>(searchPlateId)
            // Returning "" rejects the whole edit, and returning null accepts it unchanged.
            val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
                val currentText = dest.toString()
                // The inserted text; it is empty when characters are deleted.
                val newChar = source.subSequence(start, end).toString()

                // Simula el nuevo texto después del cambio
                val newText = StringBuilder(currentText)
                    .replace(dstart, dend, newChar)
                    .toString()

                // Validación: no más de 25 caracteres
                if (newText.length > 25) return@InputFilter ""

                // Validación: solo letras (a-z, A-Z), números, espacio, apóstrofe o guion
                val allowedPattern = Regex("^[a-zA-Z0-9'\\- ]*$")
                // The whole inserted chunk must match, so pasting "ab_c" is rejected entirely
                // because of the underscore. The pattern accepts "", so deletions pass this check.
                if (!allowedPattern.matches(newChar)) return@InputFilter ""

                // Validación: no permitir dos espacios seguidos
                if (newText.contains("  ")) return@InputFilter ""

                // Validación: no permitir caracteres especiales seguidos
                if (newChar.isEmpty()) return@InputFilter null // borrado siempre permitido
                // Looks only at the join between the existing text and the new input, so typing an
                // apostrophe after "O'" is refused.
                if (currentText.isNotEmpty() && newChar.isNotEmpty()) {
                    val lastChar = currentText.last()
                    val firstNewChar = newChar.first()

                    // Bloquear si último y primero son espacio o apóstrofe
                    if (lastChar == ' ' && firstNewChar == ' ') return@InputFilter ""
                    if (lastChar == '\'' && firstNewChar == '\'') return@InputFilter ""
                }

                null // Aceptar
            }

            // Replaces any filters already on the field with this single one.
            searchPlate?.filters = arrayOf(inputFilter)
            searchPlate?.inputType = InputType.TYPE_CLASS_TEXT

            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleClose()
                }
            }
            // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed;
            // while it is active, Back runs handleClose.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        }
    }

    /**
     * Case-insensitive prefix match on username or full name; a null name never matches. "mar"
     * matches "Marco" or "Maria Lopez" but not "Ana Maria". Matches are the original Person
     * objects, not copies.
     */
    private fun searchPerson(searchText: String) {
        filteredPeople.clear()
        items.clear()
        updateRecyclerView(items)

        for (person in people) {
            if (person.username?.lowercase()
                    ?.startsWith(searchText.lowercase()) == true || person.fullName?.lowercase()
                    ?.startsWith(searchText.lowercase()) == true
            ) {
                filteredPeople.add(person)
            }
        }

        for (item in filteredPeople) {
            items.add(PersonRecycler(item, fragmentActivity, this@PeopleList))
        }

        // The search timer posts this call to the UI thread, so the rebuilt list reaches the
        // views there.
        fragmentActivity.runOnUiThread {
            updateRecyclerView(items)
        }
    }

    /**
     * Chat ids are two uids joined by "_" in either order. With current user "a1" and other user
     * "b2", it checks "a1_b2", then "b2_a1", and creates "a1_b2" if neither exists. A failed read
     * is treated as a missing document, so a read error also leads to createFriendChat.
     */
    fun chatUser(userId: String) {
        val chatId = "${currentUser.uid}_${userId}"
        val chatIdReverse = "${userId}_${currentUser.uid}"
        DBRefs.friendsChatsRef.document(chatId).get().addOnSuccessListener { document ->
            if (document.exists()) {
                openFriendChat(chatId, userId)
            } else {
                DBRefs.friendsChatsRef.document(chatIdReverse).get().addOnSuccessListener { document ->
                    if (document.exists()) {
                        openFriendChat(chatIdReverse, userId)
                    } else {
                        createFriendChat(userId)
                    }
                }.addOnFailureListener {
                    createFriendChat(userId)
                }
            }
        }.addOnFailureListener {
            DBRefs.friendsChatsRef.document(chatIdReverse).get().addOnSuccessListener { document ->
                if (document.exists()) {
                    openFriendChat(chatIdReverse, userId)
                } else {
                    createFriendChat(userId)
                }
            }.addOnFailureListener {
                createFriendChat(userId)
            }
        }
    }

    override fun onDestroyView() {
        // Stops a pending search from calling searchPerson after the view is gone.
        searchTimer?.cancel()
        super.onDestroyView()
    }

    private fun createFriendChat(friendId: String) {
        // New chats always use the current user's uid first.
        openChat("${currentUser.uid}_${friendId}", friendId)
    }

    private fun openChat(chat: String, friendId: String) {
        // The same millisecond timestamp serves as created_at, the first message's id and its
        // sent_at.
        val now = Date()
        val sentAt = now.time
        // set without merge writes the whole chat document; the chat opens only after both this
        // write and the system message succeed.
        DBRefs.friendsChatsRef.document(chat).set(
            mapOf(
                "chatId" to chat,
                "created_at" to sentAt,
                "participants" to FieldValue.arrayUnion(currentUser.uid, friendId),
            )
        ).addOnSuccessListener {
            DBRefs.friendsChatsRef.document(chat).collection("messages").document(sentAt.toString()).set(
                mapOf(
                    "content" to getString(R.string.first_friend_message),
                    "sent_at" to sentAt,
                    "sender" to "system",
                )
            ).addOnSuccessListener {
                openFriendChat(chat, friendId)
            }
        }
        // These two index writes start immediately without waiting for the chat document, and
        // their results are not observed. The current user starts with unread 0 and the friend
        // with 1.
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chat).set(
            mapOf(
                "unread" to 0,
                "otherUser" to friendId
            )
        )
        DBRefs.usersRef.document(friendId).collection("friendsChats").document(chat).set(
            mapOf(
                "unread" to 1,
                "otherUser" to currentUser.uid
            )
        )
    }

    private fun openFriendChat(chatId: String, friendId: String) {
        // Reads the friend, then the current user, one after the other; if either document is
        // missing or the read fails, no chat opens.
        DBRefs.usersRef.document(friendId).get().addOnSuccessListener { document ->
            if (document.exists()) {
                val friend = getPerson(document.data)
                DBRefs.usersRef.document(currentUser.uid).get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            val actMe = getPerson(document.data)
                            val transaction =
                                fragmentActivity.supportFragmentManager.beginTransaction()
                            val paymentFragment = ChatFragment()
                            paymentFragment.apply {
                                this.chatId = chatId
                                privateChat = true
                                users = mutableListOf(friend, actMe)
                                otherUserId = friend.uid
                            }
                            // Records the chat in prefs as the current chat and zeroes the current
                            // user's unread count before showing it.
                            prefs?.currentChat = chatId
                            resetUnread(chatId)
                            transaction.add(R.id.full_fragment_container, paymentFragment)
                            // Hiding instead of replacing keeps this fragment's views and search
                            // state, and the back-stack entry returns here.
                            transaction.hide(this)
                            transaction.addToBackStack(null)
                            // Kotlin's `or` evaluates both sides. A normal commit is used while
                            // the activity is alive, and commitAllowingStateLoss otherwise.
                            if (!(fragmentActivity.isFinishing or fragmentActivity.isDestroyed)) {
                                transaction.commit()
                            } else {
                                transaction.commitAllowingStateLoss()
                            }

                            // The bottom bar stays hidden while the chat is open; handleClose
                            // makes it visible again.
                            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
                        }
                    }
            }
        }
    }

    private fun resetUnread(chatId: String) {
        // Reads first and updates only if the document exists, because a Firestore update on a
        // missing document fails.
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    DBRefs.usersRef.document(currentUser.uid).collection("friendsChats")
                        .document(chatId)
                        .update(
                            mapOf(
                                "unread" to 0
                            )
                        )
                }
            }
    }

    private fun handleClose() {
        val btnBack = peopleList.btnBack
        btnBack.bounceButton()
        // Pops whatever entry is on top of the parent back stack, then shows the bottom bar again.
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    private fun initRecyclerView(groupItems: List<Item<GroupieViewHolder>>) {
        peopleList.recyclerViewPeople.apply {
            // A new layout manager replaces the one set in onViewCreated, and the adapter holds a
            // single Section that later updates reuse.
            layoutManager = LinearLayoutManager(fragmentActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                peopleSection = Section(groupItems)
                add(peopleSection)
            }
        }
        shouldInitRecyclerView = false
        // A one-time listener: after the next layout it nudges row 0 if that row is bound, then
        // removes itself so it does not fire on every later layout.
        peopleList.recyclerViewPeople.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val viewHolder = peopleList.recyclerViewPeople.findViewHolderForAdapterPosition(0)
                if (viewHolder != null) {
                    swipeFirstItem(viewHolder)
                }
                peopleList.recyclerViewPeople.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun updateItems(groupItems: List<Item<GroupieViewHolder>>) {
        // Groupie's Section.update compares the new list with the old one and sends only the
        // differences to the adapter.
        peopleSection.update(groupItems)
        // Each update adds another one-time listener, so the first row can be nudged again after
        // any search.
        peopleList.recyclerViewPeople.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val viewHolder = peopleList.recyclerViewPeople.findViewHolderForAdapterPosition(0)
                if (viewHolder != null) {
                    swipeFirstItem(viewHolder)
                }
                peopleList.recyclerViewPeople.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        // The first call builds the adapter; every later call goes to updateItems, which needs the
        // peopleSection that initRecyclerView creates.
        if (shouldInitRecyclerView) {
            initRecyclerView(items)
        } else {
            updateItems(items)
        }
    }

    // Hints the swipe-to-chat gesture on the first few loads
    private fun swipeFirstItem(viewHolder: RecyclerView.ViewHolder) {
        // The counter in prefs rises by one on each hint, so with a counter of 4 the row animates
        // once, the counter becomes 5, and later calls do nothing. When prefs is null the count
        // reads as 0 and the increment is not stored.
        if ((prefs?.peopleLoaded ?: 0L) < 5) {
            // Slides the row a sixth of its width over 800 ms, then hands it to
            // ItemTouchHelper.startSwipe.
            viewHolder.itemView.animate()
                .translationX(viewHolder.itemView.width.toFloat() / 6f)
                .setDuration(800)
                .withEndAction {
                    itemTouchHelper.startSwipe(viewHolder)
                }.start()
            prefs?.peopleLoaded = (prefs?.peopleLoaded ?: 0L) + 1
        }
    }
}
