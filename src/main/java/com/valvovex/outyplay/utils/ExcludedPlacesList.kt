/*
 * Shows the places whose ids are in the shared excludedPlaces list and lets the user swipe a row
 * right to take it off that list. When the view is created, checkPlaces opens one Firestore query
 * listener per id and loads the matching place document. Each result is appended as a Place to
 * excludedPlacesIn and as a row to items in the same order, and items then goes to
 * updateRecyclerView. That call builds the adapter the first time and only updates the Section
 * after that. A right swipe maps the row position back to excludedPlacesIn and calls
 * excludedRemoved, which deletes the user's excluded_places document and drops the entry from the
 * shared list, excludedPlacesIn and items; back presses go through handleClose.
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
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ExcludedPlacesListFragmentBinding
import com.valvovex.outyplay.excludedPlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.ExcludedPlaceRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class ExcludedPlacesList : Fragment() {

    /**
     * View binding, bound in onViewCreated; the Firestore callbacks and the swipe handlers all
     * read it, so none of them may run before that.
     */
    lateinit var excludedPlacesList: ExcludedPlacesListFragmentBinding
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var excludedPlacesSection: Section
    /**
     * Places loaded so far, kept index-aligned with items: each is appended alongside its row and
     * removed with it, so a swiped adapter position can index this list directly.
     */
    var excludedPlacesIn = mutableListOf<Place>()
    /**
     * True until the first updateRecyclerView call builds the adapter; later calls only update
     * excludedPlacesSection.
     */
    private var shouldInitRecyclerView = true
    lateinit var fragmentActivity: FragmentActivity
    var excludedPlacesContext: Context? = null
    private lateinit var excludedPlacesActivity: FragmentActivity
    private lateinit var currentView :View
    /**
     * One registration per excluded id, added in checkPlaces.
     */
    private val placeListeners = mutableListOf<ListenerRegistration>()

    override fun onDestroyView() {
        // Removing the listeners stops snapshot callbacks from touching the binding after the view
        // is gone; clearing lets a recreated view start with a fresh set.
        placeListeners.forEach { it.remove() }
        placeListeners.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.excluded_places_list_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        excludedPlacesList = ExcludedPlacesListFragmentBinding.bind(view)
        excludedPlacesContext = context
        excludedPlacesActivity = requireActivity()


        excludedPlacesList.btnBack.setOnClickListener {
            handleClose()
        }
        excludedPlacesList.recyclerViewExcluded.apply {
            layoutManager = LinearLayoutManager(fragmentActivity)
            itemAnimator = null
        }

        // No drag directions and only right swipes are enabled.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Reordering isn't supported, so a move is always refused.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (direction == ItemTouchHelper.RIGHT){
                    // The binding position is NO_POSITION while the row is being removed or
                    // rebound, hence the check below.
                    val position: Int = viewHolder.getBindingAdapterPosition()
                    if (position != RecyclerView.NO_POSITION) {
                        // Valid only because excludedPlacesIn follows the adapter order.
                        val placeId = excludedPlacesIn[position].placeId
                        excludedRemoved(placeId)
                    }
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    val itemView = viewHolder.itemView
                    val swipeBackgroundColor = ColorDrawable(ContextCompat.getColor(excludedPlacesContext!!, R.color.primary))
                    // The coloured strip covers a third of the finger travel, matching the dX/3
                    // passed to super below, so it fills the gap the row leaves behind; for dX =
                    // 300 the strip spans left to left + 100.
                    swipeBackgroundColor.setBounds(itemView.left, itemView.top, itemView.left +(dX/3).toInt(), itemView.bottom)
                    swipeBackgroundColor.draw(c)

                    // Centre of that strip, used with CENTER alignment; for dX = 300 the label is
                    // centred 50 px from the left edge.
                    val xPos = itemView.left + dX/6
                    val textPaint = Paint().apply {
                        color = ContextCompat.getColor(excludedPlacesContext!!, R.color.background)
                        textSize = itemView.context.resources.getDimension(R.dimen.normal)
                        textAlign = Paint.Align.CENTER
                        isAntiAlias = true
                        typeface = ResourcesCompat.getFont(itemView.context, R.font.pangram_medium)
                    }

                    val removeLabel = getString(R.string.remove)
                    // Puts the text's visual centre at the row's middle: ascent is negative, so
                    // with ascent -30 and descent 8 the baseline sits 11 px below the centre.
                    val yPos = itemView.top + itemView.height /2 - (textPaint.descent() + textPaint.ascent()) /2

                    c.drawText(removeLabel, xPos, yPos, textPaint)

                    // Passing dX/3 makes the row move a third as far as the finger.
                    super.onChildDraw(c, recyclerView, viewHolder, dX/3, dY, actionState, isCurrentlyActive)

                }
            }
        })
        itemTouchHelper.attachToRecyclerView(excludedPlacesList.recyclerViewExcluded)

        // Rows appear asynchronously as each place document arrives, not before this call returns.
        checkPlaces()


        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is dropped with the view and back goes
        // through handleClose only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }




    private fun checkPlaces() {
        // With no ids there is nothing to query, so the empty label shows at once.
        if (excludedPlaces.isEmpty()){
            showEmpty()
        }else{
            excludedPlacesIn.clear()
            for (place in excludedPlaces){
                // Each id gets its own listener, which is removed in onDestroyView and fires
                // again on every change to the matching documents.
                val registration = DBRefs.placesRef.whereEqualTo("placeId", place)
                    .addSnapshotListener { value, e ->
                        if (value == null){
                            // A null snapshot, the error case, switches the screen to the empty
                            // state.
                            showEmpty()
                            return@addSnapshotListener
                        }

                        if (value.documents.isNotEmpty()){
                            // Only the first matching document is used, and it is read again with
                            // a separate get.
                            val docRef = DBRefs.placesRef.document(value.documents.first().id)
                            val task = docRef.get()
                            task.addOnSuccessListener {
                                // Missing or mistyped fields fall back to empty strings, a 0,0
                                // GeoPoint or 0, so a partial document still produces a row.
                                val placeId = it.data?.get("placeId") as? String ?: ""
                                val placeName = it.data?.get("placeName") as? String ?: ""
                                val address = it.data?.get("address") as? String ?: ""
                                val location = it.data?.get("location") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                                val sport = it.data?.get("sport") as? String ?: ""
                                val link = it.data?.get("link") as? String ?: ""
                                val geoHash = it.data?.get("geoHash") as? String ?: ""
                                val addedOn = it.data?.get("addedOn") as? Long ?: 0
                                val placeNameNormalized = it.data?.get("placeNameNormalized") as? String ?: ""
                                val place = Place(placeId,placeName,address,location,sport,link,geoHash,addedOn,0, placeNameNormalized,0, 0.0, 0)

                                // The listener fires again on later changes, so a result equal to
                                // an existing entry is not added twice.
                                if (!excludedPlacesIn.contains(place)){
                                    excludedPlacesIn.add(place)
                                    // Appended together with excludedPlacesIn to keep the two
                                    // lists in step.
                                    items.add(ExcludedPlaceRecycler(place, excludedPlacesContext!!))
                                    excludedPlacesList.emptyLabel.visibility = View.INVISIBLE
                                    excludedPlacesList.recyclerViewExcluded.visibility = View.VISIBLE
                                    updateRecyclerView(items)
                                }
                            }

                        }else{
                            // No document matches this id.
                            showEmpty()
                        }
                    }
                placeListeners.add(registration)
            }

        }
    }

    private fun showEmpty() {
        excludedPlacesList.recyclerViewExcluded.visibility = View.INVISIBLE
        excludedPlacesList.emptyLabel.visibility = View.VISIBLE

    }

    private fun excludedRemoved(placeId: String) {

        // Searching by id rather than reusing the swiped position keeps this lookup tied to the
        // right place.
        val place = excludedPlacesIn.indexOfFirst { it.placeId == placeId}

        if(place != -1){
            // The delete is started without waiting for its result, and the local lists are
            // updated straight after.
            DBRefs.usersRef.document(currentUser.uid).collection("excluded_places").document(placeId).delete()
            // removeAll drops every copy of the id from the shared list, so duplicates go too.
            excludedPlaces.removeAll { it == excludedPlacesIn[place].placeId }
            excludedPlacesIn.removeAt(place)
            // The row is found by the place id its ExcludedPlaceRecycler holds, not by index.
            val position = items.indexOfFirst { (it as? ExcludedPlaceRecycler)?.place?.placeId == placeId }

            if (position != -1){
                items.removeAt(position)
                updateRecyclerView(items)
                // The empty state follows the shared list, not the rows left on screen.
                if(excludedPlaces.isEmpty()){
                    showEmpty()
                }
            }
            // Removed >> Remove from excluded places and remove from recyclerview and remove from excludedPlacesIn

            val string = StringUtils.getString(R.string.removed_from_excluded_places)
            val view : View = currentView
            Alerts.snackBarSuccess(string, view, excludedPlacesContext!!)
            // The snackbar and this event happen only when the id was found.
            analytics("place_removed_from_excluded_android")

        }

    }

    private fun handleClose() {
        excludedPlacesList.btnBack.bounceButton()
        // popBackStack is asynchronous, so the bottom navigation is restored in the same call
        // rather than after the fragment is gone.
        parentFragmentManager.popBackStack()

        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE



    }


    /**
     * Rows shown in the list; this same list is passed to the Section on every update.
     */
    val items = mutableListOf<Item<GroupieViewHolder>>()

    private fun initRecyclerView(items: List<Item<GroupieViewHolder>>) {
        excludedPlacesList.recyclerViewExcluded.apply {
            layoutManager = LinearLayoutManager(fragmentActivity!!)
            val adapterGroup = GroupAdapter<GroupieViewHolder>().apply {
                // One Section holds every row, so updateItems can replace them all with a single
                // update call.
                excludedPlacesSection = Section(items)
                add(excludedPlacesSection)
            }
            adapter = adapterGroup
            shouldInitRecyclerView = false
            // One-shot listener: after the first layout pass the first row has a view holder, so
            // the swipe hint can run, then the listener removes itself.
            excludedPlacesList.recyclerViewExcluded.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val firstItemViewHolder = excludedPlacesList.recyclerViewExcluded.findViewHolderForAdapterPosition(0)
                    if(firstItemViewHolder != null){
                        swipeFirstItem(firstItemViewHolder)

                    }
                    excludedPlacesList.recyclerViewExcluded.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun updateItems(items: List<Item<GroupieViewHolder>>){
        // Groupie's Section.update diffs the new list against the current rows and dispatches only
        // the changes.
        excludedPlacesSection.update(items)
        // Every update registers a new one-shot listener, so each added place can trigger another
        // hint until the counter reaches 5.
        excludedPlacesList.recyclerViewExcluded.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val firstItemViewHolder = excludedPlacesList.recyclerViewExcluded.findViewHolderForAdapterPosition(0)
                if(firstItemViewHolder != null){
                    swipeFirstItem(firstItemViewHolder)
                }
                excludedPlacesList.recyclerViewExcluded.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun updateRecyclerView(items: List<Item<GroupieViewHolder>>){
        if(shouldInitRecyclerView){
            initRecyclerView(items)
        }else{
            updateItems(items)
        }
    }

    // Hints the swipe gesture on the first item during the first few loads
    fun swipeFirstItem(viewHolder: RecyclerView.ViewHolder){
        // The counter in prefs allows the hint on at most five calls; with the counter at 3 and
        // three places loading, hints run at 3 and 4, then stop. If prefs is null the counter
        // reads 0 and is never stored, so the hint keeps running.
        if((prefs?.excludedLoaded ?: 0L) < 5){
            // Slides the row a sixth of its width over 800 ms, then starts a swipe on it through
            // itemTouchHelper.
            viewHolder.itemView.animate()
                .translationX(viewHolder.itemView.width.toFloat() / 6)
                .setDuration(800)
                .withEndAction {
                    itemTouchHelper.startSwipe(viewHolder)
                }
                .start()
            prefs?.excludedLoaded = (prefs?.excludedLoaded ?: 0L) + 1
        }
    }



}
