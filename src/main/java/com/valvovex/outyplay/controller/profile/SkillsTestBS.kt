/*
 * Runs a five-choice, eight-question skill self-assessment for one sport inside a bottom sheet and
 * saves the outcome. onViewCreated wires every button and fills the question texts from sport and
 * sportReference, which the caller must set beforehand. startTest then swaps the title page for
 * page 1. Each answer tap marks one column across all pages, enables the current page's Next
 * button and records the value through setQuestion, all keyed by currentQuestion. handleNext
 * clears the selection and moves on. After page 8 it averages the answers, updates
 * currentUserSkills and the user's Firestore document, tells profileFragment, and shows a
 * recommendation.
 */
package com.valvovex.outyplay.controller.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.SkillstestBsBinding
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.bounceButton
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale

/**
 * Bottom sheet holding the whole test run. currentQuestion and question1 to question8 are only
 * ever moved forward or overwritten in this class, never set back to their starting values, so one
 * instance covers one pass through the pages.
 */
class SkillsTestBS: BottomSheetDialogFragment() {
    /**
     * Key used for the localized sport name, the currentUserSkills entry chosen in handleNext, the
     * Firestore field names and the table tennis branch. The caller must assign it before
     * onViewCreated runs, because the labels are filled there only once.
     */
    var sport = "beachvolley"
    /**
     * Selects the group of question and answer texts for questions 3 to 7. A value other than
     * beach_volley, racket, football or basketball leaves those labels as the layout defines them.
     * One reference can serve several sports, as racket does, with sport then telling table tennis
     * apart.
     */
    var sportReference = "beach_volley"
    /**
     * Stored in onViewCreated so enableNextButton can resolve color resources from it on every
     * answer tap.
     */
    private lateinit var skillsActivity: FragmentActivity
    private lateinit var skillstest: SkillstestBsBinding
    /**
     * Must be assigned by whoever creates the sheet before the last Next press, which calls
     * updateSkills on it. An unassigned value throws UninitializedPropertyAccessException at that
     * point.
     */
    lateinit var profileFragment: ProfileFragment

    /**
     * 1-based index of the page now shown. enableNextButton and setQuestion route on it, and
     * handleNext moves it to 2 through 8. It stays 1 while the title page and page 1 are shown.
     */
    private var currentQuestion = 1
    /**
     * Chosen answer per question, 1 to 5, written by setQuestion. Each starts at 1, so a question
     * whose answer was never stored counts as 1 in the final average.
     */
    private var question1 = 1
    private var question2 = 1
    private var question3 = 1
    private var question4 = 1
    private var question5 = 1
    private var question6 = 1
    private var question7 = 1
    private var question8 = 1
    /**
     * Which answer column is selected on the current page. Each handler sets its own flag and
     * clears the other four, so at most one is true, and handleNext clears all five so the next
     * page starts with nothing selected.
     */
    private var answer1IsChecked = false
    private var answer2IsChecked = false
    private var answer3IsChecked = false
    private var answer4IsChecked = false
    private var answer5IsChecked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.skillstest_bs, container, false).apply {
            // Returning true consumes every touch on the content view, so taps inside the content
            // never reach the root view, whose click listener (set at the end of onViewCreated)
            // dismisses the sheet.
            findViewById<View>(R.id.skillstest_view).setOnTouchListener { _, _ -> true }
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is built over the view already inflated in onCreateView instead of inflating
        // a second one. Every other method reads views through it, so none of them may run before
        // this line.
        skillstest = SkillstestBsBinding.bind(view)
        // requireActivity throws when the fragment is detached; during onViewCreated the fragment
        // is attached, so the value is available here.
        skillsActivity = requireActivity()

        //Button Listeners
        skillstest.btnStart.setOnClickListener { startTest() }

        // All eight Next buttons share one handler. handleNext tells them apart by the tag each
        // button carries, not by which listener fired.
        skillstest.btnNext1.setOnClickListener { handleNext(skillstest.btnNext1) }
        skillstest.btnNext2.setOnClickListener { handleNext(skillstest.btnNext2) }
        skillstest.btnNext3.setOnClickListener { handleNext(skillstest.btnNext3) }
        skillstest.btnNext4.setOnClickListener { handleNext(skillstest.btnNext4) }
        skillstest.btnNext5.setOnClickListener { handleNext(skillstest.btnNext5) }
        skillstest.btnNext6.setOnClickListener { handleNext(skillstest.btnNext6) }
        skillstest.btnNext7.setOnClickListener { handleNext(skillstest.btnNext7) }
        skillstest.btnNext8.setOnClickListener { handleNext(skillstest.btnNext8) }

        // Forty answer buttons form eight pages of five. Button n belongs to answer column ((n -
        // 1) mod 5) + 1. For example, answer23Button gives ((23 - 1) mod 5) + 1 = 3, so it calls
        // answer3Clicked, and every button in column 1 calls answer1Clicked.
        skillstest.answer1Button.setOnClickListener { answer1Clicked() }
        skillstest.answer6Button.setOnClickListener { answer1Clicked() }
        skillstest.answer11Button.setOnClickListener { answer1Clicked() }
        skillstest.answer16Button.setOnClickListener { answer1Clicked() }
        skillstest.answer21Button.setOnClickListener { answer1Clicked() }
        skillstest.answer26Button.setOnClickListener { answer1Clicked() }
        skillstest.answer31Button.setOnClickListener { answer1Clicked() }
        skillstest.answer36Button.setOnClickListener { answer1Clicked() }

        skillstest.answer2Button.setOnClickListener { answer2Clicked() }
        skillstest.answer7Button.setOnClickListener { answer2Clicked() }
        skillstest.answer12Button.setOnClickListener { answer2Clicked() }
        skillstest.answer17Button.setOnClickListener { answer2Clicked() }
        skillstest.answer22Button.setOnClickListener { answer2Clicked() }
        skillstest.answer27Button.setOnClickListener { answer2Clicked() }
        skillstest.answer32Button.setOnClickListener { answer2Clicked() }
        skillstest.answer37Button.setOnClickListener { answer2Clicked() }

        skillstest.answer3Button.setOnClickListener { answer3Clicked() }
        skillstest.answer8Button.setOnClickListener { answer3Clicked() }
        skillstest.answer13Button.setOnClickListener { answer3Clicked() }
        skillstest.answer18Button.setOnClickListener { answer3Clicked() }
        skillstest.answer23Button.setOnClickListener { answer3Clicked() }
        skillstest.answer28Button.setOnClickListener { answer3Clicked() }
        skillstest.answer33Button.setOnClickListener { answer3Clicked() }
        skillstest.answer38Button.setOnClickListener { answer3Clicked() }

        skillstest.answer4Button.setOnClickListener { answer4Clicked() }
        skillstest.answer9Button.setOnClickListener { answer4Clicked() }
        skillstest.answer14Button.setOnClickListener { answer4Clicked() }
        skillstest.answer19Button.setOnClickListener { answer4Clicked() }
        skillstest.answer24Button.setOnClickListener { answer4Clicked() }
        skillstest.answer29Button.setOnClickListener { answer4Clicked() }
        skillstest.answer34Button.setOnClickListener { answer4Clicked() }
        skillstest.answer39Button.setOnClickListener { answer4Clicked() }

        skillstest.answer5Button.setOnClickListener { answer5Clicked() }
        skillstest.answer10Button.setOnClickListener { answer5Clicked() }
        skillstest.answer15Button.setOnClickListener { answer5Clicked() }
        skillstest.answer20Button.setOnClickListener { answer5Clicked() }
        skillstest.answer25Button.setOnClickListener { answer5Clicked() }
        skillstest.answer30Button.setOnClickListener { answer5Clicked() }
        skillstest.answer35Button.setOnClickListener { answer5Clicked() }
        skillstest.answer40Button.setOnClickListener { answer5Clicked() }

        // The title and questions 1, 2 and 8 use generic strings with the localized sport name as
        // the format argument, so their wording is the same for every sport. The device language
        // code from Locale is passed to convertSportNameLanguage together with sport.
        skillstest.titleLabel.text = getString(R.string.skills_test_title, convertSportNameLanguage(sport,Locale.getDefault().language,requireActivity()))
        skillstest.question1Label.text = getString(R.string.generic_test1, convertSportNameLanguage(sport,Locale.getDefault().language,requireActivity()))
        skillstest.question2Label.text = getString(R.string.generic_test2, convertSportNameLanguage(sport,Locale.getDefault().language,requireActivity()))
        skillstest.question8Label.text = getString(R.string.generic_test8, convertSportNameLanguage(sport,Locale.getDefault().language,requireActivity()))

        // Only questions 3 to 7 and their answers 11 to 35 are sport specific. Answers 1 to 10 and
        // 36 to 40 are not set in any branch and keep their layout text.
        if(sportReference == "beach_volley") {
            skillstest.question3Label.text = getString(R.string.beach_volley_test3)
            skillstest.answer11Label.text = getString(R.string.beach_volley_answer11)
            skillstest.answer12Label.text = getString(R.string.beach_volley_answer12)
            skillstest.answer13Label.text = getString(R.string.beach_volley_answer13)
            skillstest.answer14Label.text = getString(R.string.beach_volley_answer14)
            skillstest.answer15Label.text = getString(R.string.beach_volley_answer15)
            skillstest.question4Label.text = getString(R.string.beach_volley_test4)
            skillstest.answer16Label.text = getString(R.string.beach_volley_answer16)
            skillstest.answer17Label.text = getString(R.string.beach_volley_answer17)
            skillstest.answer18Label.text = getString(R.string.beach_volley_answer18)
            skillstest.answer19Label.text = getString(R.string.beach_volley_answer19)
            skillstest.answer20Label.text = getString(R.string.beach_volley_answer20)
            skillstest.question5Label.text = getString(R.string.beach_volley_test5)
            skillstest.answer21Label.text = getString(R.string.beach_volley_answer21)
            skillstest.answer22Label.text = getString(R.string.beach_volley_answer22)
            skillstest.answer23Label.text = getString(R.string.beach_volley_answer23)
            skillstest.answer24Label.text = getString(R.string.beach_volley_answer24)
            skillstest.answer25Label.text = getString(R.string.beach_volley_answer25)
            skillstest.question6Label.text = getString(R.string.beach_volley_test6)
            skillstest.answer26Label.text = getString(R.string.beach_volley_answer26)
            skillstest.answer27Label.text = getString(R.string.beach_volley_answer27)
            skillstest.answer28Label.text = getString(R.string.beach_volley_answer28)
            skillstest.answer29Label.text = getString(R.string.beach_volley_answer29)
            skillstest.answer30Label.text = getString(R.string.beach_volley_answer30)
            skillstest.question7Label.text = getString(R.string.beach_volley_test7)
            skillstest.answer31Label.text = getString(R.string.beach_volley_answer31)
            skillstest.answer32Label.text = getString(R.string.beach_volley_answer32)
            skillstest.answer33Label.text = getString(R.string.beach_volley_answer33)
            skillstest.answer34Label.text = getString(R.string.beach_volley_answer34)
            skillstest.answer35Label.text = getString(R.string.beach_volley_answer35)
        }
        else if(sportReference == "racket") {
            skillstest.question3Label.text = getString(R.string.racket_test3)
            skillstest.answer11Label.text = getString(R.string.racket_answer11)
            skillstest.answer12Label.text = getString(R.string.racket_answer12)
            skillstest.answer13Label.text = getString(R.string.racket_answer13)
            skillstest.answer14Label.text = getString(R.string.racket_answer14)
            skillstest.answer15Label.text = getString(R.string.racket_answer15)
            skillstest.question4Label.text = getString(R.string.racket_test4)
            skillstest.answer16Label.text = getString(R.string.racket_answer16)
            skillstest.answer17Label.text = getString(R.string.racket_answer17)
            skillstest.answer18Label.text = getString(R.string.racket_answer18)
            skillstest.answer19Label.text = getString(R.string.racket_answer19)
            skillstest.answer20Label.text = getString(R.string.racket_answer20)
            skillstest.question5Label.text = getString(R.string.racket_test5)
            skillstest.answer21Label.text = getString(R.string.racket_answer21)
            skillstest.answer22Label.text = getString(R.string.racket_answer22)
            skillstest.answer23Label.text = getString(R.string.racket_answer23)
            skillstest.answer24Label.text = getString(R.string.racket_answer24)
            skillstest.answer25Label.text = getString(R.string.racket_answer25)

            // Inside the racket group, sport tabletennis replaces only questions 6 and 7 and
            // answers 26 to 35. Questions 3 to 5 stay the shared racket texts.
            if(sport == "tabletennis") {
                skillstest.question6Label.text = getString(R.string.table_tennis_test6)
                skillstest.answer26Label.text = getString(R.string.table_tennis_answer26)
                skillstest.answer27Label.text = getString(R.string.table_tennis_answer27)
                skillstest.answer28Label.text = getString(R.string.table_tennis_answer28)
                skillstest.answer29Label.text = getString(R.string.table_tennis_answer29)
                skillstest.answer30Label.text = getString(R.string.table_tennis_answer30)
                skillstest.question7Label.text = getString(R.string.table_tennis_test7)
                skillstest.answer31Label.text = getString(R.string.table_tennis_answer31)
                skillstest.answer32Label.text = getString(R.string.table_tennis_answer32)
                skillstest.answer33Label.text = getString(R.string.table_tennis_answer33)
                skillstest.answer34Label.text = getString(R.string.table_tennis_answer34)
                skillstest.answer35Label.text = getString(R.string.table_tennis_answer35)
            }
            else {
                skillstest.question6Label.text = getString(R.string.racket_test6)
                skillstest.answer26Label.text = getString(R.string.racket_answer26)
                skillstest.answer27Label.text = getString(R.string.racket_answer27)
                skillstest.answer28Label.text = getString(R.string.racket_answer28)
                skillstest.answer29Label.text = getString(R.string.racket_answer29)
                skillstest.answer30Label.text = getString(R.string.racket_answer30)
                skillstest.question7Label.text = getString(R.string.racket_test7)
                skillstest.answer31Label.text = getString(R.string.racket_answer31)
                skillstest.answer32Label.text = getString(R.string.racket_answer32)
                skillstest.answer33Label.text = getString(R.string.racket_answer33)
                skillstest.answer34Label.text = getString(R.string.racket_answer34)
                skillstest.answer35Label.text = getString(R.string.racket_answer35)
            }
        }
        else if(sportReference == "football") {
            skillstest.question3Label.text = getString(R.string.football_test3)
            skillstest.answer11Label.text = getString(R.string.football_answer11)
            skillstest.answer12Label.text = getString(R.string.football_answer12)
            skillstest.answer13Label.text = getString(R.string.football_answer13)
            skillstest.answer14Label.text = getString(R.string.football_answer14)
            skillstest.answer15Label.text = getString(R.string.football_answer15)
            skillstest.question4Label.text = getString(R.string.football_test4)
            skillstest.answer16Label.text = getString(R.string.football_answer16)
            skillstest.answer17Label.text = getString(R.string.football_answer17)
            skillstest.answer18Label.text = getString(R.string.football_answer18)
            skillstest.answer19Label.text = getString(R.string.football_answer19)
            skillstest.answer20Label.text = getString(R.string.football_answer20)
            skillstest.question5Label.text = getString(R.string.football_test5)
            skillstest.answer21Label.text = getString(R.string.football_answer21)
            skillstest.answer22Label.text = getString(R.string.football_answer22)
            skillstest.answer23Label.text = getString(R.string.football_answer23)
            skillstest.answer24Label.text = getString(R.string.football_answer24)
            skillstest.answer25Label.text = getString(R.string.football_answer25)
            skillstest.question6Label.text = getString(R.string.football_test6)
            skillstest.answer26Label.text = getString(R.string.football_answer26)
            skillstest.answer27Label.text = getString(R.string.football_answer27)
            skillstest.answer28Label.text = getString(R.string.football_answer28)
            skillstest.answer29Label.text = getString(R.string.football_answer29)
            skillstest.answer30Label.text = getString(R.string.football_answer30)
            skillstest.question7Label.text = getString(R.string.football_test7)
            skillstest.answer31Label.text = getString(R.string.football_answer31)
            skillstest.answer32Label.text = getString(R.string.football_answer32)
            skillstest.answer33Label.text = getString(R.string.football_answer33)
            skillstest.answer34Label.text = getString(R.string.football_answer34)
            skillstest.answer35Label.text = getString(R.string.football_answer35)
        }
        else if(sportReference == "basketball") {
            skillstest.question3Label.text = getString(R.string.basketball_test3)
            skillstest.answer11Label.text = getString(R.string.basketball_answer11)
            skillstest.answer12Label.text = getString(R.string.basketball_answer12)
            skillstest.answer13Label.text = getString(R.string.basketball_answer13)
            skillstest.answer14Label.text = getString(R.string.basketball_answer14)
            skillstest.answer15Label.text = getString(R.string.basketball_answer15)
            skillstest.question4Label.text = getString(R.string.basketball_test4)
            skillstest.answer16Label.text = getString(R.string.basketball_answer16)
            skillstest.answer17Label.text = getString(R.string.basketball_answer17)
            skillstest.answer18Label.text = getString(R.string.basketball_answer18)
            skillstest.answer19Label.text = getString(R.string.basketball_answer19)
            skillstest.answer20Label.text = getString(R.string.basketball_answer20)
            skillstest.question5Label.text = getString(R.string.basketball_test5)
            skillstest.answer21Label.text = getString(R.string.basketball_answer21)
            skillstest.answer22Label.text = getString(R.string.basketball_answer22)
            skillstest.answer23Label.text = getString(R.string.basketball_answer23)
            skillstest.answer24Label.text = getString(R.string.basketball_answer24)
            skillstest.answer25Label.text = getString(R.string.basketball_answer25)
            skillstest.question6Label.text = getString(R.string.basketball_test6)
            skillstest.answer26Label.text = getString(R.string.basketball_answer26)
            skillstest.answer27Label.text = getString(R.string.basketball_answer27)
            skillstest.answer28Label.text = getString(R.string.basketball_answer28)
            skillstest.answer29Label.text = getString(R.string.basketball_answer29)
            skillstest.answer30Label.text = getString(R.string.basketball_answer30)
            skillstest.question7Label.text = getString(R.string.basketball_test7)
            skillstest.answer31Label.text = getString(R.string.basketball_answer31)
            skillstest.answer32Label.text = getString(R.string.basketball_answer32)
            skillstest.answer33Label.text = getString(R.string.basketball_answer33)
            skillstest.answer34Label.text = getString(R.string.basketball_answer34)
            skillstest.answer35Label.text = getString(R.string.basketball_answer35)
        }

        // A tap on the root area outside the content closes the sheet, even in the middle of the
        // test, and no answer is saved.
        view.setOnClickListener {
            dismiss()
        }
    }
    /**
     * Leaves currentQuestion at 1, so the first answer tapped enables btnNext1 and fills
     * question1.
     */
    private fun startTest() {
        skillstest.btnStart.bounceButton()
        skillstest.titleView.visibility = View.GONE
        skillstest.question1View.visibility = View.VISIBLE
    }
    /**
     * Advances one page per call, based on the pressed button's tag from "0" to "7" rather than on
     * currentQuestion. Tag "n" hides page n + 1 and shows page n + 2, and tag "7" shows the result
     * instead. A tag outside that set only clears the selection.
     */
    private fun handleNext(button: Button) {
        button.bounceButton()

        // Clearing the check marks and all five flags before switching pages is needed because
        // each column shares its check state and flag across pages. Without it, the next page
        // would show the previous choice. A tap on that same column would also hit the flag guard
        // in its handler, so enableNextButton and setQuestion would not run for the new page.
        uncheckAllButtons()
        answer1IsChecked = false
        answer2IsChecked = false
        answer3IsChecked = false
        answer4IsChecked = false
        answer5IsChecked = false

        // Each branch hides the finished page, shows the following one, and sets currentQuestion
        // so the next answer tap enables and fills that page.
        if(button.tag == "0") {
            skillstest.question1View.visibility = View.GONE
            skillstest.question2View.visibility = View.VISIBLE
            currentQuestion = 2
        }
        else if(button.tag == "1") {
            skillstest.question2View.visibility = View.GONE
            skillstest.question3View.visibility = View.VISIBLE
            currentQuestion = 3
        }
        else if(button.tag == "2") {
            skillstest.question3View.visibility = View.GONE
            skillstest.question4View.visibility = View.VISIBLE
            currentQuestion = 4
        }
        else if(button.tag == "3") {
            skillstest.question4View.visibility = View.GONE
            skillstest.question5View.visibility = View.VISIBLE
            currentQuestion = 5
        }
        else if(button.tag == "4") {
            skillstest.question5View.visibility = View.GONE
            skillstest.question6View.visibility = View.VISIBLE
            currentQuestion = 6
        }
        else if(button.tag == "5") {
            skillstest.question6View.visibility = View.GONE
            skillstest.question7View.visibility = View.VISIBLE
            currentQuestion = 7
        }
        else if(button.tag == "6") {
            skillstest.question7View.visibility = View.GONE
            skillstest.question8View.visibility = View.VISIBLE
            currentQuestion = 8
        }
        else if(button.tag == "7") {
            skillstest.question8View.visibility = View.GONE
            skillstest.resultView.visibility = View.VISIBLE

            //Calcolo il risultato
            val answers = listOf(question1, question2, question3, question4, question5, question6, question7, question8)
            // Plain mean of the eight stored answers. With answers 3, 4, 2, 5, 3, 3, 4, 4, the sum
            // 28 divided by 8 gives 3.5. Because every answer lies between 1 and 5, the mean also
            // stays between 1 and 5.
            val average = answers.sumOf { it.toDouble() } / answers.size
            // The 0.00 pattern always prints two decimals, with the default locale's decimal
            // separator and DecimalFormat's half-even rounding. A mean of 3.5 is shown as 3.50.
            skillstest.skillLabel.text = getString(R.string.score_report, DecimalFormat("0.00").format(average))

            // Copies the result into the in-memory currentUserSkills for the eight sport keys
            // listed. It stores the mean and the answers as question:answer strings such as 3:2.
            // Any other sport value skips this step but still reaches the database write below.
            when (this.sport) {
                "volleyball" -> {
                    currentUserSkills.volleyball = average
                    currentUserSkills.volleyballSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "tennis" -> {
                    currentUserSkills.tennis = average
                    currentUserSkills.tennisSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "beachsoccer" -> {
                    currentUserSkills.beachsoccer = average
                    currentUserSkills.beachsoccerSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "padel" -> {
                    currentUserSkills.padel = average
                    currentUserSkills.padelSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "beachvolley" -> {
                    currentUserSkills.beachvolley = average
                    currentUserSkills.beachvolleySkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "football" -> {
                    currentUserSkills.football = average
                    currentUserSkills.footballSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "basketball" -> {
                    currentUserSkills.basketball = average
                    currentUserSkills.basketballSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
                "tabletennis" -> {
                    currentUserSkills.tabletennis = average
                    currentUserSkills.tabletennisSkills = listOf("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8")
                }
            }

            // Writes three fields named after sport, for example beachvolleySkill,
            // beachvolleySkills and beachvolleySkills_timestamp, to the current user's document.
            // Firestore update requires the document to exist. arrayUnion adds only strings not
            // already in the array and keeps existing entries, so the stored array can also hold
            // entries from earlier runs, while the local list is replaced. The timestamp is Unix
            // time in whole seconds, from integer division of milliseconds by 1000. No completion
            // listener is attached, so the screen goes on whatever the outcome.
            DBRefs.usersRef.document(currentUser.uid).update(mapOf<String, Any>("${sport}Skill" to average, "${sport}Skills" to FieldValue.arrayUnion("1:$question1","2:$question2","3:$question3","4:$question4","5:$question5","6:$question6","7:$question7","8:$question8"), "${sport}Skills_timestamp" to Date().time / 1000))
            // Runs right after the write is issued, without waiting for it to complete, with
            // currentUserSkills already updated above.
            profileFragment.updateSkills(sport)

            // Sorts the mean into five bands: below 2, from 2 up to 3, from 3 up to 4, from 4 up
            // to 5, and 5 or more, which only all-5 answers reach. A mean of 3.5 selects
            // generic_recommendation3. The bands cover every possible value, so one string is
            // always set.
            if(average<2) {
                skillstest.recommendationLabel.text = getString(R.string.generic_recommendation1)
            }
            else if(average>=2 && average<3) {
                skillstest.recommendationLabel.text = getString(R.string.generic_recommendation2)
            }
            else if(average>=3 && average<4) {
                skillstest.recommendationLabel.text = getString(R.string.generic_recommendation3)
            }
            else if(average>=4 && average<5) {
                skillstest.recommendationLabel.text = getString(R.string.generic_recommendation4)
            }
            else if(average>=5) {
                skillstest.recommendationLabel.text = getString(R.string.generic_recommendation5)
            }
        }
    }

    /**
     * Clears all forty answer buttons, not only the visible page, because the answer handlers
     * check a column on every page at once.
     */
    private fun uncheckAllButtons() {
        skillstest.answer1Button.isChecked = false
        skillstest.answer2Button.isChecked = false
        skillstest.answer3Button.isChecked = false
        skillstest.answer4Button.isChecked = false
        skillstest.answer5Button.isChecked = false

        skillstest.answer6Button.isChecked = false
        skillstest.answer7Button.isChecked = false
        skillstest.answer8Button.isChecked = false
        skillstest.answer9Button.isChecked = false
        skillstest.answer10Button.isChecked = false

        skillstest.answer11Button.isChecked = false
        skillstest.answer12Button.isChecked = false
        skillstest.answer13Button.isChecked = false
        skillstest.answer14Button.isChecked = false
        skillstest.answer15Button.isChecked = false

        skillstest.answer16Button.isChecked = false
        skillstest.answer17Button.isChecked = false
        skillstest.answer18Button.isChecked = false
        skillstest.answer19Button.isChecked = false
        skillstest.answer20Button.isChecked = false

        skillstest.answer21Button.isChecked = false
        skillstest.answer22Button.isChecked = false
        skillstest.answer23Button.isChecked = false
        skillstest.answer24Button.isChecked = false
        skillstest.answer25Button.isChecked = false

        skillstest.answer26Button.isChecked = false
        skillstest.answer27Button.isChecked = false
        skillstest.answer28Button.isChecked = false
        skillstest.answer29Button.isChecked = false
        skillstest.answer30Button.isChecked = false

        skillstest.answer31Button.isChecked = false
        skillstest.answer32Button.isChecked = false
        skillstest.answer33Button.isChecked = false
        skillstest.answer34Button.isChecked = false
        skillstest.answer35Button.isChecked = false

        skillstest.answer36Button.isChecked = false
        skillstest.answer37Button.isChecked = false
        skillstest.answer38Button.isChecked = false
        skillstest.answer39Button.isChecked = false
        skillstest.answer40Button.isChecked = false
    }

    /**
     * Selects answer column 1. It checks that column's button on all eight pages, enables the
     * current page's Next button, and stores 1 for currentQuestion. A second tap while column 1 is
     * already selected is ignored by the flag check. answer2Clicked to answer5Clicked follow the
     * same steps for their own columns.
     */
    private fun answer1Clicked() {
        if(!answer1IsChecked) {
            enableNextButton()
            // Runs before the checks below so that the previous column's buttons are cleared and
            // only this column ends up checked.
            uncheckAllButtons()
            answer1IsChecked = true
            skillstest.answer1Button.isChecked = true
            skillstest.answer6Button.isChecked = true
            skillstest.answer11Button.isChecked = true
            skillstest.answer16Button.isChecked = true
            skillstest.answer21Button.isChecked = true
            skillstest.answer26Button.isChecked = true
            skillstest.answer31Button.isChecked = true
            skillstest.answer36Button.isChecked = true
            // Clearing the other flags lets a later tap on any other column pass its own guard, so
            // the choice can be changed freely before Next.
            answer2IsChecked = false
            answer3IsChecked = false
            answer4IsChecked = false
            answer5IsChecked = false
            setQuestion(1)
        }
    }

    /**
     * Same steps as answer1Clicked for column 2 (buttons 2, 7, 12 … 37), storing the value 2.
     */
    private fun answer2Clicked() {
        if(!answer2IsChecked) {
            enableNextButton()
            uncheckAllButtons()
            answer2IsChecked = true
            skillstest.answer2Button.isChecked = true
            skillstest.answer7Button.isChecked = true
            skillstest.answer12Button.isChecked = true
            skillstest.answer17Button.isChecked = true
            skillstest.answer22Button.isChecked = true
            skillstest.answer27Button.isChecked = true
            skillstest.answer32Button.isChecked = true
            skillstest.answer37Button.isChecked = true
            answer1IsChecked = false
            answer3IsChecked = false
            answer4IsChecked = false
            answer5IsChecked = false
            setQuestion(2)
        }
    }


    /**
     * Same steps for column 3 (buttons 3, 8, 13 … 38), storing the value 3.
     */
    private fun answer3Clicked() {
        if(!answer3IsChecked) {
            enableNextButton()
            uncheckAllButtons()
            answer3IsChecked = true
            skillstest.answer3Button.isChecked = true
            skillstest.answer8Button.isChecked = true
            skillstest.answer13Button.isChecked = true
            skillstest.answer18Button.isChecked = true
            skillstest.answer23Button.isChecked = true
            skillstest.answer28Button.isChecked = true
            skillstest.answer33Button.isChecked = true
            skillstest.answer38Button.isChecked = true
            answer1IsChecked = false
            answer2IsChecked = false
            answer4IsChecked = false
            answer5IsChecked = false
            setQuestion(3)
        }
    }


    /**
     * Same steps for column 4 (buttons 4, 9, 14 … 39), storing the value 4.
     */
    private fun answer4Clicked() {
        if(!answer4IsChecked) {
            enableNextButton()
            uncheckAllButtons()
            answer4IsChecked = true
            skillstest.answer4Button.isChecked = true
            skillstest.answer9Button.isChecked = true
            skillstest.answer14Button.isChecked = true
            skillstest.answer19Button.isChecked = true
            skillstest.answer24Button.isChecked = true
            skillstest.answer29Button.isChecked = true
            skillstest.answer34Button.isChecked = true
            skillstest.answer39Button.isChecked = true
            answer1IsChecked = false
            answer2IsChecked = false
            answer3IsChecked = false
            answer5IsChecked = false
            setQuestion(4)
        }
    }


    /**
     * Same steps for column 5 (buttons 5, 10, 15 … 40), storing 5, the highest value. Picking it
     * on every page gives a mean of exactly 5 and the last recommendation band.
     */
    private fun answer5Clicked() {
        if(!answer5IsChecked) {
            enableNextButton()
            uncheckAllButtons()
            answer5IsChecked = true
            skillstest.answer5Button.isChecked = true
            skillstest.answer10Button.isChecked = true
            skillstest.answer15Button.isChecked = true
            skillstest.answer20Button.isChecked = true
            skillstest.answer25Button.isChecked = true
            skillstest.answer30Button.isChecked = true
            skillstest.answer35Button.isChecked = true
            skillstest.answer40Button.isChecked = true
            answer1IsChecked = false
            answer2IsChecked = false
            answer3IsChecked = false
            answer4IsChecked = false
            setQuestion(5)
        }
    }

    /**
     * Enables and recolors only the Next button of the page in currentQuestion; values outside 1
     * to 8 change nothing. It runs on every new selection, so repeated calls on one page just set
     * the same state again.
     */
    private fun enableNextButton() {
        when(currentQuestion) {
            1 -> {
                skillstest.btnNext1.isEnabled = true
                // The primary tint is set together with isEnabled, so the color change shows that
                // the button can now be pressed.
                skillstest.btnNext1.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            2 -> {
                skillstest.btnNext2.isEnabled = true
                skillstest.btnNext2.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            3 -> {
                skillstest.btnNext3.isEnabled = true
                skillstest.btnNext3.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            4 -> {
                skillstest.btnNext4.isEnabled = true
                skillstest.btnNext4.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            5 -> {
                skillstest.btnNext5.isEnabled = true
                skillstest.btnNext5.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            6 -> {
                skillstest.btnNext6.isEnabled = true
                skillstest.btnNext6.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            7 -> {
                skillstest.btnNext7.isEnabled = true
                skillstest.btnNext7.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
            8 -> {
                skillstest.btnNext8.isEnabled = true
                skillstest.btnNext8.backgroundTintList = ContextCompat.getColorStateList(skillsActivity,R.color.primary)
            }
        }
    }

    /**
     * Stores the chosen column (1 to 5) into the slot of the page now shown. For example, choosing
     * column 4 while currentQuestion is 6 sets question6 to 4. Choosing again on the same page
     * overwrites the earlier value, so only the last choice before Next counts.
     */
    private fun setQuestion(answer: Int) {
        when(currentQuestion) {
            1 -> question1 = answer
            2 -> question2 = answer
            3 -> question3 = answer
            4 -> question4 = answer
            5 -> question5 = answer
            6 -> question6 = answer
            7 -> question7 = answer
            8 -> question8 = answer
        }
    }
}
