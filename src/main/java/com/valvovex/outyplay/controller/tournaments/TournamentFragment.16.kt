package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

/**
 * Nine independent lists share one binding. Each is built on its first update and refreshed in
 * place afterwards.
 */
class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    /**
     * Read only when a list is first built, to create its layout manager. Changing it later has no
     * effect on lists already built.
     */
    var tournamentContext: Context? = null
    /**
     * Must be assigned before any update function runs, since the first call of each one reads a
     * RecyclerView from it.
     */
    lateinit var tournament: TournamentFragmentBinding

    /**
     * Each section is assigned only inside its list's first update call, so it must never be read
     * before that call; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var resultsSection: Section
    private lateinit var groups1Section: Section
    private lateinit var groups2Section: Section
    private lateinit var groups3Section: Section
    private lateinit var groups4Section: Section
    private lateinit var groups5Section: Section
    private lateinit var groups6Section: Section
    private lateinit var groups7Section: Section
    private lateinit var groups8Section: Section

    /**
     * True means the next call to the matching update function builds a new layout manager,
     * adapter and section. Setting one back to true replaces that list's adapter and section on
     * its next update.
     */
    var shouldInitRecyclerViewResults = true
    var shouldInitRecyclerViewGroups1 = true
    var shouldInitRecyclerViewGroups2 = true
    var shouldInitRecyclerViewGroups3 = true
    var shouldInitRecyclerViewGroups4 = true
    var shouldInitRecyclerViewGroups5 = true
    var shouldInitRecyclerViewGroups6 = true
    var shouldInitRecyclerViewGroups7 = true
    var shouldInitRecyclerViewGroups8 = true

    // Creates the recycler view list the first time it is called and afterwards just updates its items
    fun updateRecyclerViewResults(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewResults.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    // Keeping this section is what lets later calls swap items without creating a
                    // new adapter. It is the only item group in this adapter.
                    add(Section(items).also { resultsSection = it })
                }
            }
            // The flag is cleared only after the adapter is attached. If the binding access above
            // throws, the next call tries to build the list again instead of updating a section
            // that was never set.
            shouldInitRecyclerViewResults = false
        }
        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            // The Groupie Section diffs the new list against its current items, so only changed
            // rows are rebound. An empty list clears the section but keeps the adapter.
            resultsSection.update(items)
        }

        // An empty first list still builds the adapter and clears the flag, so later calls only
        // update.
        when (shouldInitRecyclerViewResults) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    /**
     * Same build-once-then-update pattern as the results list, bound to recyclerViewGroups1 with
     * its own flag and section. Groups 2 to 8 repeat it for their own views. Each list's flag and
     * section must stay paired, or an update could reach a section that was never assigned.
     */
    fun updateRecyclerViewGroups1(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups1.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups1Section = it })
                }
            }
            shouldInitRecyclerViewGroups1 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups1Section.update(items)
        }

        when (shouldInitRecyclerViewGroups1) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups2(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups2.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups2Section = it })
                }
            }
            shouldInitRecyclerViewGroups2 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups2Section.update(items)
        }

        when (shouldInitRecyclerViewGroups2) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups3(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups3.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups3Section = it })
                }
            }
            shouldInitRecyclerViewGroups3 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups3Section.update(items)
        }

        when (shouldInitRecyclerViewGroups3) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups4(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups4.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups4Section = it })
                }
            }
            shouldInitRecyclerViewGroups4 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups4Section.update(items)
        }

        when (shouldInitRecyclerViewGroups4) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups5(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups5.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups5Section = it })
                }
            }
            shouldInitRecyclerViewGroups5 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups5Section.update(items)
        }

        when (shouldInitRecyclerViewGroups5) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups6(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups6.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups6Section = it })
                }
            }
            shouldInitRecyclerViewGroups6 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups6Section.update(items)
        }

        when (shouldInitRecyclerViewGroups6) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups7(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups7.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups7Section = it })
                }
            }
            shouldInitRecyclerViewGroups7 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups7Section.update(items)
        }

        when (shouldInitRecyclerViewGroups7) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups8(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups8.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups8Section = it })
                }
            }
            shouldInitRecyclerViewGroups8 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups8Section.update(items)
        }

        when (shouldInitRecyclerViewGroups8) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
}
