package com.valvovex.outyplay.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.Person

/** Hides the soft keyboard shown for the window of view. Without a context, the view's is used. */
@JvmName("hideKeyboardFrom")
fun Context?.hideKeyboard(view: View) {
    val manager = (this ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideKeyboard(context: Context?, view: View) = context.hideKeyboard(view)

/** Focuses view and shows the soft keyboard for it. */
@JvmName("showKeyboardFor")
fun Context?.showKeyboard(view: View) {
    view.requestFocus()
    val manager = (this ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun showKeyboard(context: Context?, view: View) = context.showKeyboard(view)

/** Vibrates once for duration milliseconds, where the device has a vibrator. */
fun performHaptic(context: Context, duration: Long) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(duration)
    }
}

/** A username holds letters, numbers, dots and underscores only (R.string.username_rules). */
fun String.isValidName(): Boolean = matches(Regex("[A-Za-z0-9._]+"))

/** The person of a users document; missing data gives a person of defaults. */
fun getPerson(data: Map<String, Any>?): Person = Person.fromDocumentData(data ?: emptyMap())

@JvmName("getPersonOf")
fun Map<String, Any>?.getPerson(): Person = getPerson(this)

/** The participant's level in sport, 0.0 for an unknown sport. */
fun sportSkill(sport: String, participant: GameParticipant): Double = when (sport) {
    "basketball" -> participant.basketballSkill
    "beachsoccer" -> participant.beachsoccerSkill
    "beachtennis" -> participant.beachtennisSkill
    "beachvolley" -> participant.beachvolleySkill
    "football" -> participant.footballSkill
    "padel" -> participant.padelSkill
    "tabletennis" -> participant.tabletennisSkill
    "tennis" -> participant.tennisSkill
    "volleyball" -> participant.volleyballSkill
    else -> 0.0
}

/** The person's level in this sport, 0.0 for an unknown sport. */
fun String.sportSkillPerson(person: Person): Double = when (this) {
    "basketball" -> person.basketballSkill
    "beachsoccer" -> person.beachsoccerSkill
    "beachtennis" -> person.beachtennisSkill
    "beachvolley" -> person.beachvolleySkill
    "football" -> person.footballSkill
    "padel" -> person.padelSkill
    "tabletennis" -> person.tabletennisSkill
    "tennis" -> person.tennisSkill
    "volleyball" -> person.volleyballSkill
    else -> 0.0
}

/** Sports played on the same kind of ground; any other sport forms a category of its own. */
private val sportCategories = listOf(setOf("beachvolley", "beachsoccer", "beachtennis"))

fun areSportsInSameCategory(sport1: String, sport2: String): Boolean =
    sport1 == sport2 || sportCategories.any { sport1 in it && sport2 in it }

/** Places search result types that are never a place to play. */
val excludedTypes = setOf(
    "lodging", "restaurant", "food", "bar", "cafe", "night_club", "store", "shopping_mall",
    "clothing_store", "supermarket", "real_estate_agency", "travel_agency", "car_rental",
    "car_dealer", "gas_station", "hospital", "doctor", "pharmacy", "bank", "atm"
)

/**
 * The icon of an OpenWeatherMap condition id; timeOfDay is its "pod" code, "n" at night. Unknown
 * ids (0 when no weather was fetched) show as clear.
 */
fun getWeatherIconDrawable(weatherId: Int, timeOfDay: String): Int {
    val night = timeOfDay == "n"
    return when (weatherId) {
        in 200..299 -> R.drawable.ic_storm
        in 300..399 -> R.drawable.ic_drizzle
        in 500..501 -> R.drawable.ic_rainy
        511, in 611..616 -> R.drawable.ic_snowflake
        in 502..599 -> R.drawable.ic_rainy_heavy
        in 600..699 -> R.drawable.ic_snowy
        771, 781 -> R.drawable.ic_wind
        in 700..799 -> R.drawable.ic_foggy
        801, 802 -> if (night) R.drawable.ic_partly_cloudy_night else R.drawable.ic_partly_cloudy_day
        803, 804 -> R.drawable.ic_cloudy
        else -> if (night) R.drawable.ic_night else R.drawable.ic_sunny
    }
}
