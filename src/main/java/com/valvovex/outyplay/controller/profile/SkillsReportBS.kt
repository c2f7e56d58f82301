/*
 * Shows a bottom sheet that summarises the current user's self-rated skills for one sport. Callers
 * set sport and sportTitle before the view is created, because onViewCreated reads them only once.
 * It takes the sport's overall rating and eight-entry skill list from currentUserSkills and maps
 * the rating to one of five recommendation strings. It then fills six report labels whose wording
 * depends on the sport. Tapping the sheet's root dismisses it.
 */
package com.valvovex.outyplay.controller.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.SkillsreportBsBinding
import com.valvovex.outyplay.model.currentUserSkills

class SkillsReportBS: BottomSheetDialogFragment() {

    private lateinit var skillsreport: SkillsreportBsBinding
    /**
     * Key matched in onViewCreated; a value not listed there keeps the beach volley skill list and
     * an overall rating of 1.0.
     */
    var sport = "beachvolley"
    /**
     * Compared against exact literals such as "Football", "Racket" and "Beach volley" to choose
     * the report wording, separately from sport.
     */
    var sportTitle = "Beach volley"
    var sportSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The binding is made from this view later, in onViewCreated, so the report labels are
        // only filled after this returns.
        val view = inflater.inflate(R.layout.skillsreport_bs, container, false)

        // Swallow touches on the report content
        view.findViewById<View>(R.id.skillsreport_view).setOnTouchListener { _, _ -> true }

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        skillsreport = SkillsreportBsBinding.bind(view)

        //default beach volley
        var mainRating = 1.0
        // Defaults used when sport matches no branch below.
        var skillsRating = currentUserSkills.beachvolleySkills

        when(sport) {
            "beachvolley" -> {
                mainRating = currentUserSkills.beachvolley
                skillsRating = currentUserSkills.beachvolleySkills
            }
            "volleyball" -> {
                mainRating = currentUserSkills.volleyball
                skillsRating = currentUserSkills.volleyballSkills
            }
            "tennis" -> {
                mainRating = currentUserSkills.tennis
                skillsRating = currentUserSkills.tennisSkills
            }
            "padel" -> {
                mainRating = currentUserSkills.padel
                skillsRating = currentUserSkills.padelSkills
            }
            "tabletennis" -> {
                mainRating = currentUserSkills.tabletennis
                skillsRating = currentUserSkills.tabletennisSkills
            }
            "football" -> {
                mainRating = currentUserSkills.football
                skillsRating = currentUserSkills.footballSkills
            }
            "beachsoccer" -> {
                mainRating = currentUserSkills.beachsoccer
                skillsRating = currentUserSkills.beachsoccerSkills
            }
            "basketball" -> {
                mainRating = currentUserSkills.basketball
                skillsRating = currentUserSkills.basketballSkills
            }
        }

        // Half-open bands of width 1.0: for example, 3.5 falls in [3.0, 4.0) and gets the third
        // recommendation, while anything under 2.0, including the 1.0 default, gets the first.
        if (mainRating < 2.0) {
            skillsreport.recommendationLabel.text = getString(R.string.generic_recommendation1)
        }
        else if (mainRating >= 2.0 && mainRating < 3.0 ) {
            skillsreport.recommendationLabel.text = getString(R.string.generic_recommendation2)
        }
        else if (mainRating >= 3.0 && mainRating < 4.0 ) {
            skillsreport.recommendationLabel.text = getString(R.string.generic_recommendation3)
        }
        else if (mainRating >= 4.0 && mainRating < 5.0 ) {
            skillsreport.recommendationLabel.text = getString(R.string.generic_recommendation4)
        }
        else if (mainRating >= 5.0 ) {
            skillsreport.recommendationLabel.text = getString(R.string.generic_recommendation5)
        }

        // Each entry is read as "label:value", and only the part after the first colon is used;
        // the list needs at least eight entries, and entries 0, 1 and 7 must hold integers or
        // toInt throws.
        val experience = skillsRating[0].split(":")[1].toInt()
        val skill1 = skillsRating[1].split(":")[1].toInt()
        val skill2 = skillsRating[2].split(":")[1]
        val skill3 = skillsRating[3].split(":")[1]
        val skill4 = skillsRating[4].split(":")[1]
        val skill5 = skillsRating[5].split(":")[1]
        val skill6 = skillsRating[6].split(":")[1]
        val motivation = skillsRating[7].split(":")[1].toInt()

        // The integer average truncates: experience 3, skill 4 and motivation 4 give 11/3 = 3.
        skillsreport.report1.text = getString(R.string.report_experience, ((experience + skill1 + motivation)/3).toString())

        // Football and basketball get dribbling; every other sport gets serving.
        if (sportTitle != "Football" && sport != "basketball") {
            skillsreport.report2.text = getString(R.string.report_serving, skill2)
        } else {
            skillsreport.report2.text = getString(R.string.report_dribbling, skill2)
        }

        // Only an exact sportTitle of "Racket" selects forehand; all other titles show passing.
        if (sportTitle == "Racket") {
            skillsreport.report3.text = getString(R.string.report_forehand, skill3)
        } else {
            skillsreport.report3.text = getString(R.string.report_passing, skill3)
        }

        if (sportTitle != "Football" && sport != "basketball") {
            if (sportTitle == "Racket") {
                skillsreport.report4.text = getString(R.string.report_backhand, skill4)
            } else {
                skillsreport.report4.text = getString(R.string.report_setting, skill4)
            }
        } else {
            skillsreport.report4.text = getString(R.string.report_shooting, skill4)
        }

        // For sports other than football and basketball, the beach volley title is checked before
        // the table tennis key, so it wins.
        if (sportTitle != "Football" && sport != "basketball") {
            if (sportTitle == "Beach volley") {
                skillsreport.report5.text = getString(R.string.report_attacking, skill5)
            } else if (sport == "tabletennis") {
                skillsreport.report5.text = getString(R.string.report_blocking, skill5)
            } else {
                skillsreport.report5.text = getString(R.string.report_volley, skill5)
            }
        } else {
            skillsreport.report5.text = getString(R.string.report_defense, skill5)
        }

        // The first match wins, so a sportTitle of "Football" decides the label even if sport is
        // basketball.
        if (sportTitle == "Football") {
            skillsreport.report6.text = getString(R.string.report_heading, skill6)
        } else if (sport == "basketball") {
            skillsreport.report6.text = getString(R.string.report_rebounding, skill6)
        } else if (sport == "tabletennis") {
            skillsreport.report6.text = getString(R.string.report_smashing, skill6)
        } else {
            skillsreport.report6.text = getString(R.string.report_defense, skill6)
        }

        // Taps on the content area are consumed by its touch listener, so only taps elsewhere on
        // the root reach this and close the sheet.
        view.setOnClickListener {
            dismiss()
        }

    }

}
