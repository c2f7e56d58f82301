package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.analytics
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback,
    MatchCallback {
    var gameId = ""
    lateinit var game: Game
    lateinit var participantsWithTeam: List<ParticipantWithTeam>
    lateinit var teamNames: List<TeamName>
    /**
     * The default team size is used until it is replaced.
     */
    private var playersPerTeam = 2
    internal var participantsWithUsername = mutableListOf<ParticipantWithUsername>()

    /**
     * The default is four groups. There are eight group sections and recyclers, so no more than
     * eight groups can be shown.
     */
    internal var numberOfGroups = 4


    private var allParticipants: List<GameParticipant>? = null

    internal var results = mutableListOf<Result>()
    internal var resultsGroups = mutableListOf<ResultGroup>()
    internal var resultsGroupsPoints = mutableListOf<ResultGroup>()
    internal var resultsKnockoutPoints = mutableListOf<ResultKnockoutPoint>()
    /**
     * Four descending values, from 15 down to 8, matching the default of four groups.
     */
    internal val pointsDistribution = mutableListOf(15, 12, 10, 8)


    private var teamsSection: Section? = null
    private var shouldInitRecyclerViewTeams = true
    private var managerTeams: LinearLayoutManager? = null
    private var teamsRecycler = mutableListOf<Item<GroupieViewHolder>>()

    private var matchesSection: Section? = null
    private var shouldInitRecyclerViewMatches = true
    private var managerMatches: LinearLayoutManager? = null
    private var matchesRecycler = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * There is one fixed section per group, from 1 to 8, each with its own recycler list, manager
     * and init flag.
     */
    private var groups1Section: Section? = null
    private var groups2Section: Section? = null
    private var groups3Section: Section? = null
    private var groups4Section: Section? = null
    private var groups5Section: Section? = null
    private var groups6Section: Section? = null
    private var groups7Section: Section? = null
    private var groups8Section: Section? = null

    private var matchesItems = mutableListOf<MatchTournament>()

    private var resultsSection: Section? = null
    internal var shouldInitRecyclerViewResults = true
    internal var managerResults: LinearLayoutManager? = null
    internal val resultsRecycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups1 = true
    internal var managerGroups1: LinearLayoutManager? = null
    internal val groups1Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups2 = true
    internal var managerGroups2: LinearLayoutManager? = null
    internal val groups2Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups3 = true
    internal var managerGroups3: LinearLayoutManager? = null
    internal val groups3Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups4 = true
    internal var managerGroups4: LinearLayoutManager? = null
    internal val groups4Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups5 = true
    internal var managerGroups5: LinearLayoutManager? = null
    internal val groups5Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups6 = true
    internal var managerGroups6: LinearLayoutManager? = null
    internal val groups6Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups7 = true
    internal var managerGroups7: LinearLayoutManager? = null
    internal val groups7Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups8 = true
    internal var managerGroups8: LinearLayoutManager? = null
    internal val groups8Recycler = mutableListOf<Item<GroupieViewHolder>>()

    private var imagePickerPoster = true
    private var cropImage: ActivityResultLauncher<CropImageContractOptions>? = null
    private var selectPictureLauncher: ActivityResultLauncher<String>? = null
    private var imageToUpload: Uri? = null
    private var selectedSponsor = 0

    internal lateinit var tournament: TournamentFragmentBinding
    internal var tournamentContext: Context? = null

    internal var sportWithSets = false

    internal var fragmentActivity: FragmentActivity? = null

    private var currentView: View? = null
    private var waitTeamsLabel: String = ""
    private var createMatchesLabelPlayer: String = ""

    //----------------------------------------onCreate-------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Labels are read once while the fragment is attached, so later code can use them without
        // needing a Context.
        waitTeamsLabel = getString(R.string.wait_teams_label)
        createMatchesLabelPlayer = getString(R.string.create_matches_label_player)

        // Launchers must be registered before the fragment reaches STARTED, so they are created
        // here rather than on a click. A null URI means picking was cancelled, and nothing
        // follows.
        selectPictureLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) {
                    startCrop(uri)
                }
            }

        cropImage =
            registerForActivityResult(CropImageContract()) { result: CropImageView.CropResult ->
                if (result.isSuccessful) {
                    // A successful crop is taken to always carry a content URI. It is kept in
                    // imageToUpload and then passed to the upload.
                    imageToUpload = result.uriContent!!
                    // The same crop launcher serves both the poster and the sponsor images. The
                    // flag and selectedSponsor must be set before the crop starts, because they
                    // decide where the result goes.
                    if (imagePickerPoster) {
                        uploadProfileImagesToFireStorage(imageToUpload!!)
                    } else {
                        // Hide the sponsor slot being replaced while its image uploads
                        when (selectedSponsor) {
                            1 -> {
                                tournament.sponsor1.visibility = View.INVISIBLE
                            }
                            2 -> {
                                tournament.sponsor2.visibility = View.INVISIBLE
                            }
                            3 -> {
                                tournament.sponsor3.visibility = View.INVISIBLE
                            }
                        }
                        // Only slots 1 to 3 are hidden. Any other selectedSponsor value hides
                        // nothing but is still passed to the upload.
                        uploadProfileImagesToFireStorage(imageToUpload!!, selectedSponsor)
                    }

                } else {
                    // A failed or cancelled crop only logs an event, and imageToUpload keeps its
                    // earlier value.
                    analytics("err_crop_tournament_images_android")
                }
            }

    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.tournament_fragment, container, false)

        return rootView
    }
}
