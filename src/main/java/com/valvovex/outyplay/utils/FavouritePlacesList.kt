/*
 * Shows the signed-in user's favourite places, loaded from Firestore by the ids in the shared
 * favouritePlaces list, and removes one when its row is swiped left. onViewCreated binds the
 * layout, sets up the swipe helper and back handling, then checkPlaces fetches each place
 * asynchronously and appends it to two parallel lists, favouritePlacesIn and items, refreshing the
 * adapter on each arrival. Removal deletes the user's favourite document, drops the id from all
 * three lists and decrements the place's isFavourite counter. updateRecyclerView builds the
 * adapter once and later updates its section, and after layout may play a swipe hint on the first
 * row.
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
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.FavouritePlacesListFragmentBinding
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.FavouritePlaceRecycler
import com.valvovex.outyplay.utils.DBRefs.placesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class FavouritePlacesList : Fragment() {

    private lateinit var favouritePlacesList: FavouritePlacesListFragmentBinding
    /**
     * Public and lateinit: it is read as the layout manager's context in onViewCreated and
     * initRecycler, so it must be assigned from outside before the view is created, or reading it
     * throws.
     */
    lateinit var fragmentActivity: FragmentActivity
    private var favouritePlacesContext: Context? = null
    /**
     * Loaded places in arrival order; onSwiped indexes it by adapter position, so it must stay in
     * the same order as items.
     */
    private val favouritePlacesIn: MutableList<Place> = mutableListOf()
    private lateinit var currentView: View
    /**
     * Stays true until the first updateRecyclerView call builds the adapter; after that, calls go
     * to updateItems.
     */
    private var shouldInitRecyclerView = true
    /**
     * Row items backing favouritePlacesSection, appended in the same callback as favouritePlacesIn
     * so both lists stay aligned.
     */
    private val items = mutableListOf<Item<GroupieViewHolder>>()
    /**
     * Created only in initRecycler; updateItems depends on it already existing.
     */
    private lateinit var favouritePlacesSection: Section
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var favouritePlacesActivity: FragmentActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.favourite_places_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        favouritePlacesList = FavouritePlacesListFragmentBinding.bind(view)

        favouritePlacesContext = context
        favouritePlacesActivity = requireActivity()

        favouritePlacesList.btnBack.setOnClickListener { handleClose() }

        favouritePlacesList.recyclerViewFavourite.layoutManager = LinearLayoutManager(fragmentActivity)
        // With no item animator, each section update shows its changes without change animations.
        favouritePlacesList.recyclerViewFavourite.itemAnimator = null

        // Drag flags are 0 and swipe flags are LEFT only, so rows cannot be reordered.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (direction == ItemTouchHelper.LEFT) {
                    // bindingAdapterPosition is -1 when the holder is no longer bound to the
                    // adapter, and such a swipe is ignored.
                    when (val adapterPosition = viewHolder.bindingAdapterPosition) {
                        -1 -> {}
                        else -> {
                            val selected = favouritePlacesIn[adapterPosition]
                            val place = selected.placeId
                            favouriteRemoved(place)
                        }
                    }
                }
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                     dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                // dX is negative for a left swipe, and every offset below is a fraction of it.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView
                    val background = ColorDrawable(ContextCompat.getColor(favouritePlacesContext!!, R.color.accent))

                    // Background and label follow the item at a third of the swipe distance
                    background.setBounds(itemView.right, itemView.top, itemView.right + (dX / 3).toInt(), itemView.bottom)
                    background.draw(c)

                    val endText = getString(R.string.remove)
                    val textPaint = Paint()
                    textPaint.color = ContextCompat.getColor(favouritePlacesContext!!, R.color.text)
                    textPaint.textSize = itemView.context.resources.getDimension(R.dimen.normal)
                    textPaint.textAlign = Paint.Align.CENTER
                    textPaint.isAntiAlias = true
                    textPaint.typeface = ResourcesCompat.getFont(itemView.context, R.font.pangram_medium)
                    val textHeight = textPaint.descent() + textPaint.ascent()
                    // The label is centred in the revealed strip: for dX = -300 the strip spans
                    // right-100 to right, so x = right-50. descent+ascent is negative, so
                    // subtracting half of it lowers the baseline and centres the text on the row's
                    // midline.
                    c.drawText(endText, itemView.right.toFloat() + (dX / 6), itemView.top.toFloat() + itemView.height / 2 - textHeight / 2 , textPaint)

                    // Passing dX / 3 moves the row only a third of the finger distance, so it
                    // matches the drawn strip.
                    super.onChildDraw(c, recyclerView, viewHolder, dX / 3, dY, actionState, isCurrentlyActive)
                }
            }
        })

        itemTouchHelper.attachToRecyclerView(favouritePlacesList.recyclerViewFavourite)

        checkPlaces()

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Sends one query per stored id, matching on the placeId field rather than the document id.
     * Results arrive in completion order, so rows may not follow the order of favouritePlaces.
     */
    private fun checkPlaces() {
        if (favouritePlaces.isNotEmpty()) {
            favouritePlacesIn.clear()

            for (place in favouritePlaces) {
                placesRef.whereEqualTo("placeId", place)
                    .get()
                    .addOnSuccessListener { snapshot ->
                        if (snapshot == null) showEmpty()
                        else {
                            val snapshotDocs = snapshot.documents
                            // When an id has no matching document, the empty label appears only if
                            // no row has arrived yet.
                            if (snapshotDocs.isNotEmpty()) {
                                // Only the first match is used, then it is read again by its
                                // document id.
                                val documentRef = snapshotDocs.first()
                                placesRef.document(documentRef.id)
                                    .get()
                                    .addOnSuccessListener { document ->
                                        val documentPlace =  document.data
                                        // Missing or wrongly typed fields fall back to "",
                                        // GeoPoint(0.0, 0.0) or 0L rather than failing.
                                        val placeId = documentPlace?.get("placeId") as? String ?: ""
                                        val placeName = documentPlace?.get("placeName") as? String ?: ""
                                        val address = documentPlace?.get("address") as? String ?: ""
                                        val location = documentPlace?.get("location") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                                        val sport = documentPlace?.get("sport") as? String ?: ""
                                        val link = documentPlace?.get("link") as? String ?: ""
                                        val geoHash = documentPlace?.get("geoHash") as? String ?: ""
                                        val addedOn = documentPlace?.get("addedOn") as? Long ?: 0L
                                        val placeNameNormalized = documentPlace?.get("placeNameNormalized") as? String ?: ""

                                        val favPlace = Place(
                                            placeId,
                                            placeName,
                                            address,
                                            location,
                                            sport,
                                            link,
                                            geoHash,
                                            addedOn,
                                            0,
                                            placeNameNormalized,
                                            0,
                                            0.0,
                                            0
                                        )

                                        favouritePlacesIn.add(favPlace)

                                        val placeRecycler = FavouritePlaceRecycler(favPlace, favouritePlacesContext!!)
                                        items.add(placeRecycler)

                                        favouritePlacesList.emptyLabel.visibility = View.INVISIBLE
                                        favouritePlacesList.recyclerViewFavourite.visibility = View.VISIBLE

                                        // Runs once per arriving place, so the first arrival
                                        // builds the adapter and each later one updates the
                                        // section.
                                        updateRecyclerView(items)
                                    }
                            } else if (items.isEmpty()) showEmpty()
                        }
                    }
            }
        } else showEmpty()
    }

    private fun showEmpty() {
        favouritePlacesList.recyclerViewFavourite.visibility = View.INVISIBLE
        favouritePlacesList.emptyLabel.visibility = View.VISIBLE
    }

    /**
     * Does nothing when placeId is not among the loaded places. Local state changes at once,
     * without waiting for the Firestore writes.
     */
    private fun favouriteRemoved(placeId: String) {
        val index = favouritePlacesIn.indexOfFirst { it.placeId == placeId }

        if (index != -1) {
            usersRef.document(currentUser.uid)
                .collection("favourite_places")
                .document(placeId)
                .delete()

            // Removes every occurrence of the id from the shared list, not just the first.
            favouritePlaces.removeAll { it == favouritePlacesIn[index].placeId }
            favouritePlacesIn.removeAt(index)

            // Finds the row by place id, not by the index used above.
            val itemIndex = items.indexOfFirst { (it as? FavouritePlaceRecycler)?.place?.placeId == placeId }

            if (itemIndex != -1) {
                items.removeAt(itemIndex)
                updateRecyclerView(items)

                // Whether the empty label shows depends on the shared list, not on items.
                if (favouritePlaces.isEmpty()) showEmpty()
            }

            // Only documents with show == true are touched. Each one is read first and decremented
            // only if its isFavourite count is above zero, so a count already at 0 is left
            // unchanged.
            placesRef.whereEqualTo("placeId", placeId)
                .whereEqualTo("show", true)
                .get()
                .addOnSuccessListener { snapshot ->
                    if (snapshot != null && !snapshot.isEmpty) {
                        val snapshotDocs = snapshot.documents

                        snapshotDocs.forEach { document ->
                            placesRef.document(document.id)
                                .get()
                                .addOnSuccessListener { place ->
                                    val data = place?.data

                                    data?.let {
                                        val isFavourite = data["isFavourite"] as? Long ?: 0L

                                        if (isFavourite > 0L) {
                                            placesRef.document(document.id)
                                                .update(mapOf("isFavourite" to FieldValue.increment(-1L)))
                                        }
                                    }
                                }
                        }
                    }
                }

            // The confirmation appears whether or not the delete and update later succeed.
            Alerts.snackBarSuccess(StringUtils.getString(R.string.removed_from_favourites), currentView, favouritePlacesContext!!)

            analytics("place_removed_from_favourites_android")
        }
    }

    /**
     * Pops this fragment and shows the activity's bottom navigation again.
     */
    private fun handleClose() {
        val btnBack = favouritePlacesList.btnBack

        btnBack.bounceButton()
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    /**
     * The local helpers close over fields; initRecycler must run first because updateItems uses
     * the section it creates.
     */
    internal fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        fun initRecycler(items: List<Item<GroupieViewHolder>>) {
            favouritePlacesList.recyclerViewFavourite.apply {
                layoutManager = LinearLayoutManager(fragmentActivity)
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    // Wrapping rows in a Section lets later updates pass a whole new list to
                    // Section.update, which works out the row changes.
                    favouritePlacesSection = Section(items)
                    add(favouritePlacesSection)
                }
            }

            shouldInitRecyclerView = false

            favouritePlacesList.recyclerViewFavourite.apply {
                // A one-shot listener: it removes itself after the first global layout, once
                // position 0 has a holder to hint on.
                viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewHolderForAdapterPosition(0)?.let {
                            swipeFirstItem(it)
                        }

                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            // items here is the same mutable list the fields hold, so the section receives the
            // current full list.
            favouritePlacesSection.update(items)

            favouritePlacesList.recyclerViewFavourite.apply {
                viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewHolderForAdapterPosition(0)?.let {
                            swipeFirstItem(it)
                        }

                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        when {
            // Chooses on shouldInitRecyclerView, which initRecycler sets to false.
            shouldInitRecyclerView -> initRecycler(items)
            else -> updateItems(items)
        }
    }

    // Hints the swipe-to-remove gesture on the first item during the first few loads
    internal fun swipeFirstItem(viewHolder: RecyclerView.ViewHolder) {
        // When prefs is null the count reads as 0, so the hint plays on every load and is never
        // counted.
        val loadedFavourites = prefs?.favouritesLoaded ?: 0L

        // Plays while the stored count is 0 through 4. Each qualifying call adds one, and
        // updateRecyclerView runs once per loaded place, so a single visit with several favourites
        // can use up several of the five.
        if (loadedFavourites < 5L) {
            // The row slides left by a sixth of its width over 800 ms. After that, startSwipe
            // hands it to the ItemTouchHelper.
            viewHolder.itemView.animate().translationX(-viewHolder.itemView.width.toFloat() / 6).setDuration(800)
                .withEndAction {
                    itemTouchHelper.startSwipe(viewHolder)
                }.start()

            prefs?.let {
                // Reads prefs again rather than using it, but inside let both refer to the same
                // non-null prefs value.
                it.favouritesLoaded = (prefs?.favouritesLoaded ?: 0L) + 1L
            }
        }
    }
}
