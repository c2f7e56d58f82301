/*
 * Shows a ranking of people in a list, sorted by points, with a title that depends on whether the
 * ranking is global or by country. Callers must set people and fragmentActivity before the view is
 * created, because onViewCreated sorts the list and builds one row per person from them. Each row
 * is marked blocked when the person's uid appears in either package-level block list. When a row
 * reports a follow through RankingCallback, that row is rebuilt in place. Closing through the back
 * button or system back pops this fragment and shows the bottom navigation again.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.RankingListFragmentBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.recyclerview.item.RankingCallback
import com.valvovex.outyplay.recyclerview.item.RankingRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import java.util.Locale

class RankingList : Fragment(), RankingCallback {

    /**
     * Read in onViewCreated without a check, so it must be assigned before the fragment's view is
     * created.
     */
    lateinit var people: MutableList<Person>
    private var peopleListContext: Context? = null
    private var peopleListActivity: FragmentActivity? = null
    lateinit var fragmentActivity: FragmentActivity
    var isGlobal = true
    private var shouldInitRecyclerView = true
    private lateinit var peopleSection: Section
    private var currentView: View? = null
    private lateinit var peopleList: RankingListFragmentBinding
    /**
     * Kept parallel to people (same order and size), so a position found in people also indexes
     * the matching row here.
     */
    private val items = mutableListOf<com.xwray.groupie.Item<com.xwray.groupie.GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ranking_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        peopleList = com.valvovex.outyplay.databinding.RankingListFragmentBinding.bind(view)
        peopleListContext = context
        peopleListActivity = requireActivity()

        // Sorts in place by highest points first, then by case-insensitive username; e.g. zed 70,
        // bob 50, Alice 50 becomes zed, Alice, bob.
        people.sortWith(compareByDescending<Person> { it.points }
            .thenBy { it.username.lowercase(Locale.ROOT)  })

        if(isGlobal) {
            peopleList.titleLabel.text = getString(R.string.global_ranking)
        } else {
            peopleList.titleLabel.text = getString(R.string.country_ranking)
        }

        peopleList.recyclerViewPeople.layoutManager = LinearLayoutManager(fragmentActivity)
        peopleList.recyclerViewPeople.itemAnimator = null

        // Cleared first so a recreated view does not append a second copy of every row.
        items.clear()
        for (i in people.indices) {
            // A person counts as blocked if blocked in either direction.
            val isBlocked = blockedUsers.any { it == people[i].uid } || blockedByUsers.any { it == people[i].uid }

            items.add(
                RankingRecycler(
                    person = people[i],
                    isBlocked = isBlocked,
                    fragmentActivity = fragmentActivity,
                    callback = this,
                    fragmentStart = this,
                    peopleListContext!!
                )
            )
        }
        updateRecyclerView(items)

        peopleList.btnBack.setOnClickListener {
            handleClose()
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // does not outlive it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun personFollowed(
        userId: String
    ) {
        // indexOfFirst returns -1 for an unknown uid, so a follow event for someone not in this
        // list is ignored.
        val position = people.indexOfFirst {  it.uid == userId  }
        if (position != -1) {
            people[position].isFollowed = true

            val isBlocked = blockedUsers.any { it == people[position].uid } || blockedByUsers.any { it == people[position].uid }

            // Replaces the row object so it is rebuilt from the now-followed person, keeping the
            // same position and blocked state.
            items[position] = RankingRecycler(
                people[position],
                isBlocked,
                fragmentActivity,
                this,
                this,
                peopleListContext!!
            )

            peopleList.recyclerViewPeople.adapter?.notifyItemChanged(position)
            updateRecyclerView(items)
            updateFollows()
        }
    }

    private fun handleClose() {
        peopleList.btnBack.bounceButton()
        parentFragmentManager.popBackStack()
        // Makes the activity's bottom navigation visible again on leaving this screen.
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.VISIBLE
    }

    private fun updateRecyclerView(messageItems: List<com.xwray.groupie.Item<com.xwray.groupie.GroupieViewHolder>>) {
        // First call builds the adapter; later calls only refresh the section's items
        fun init() {
            peopleList.recyclerViewPeople.apply {
                layoutManager = LinearLayoutManager(fragmentActivity)
                adapter = GroupAdapter<com.xwray.groupie.GroupieViewHolder>().apply {
                    peopleSection = Section(messageItems)
                    add(peopleSection)
                }
            }
            shouldInitRecyclerView = false
        }

        fun updateItems() = peopleSection.update(messageItems)

        // Builds the adapter when none exists yet, such as on the first call or after the view was
        // rebuilt; otherwise it hands the list to the existing Section, whose update refreshes
        // only the rows that changed.
        if(shouldInitRecyclerView || peopleList.recyclerViewPeople.adapter == null)
            init()
        else
            updateItems()

    }
}
