/*
 * Shows the signed-in user's blocked accounts from Firestore in a list where a rightward swipe
 * unblocks a row. onViewCreated binds the layout, installs the swipe handler and queries the
 * user's "following" documents marked blocked. It then fetches each blocked user's document,
 * appending to blockedUsers and items together. updateRecyclerView builds the adapter on its first
 * call and refreshes the section afterwards, and swipeFirstItem animates the first row as a hint.
 * Swiped adapter positions are read as indexes into blockedUsers, so both lists must keep the same
 * order.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.databinding.BlockedListFragmentBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.BlockedRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class BlockedList : Fragment() {

    /**
     * Stays true until the first updateRecyclerView call has created the adapter and
     * blockedSection, then routes every later call to a section update.
     */
    private var shouldInitRecyclerView = true

    private lateinit var blockedList: BlockedListFragmentBinding
    /**
     * Grows and shrinks together with blockedUsers, so a row's adapter position equals its user's
     * index there.
     */
    val items = mutableListOf<Item<GroupieViewHolder>>()
    val blockedUsers: MutableList<Person> = mutableListOf()

    private var currentView: View? = null
    /**
     * Assigned only inside init(), so updateItems may run only after the flag above has switched
     * to false.
     */
    private lateinit var blockedSection: Section

    /**
     * Captured when the view is created; the swipe drawing and the haptic call read it with !!.
     */
    private var blockedListContext: Context? = null
    private lateinit var blockedListActivity: FragmentActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.blocked_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        blockedList = BlockedListFragmentBinding.bind(view)

        blockedListContext = context
        blockedListActivity = requireActivity()

        var recyclerView = blockedList.recyclerViewBlocked

        blockedList.btnBack.setOnClickListener { handleClose()}

        recyclerView.layoutManager = LinearLayoutManager(fragmentActivity)
        // Without an animator, section updates swap rows in place, with no default add or remove
        // animation.
        recyclerView.itemAnimator = null

        // Drag flags of 0 disable reordering; RIGHT is the only swipe direction accepted.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (direction == ItemTouchHelper.RIGHT) {
                    // The position is NO_POSITION when the holder is no longer bound to the
                    // adapter, and the guard skips that case.
                    val position = viewHolder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        // Relies on the adapter order matching blockedUsers, since both are
                        // appended in the same fetch callback.
                        val userId = blockedUsers[position].uid
                        unblockUser(userId)
                    }
                }
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView,
                                     viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                                     actionState: Int, isCurrentlyActive: Boolean
            ) {
                // Only swipe movement is custom-drawn; in other action states neither the
                // background nor the row is drawn here.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView

                    // Create and draw the background
                    val background = ColorDrawable(ContextCompat.getColor(blockedListContext!!, R.color.primary))
                    // The coloured strip is a third of the finger travel: dX = 300 gives a 100px
                    // strip from the left edge, the same distance the row itself moves.
                    background.setBounds(itemView.left, itemView.top, itemView.left + (dX / 3).toInt(), itemView.bottom)
                    background.draw(c)

                    // Create and configure the "unblock" label paint
                    val paint = Paint().apply {
                        color = ContextCompat.getColor(blockedListContext!!, R.color.background)
                        textSize = itemView.context.resources.getDimension(R.dimen.normal)
                        textAlign = Paint.Align.CENTER
                        isAntiAlias = true
                        typeface = ResourcesCompat.getFont(itemView.context, R.font.pangram_medium)
                    }

                    // Position the label at half the x-translation
                    val xText = getString(R.string.unblock)
                    // With centred alignment, dX = 300 puts the label at 50px, the middle of the
                    // 100px strip.
                    val xPos = itemView.left + (dX / 6)
                    // Ascent is negative, so subtracting half of descent plus ascent lowers the
                    // baseline until the text sits vertically centred in the row.
                    val yPos = itemView.top + (itemView.height / 2) - ((paint.descent() + paint.ascent()) / 2)

                    c.drawText(xText, xPos, yPos, paint)

                    // The item itself only moves a third of the swipe distance
                    super.onChildDraw(c, recyclerView, viewHolder, dX / 3, dY, actionState, isCurrentlyActive)
                }
            }

        })
        itemTouchHelper.attachToRecyclerView(blockedList.recyclerViewBlocked)

        // Each matching document's id is a blocked user's id, and the query returns the most
        // recently blocked first.
        val blockedData = DBRefs.usersRef.document(currentUser.uid)
            .collection("following")
            .whereEqualTo("blocked", true)
            .orderBy("blockedOn", Query.Direction.DESCENDING)
            .get()

        blockedData.addOnSuccessListener {
            if (it != null) {
                // Check if there are any documents
                if (it.documents.isNotEmpty()) {
                    // Iterate over each blocked user ID
                    for (blocked in it.documents) {
                        // Each id gets its own user fetch, and every success callback adds its row
                        // on its own, so rows show up as the responses arrive.
                        DBRefs.usersRef.document(blocked.id)
                            .get()
                            .addOnSuccessListener { snapshot ->
                                val user = snapshot.data?.let { data -> Person.fromDocumentData(data) }
                                // Users whose document has no data are skipped, as are users
                                // already present by Person equality, so a repeated callback adds
                                // no duplicate row.
                                if (user != null && !blockedUsers.contains(user)) {
                                    blockedUsers.add(user)
                                    items.add(BlockedRecycler(user, fragmentActivity))
                                    blockedList.emptyLabel.visibility = View.INVISIBLE
                                    blockedList.recyclerViewBlocked.visibility = View.VISIBLE
                                    // The whole list is passed each time; the first call creates
                                    // the adapter and later calls only update the section.
                                    updateRecyclerView(items)
                                }
                            }
                    }
                } else {
                    // Reached when the query succeeds but finds no blocked documents.
                    showEmpty()
                }

            } else {
                showEmpty()
            }
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        val back = requireActivity().onBackPressedDispatcher
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        back.addCallback(viewLifecycleOwner, callback)

    }

    private fun showEmpty() {
        blockedList.recyclerViewBlocked.visibility = View.INVISIBLE
        blockedList.emptyLabel.visibility = View.VISIBLE
    }

    /**
     * Both deletes are started without waiting for a result; the local list, the rows and the
     * empty state change at once whether or not they succeed.
     */
    private fun unblockUser(userId: String) {
        val index = blockedUsers.indexOfFirst { it.uid == userId }
        if (index != -1) {
            // Removes the current user's following document for this user along with the mirrored
            // document in that user's followers.
            DBRefs.usersRef.document(currentUser.uid).collection("following")
                .document(blockedUsers[index].uid).delete()
            DBRefs.usersRef.document(blockedUsers[index].uid).collection("followers")
                .document(currentUser.uid).delete()
            blockedUsers.removeAt(index)

            performHaptic(blockedListContext!!, 100)

            // The row is found in items by its user rather than by the swiped position, and the
            // section is then refreshed with the shorter list.
            val itemIndex = items.indexOfFirst { it is BlockedRecycler && it.user == userId }
            if (itemIndex != -1) {
                items.removeAt(itemIndex)
                updateRecyclerView(items)
            }

            // When the last blocked user is removed, the list is hidden and the empty label is
            // shown.
            if (blockedUsers.isEmpty()) {
                showEmpty()
            }

            analytics("user_unblocked_android")
        }
    }

    lateinit var fragmentActivity: FragmentActivity
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Leaves by popping this fragment off the back stack, then makes the activity's bottom
     * navigation visible.
     */
    private fun handleClose() {
        blockedList.btnBack.bounceButton()
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    /**
     * Chooses between building the adapter and updating blockedSection, then waits for the next
     * layout so the first row has a view holder for the swipe hint.
     */
    internal fun updateRecyclerView(messageItems: List<Item<GroupieViewHolder>>) {
        fun init() {
            blockedList.recyclerViewBlocked.apply {
                layoutManager = LinearLayoutManager(fragmentActivity)
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    blockedSection = Section(messageItems)
                    add(blockedSection)
                }
            }
            shouldInitRecyclerView = false

            blockedList.recyclerViewBlocked.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val viewHolder = blockedList.recyclerViewBlocked.findViewHolderForAdapterPosition(0)
                    if (viewHolder != null) {
                        swipeFirstItem(viewHolder)
                    }
                    // The listener removes itself after its first call, so each list change runs
                    // the hint check at most once.
                    blockedList.recyclerViewBlocked.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        fun updateItems() {
            blockedSection.update(messageItems)

            blockedList.recyclerViewBlocked.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val viewHolder = blockedList.recyclerViewBlocked.findViewHolderForAdapterPosition(0)
                    if (viewHolder != null) {
                        swipeFirstItem(viewHolder)
                    }
                    // One-shot, like the listener in init().
                    blockedList.recyclerViewBlocked.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        if (shouldInitRecyclerView) {
            init()
        } else {
            updateItems()
        }
    }

    /**
     * The hint runs only while the stored counter is below 5, so counts 0 through 4 allow five
     * showings in total.
     */
    internal fun swipeFirstItem(viewHolder: RecyclerView.ViewHolder) {
        // Swipe the first item to indicate that the user can swipe it to the right
        if ((prefs?.blockedLoaded ?: 0L) < 5L) {
            // Animate the first view holder to the right
            val itemView = viewHolder.itemView
            // Slides the row a sixth of its width over 800 ms, then passes it to ItemTouchHelper
            // as a swipe in progress.
            itemView.animate().translationX(itemView.width.toFloat() / 6).setDuration(800).withEndAction {
                itemTouchHelper.startSwipe(viewHolder)
            }.start()

            // Each showing adds one to the persisted counter, which is what ends the hint after
            // the fifth time.
            prefs?.let { prefs?.blockedLoaded = (prefs?.blockedLoaded ?: 0L) + 1 }
        }
    }
}
