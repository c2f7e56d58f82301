/*
 * Small text helpers: reading an EditText as a string, fetching a string resource in a chosen
 * language with English as the fallback, and stripping accents for comparison.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.content.res.Configuration
import android.widget.EditText

import java.text.Normalizer
import java.util.Locale

val EditText.textStr: String?
    get() = this.text?.toString()

/**
 * Reads the resource through a context whose configuration copies the current one but uses the
 * requested locale. For example, "pt-BR" becomes "pt", which is supported, while "de" falls back
 * to "en".
 */
fun getStringForLocale(context: Context, stringId: Int, languageCode: String, vararg formatArgs: Any): String {
    // Extraer el código de idioma base (p. ej. "es" de "es-ES")
    val baseLanguage = if (languageCode.contains("-")) languageCode.split("-")[0] else languageCode

    val resources = context.resources

    val config = Configuration(resources.configuration)

    // Aplica el Locale basándote en el código de idioma limpio
    if (isLanguageSupported(baseLanguage)) {
        config.setLocale(Locale(baseLanguage))
    } else {
        config.setLocale(Locale("en"))
    }

    // With no arguments the string is returned as stored, without format processing.
    return if (formatArgs.isNotEmpty()) {
        context.createConfigurationContext(config).resources.getString(stringId, *formatArgs)
    } else {
        context.createConfigurationContext(config).resources.getString(stringId)
    }
}

/** The receiver form of getStringForLocale. */
@JvmName("getStringForLocaleOf")
fun Context.getStringForLocale(stringId: Int, languageCode: String, vararg formatArgs: Any): String =
    getStringForLocale(this, stringId, languageCode, *formatArgs)

fun isLanguageSupported(languageCode: String): Boolean {
    val supportedLanguages = listOf("en", "es", "fr", "it", "pt")
    return supportedLanguages.contains(languageCode)
}

/**
 * NFD splits each accented letter into a base letter plus a combining mark, the regex drops the
 * marks, and the result is lowercased, so "Éclair" becomes "eclair".
 */
fun String.normalized(): String {
    val tempStr = Normalizer.normalize(this, Normalizer.Form.NFD)
    val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    return tempStr.replace(regex, "").lowercase(Locale.getDefault())
}
